/*
 * Holds the outcome of one game: per-player scores, or an abort reason, plus a timestamp and
 * whether any player was automated. A normal finish asks every user for a Score, scores them all
 * and sorts them. An abort carries only the reason. The object can be written to and read from a
 * data stream, converted to and from EndGameData, and rendered as one CSV line. registerWithUtil
 * must run before reading, so that Util can map the stored ids back to classes.
 */
package com.quaberio.cn1diloti.validation.controller;

import com.quaberio.cn1diloti.validation.model.User;
import com.quaberio.cn1diloti.validation.util.IntegerExt;
import com.quaberio.cn1diloti.validation.util.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EndGame {

    public final List<Score> scores;

    private boolean aborted;

    private String reason;

    public long timestamp;

    private boolean automated;

    /**
     * Writes the timestamp into the first two columns, then the automated flag, the aborted flag
     * and the reason (empty when null), followed by one column group per score in list order.
     */
    public final String toCSV(final String tz) {
        final StringBuilder sb = new StringBuilder();
        sb
                .append(this.timestamp)
                .append(',')
                .append(this.timestamp)
                .append(',')
                .append(this.automated)
                .append(',')
                .append(this.aborted)
                .append(',')
                .append(this.reason == null ? "" : this.reason);
        for (final Score score : this.scores) {
            sb.append(',').append(score.toCSV());
        }
        return sb.toString();
    }

    /**
     * No-argument form with an empty, growable score list, which internalize later fills.
     */
    public EndGame() {
        this.scores = new ArrayList<>(2);
    }

    /**
     * Each user receives the partly built list while its own Score is created, so later users can
     * see the earlier scores. calculateScore runs only after all scores exist, and the list is
     * then sorted by Score's natural order.
     */
    public EndGame(final List<User> users, final int xeriMultiplier) {
        this.timestamp = System.currentTimeMillis();
        this.scores = new ArrayList<>(users.size());
        for (final User user : users) {
            final Score score = user.getScore(this.scores);
            this.scores.add(score);
        }
        for (final Score score : this.scores) {
            score.calculateScore(xeriMultiplier);
        }
        Collections.sort(this.scores);
        this.aborted = false;
        this.automated = isAutomated(users);
        this.reason = null;
    }

    /**
     * An abort stores no scores; the list is the immutable empty list.
     */
    public EndGame(final List<User> users, final String reason) {
        this.timestamp = System.currentTimeMillis();
        this.reason = reason;
        this.aborted = true;
        this.automated = isAutomated(users);
        this.scores = Collections.emptyList();
    }

    /**
     * True as soon as any one user is automated; an empty list gives false.
     */
    private static boolean isAutomated(final List<User> users) {
        for (final User user : users) {
            if (user.isAutomated()) {
                return true;
            }
        }
        return false;
    }

    public EndGameData toData() {
        return new EndGameData(this.aborted, this.reason, this.timestamp, this.automated, this.scores);
    }

    public EndGame(final EndGameData end_game_data) {
        this.aborted = end_game_data.aborted;
        this.reason = end_game_data.reason;
        this.timestamp = end_game_data.timestamp;
        this.automated = end_game_data.automated;
        this.scores = end_game_data.scores;
    }

    public int getVersion() {
        return 0;
    }

    /**
     * The reason is written only when aborted, so internalize must read the fields in exactly this
     * order. Each score goes through Util.writeObject.
     */
    public void externalize(final DataOutputStream out) throws IOException {
        out.writeBoolean(this.aborted);
        if (this.aborted) {
            out.writeUTF(this.reason);
        }
        out.writeLong(this.timestamp);
        out.writeBoolean(this.automated);
        out.writeInt(this.scores.size());
        for (final Score score : this.scores) {
            Util.writeObject(score, out);
        }
    }

    /**
     * The version is ignored. Scores are appended to the existing list.
     */
    public void internalize(final int version, final DataInputStream in) throws IOException {
        this.aborted = in.readBoolean();
        this.reason = this.aborted ? in.readUTF() : null;
        this.timestamp = in.readLong();
        this.automated = in.readBoolean();
        final int count = in.readInt();
        for (int i = 0; i < count; ++i) {
            this.scores.add((Score) Util.readObject(in));
        }
    }

    public boolean isAborted() {
        return this.aborted;
    }

    public String getReason() {
        return this.reason;
    }

    /**
     * Must match the id registered for this class in registerWithUtil.
     */
    public String getObjectId() {
        return "EOGEOG";
    }

    /**
     * Binds each object id to its class so that Util.readObject can rebuild the written objects,
     * including Score entries.
     */
    public static void registerWithUtil() {
        Util.register("SCORESCORE", Score.class);
        Util.register("EOGEOG", EndGame.class);
        Util.register("EGDEGD", EndGameData.class);
        Util.register("INTEXT", IntegerExt.class);
    }

    public boolean isAutomated() {
        return this.automated;
    }
}
