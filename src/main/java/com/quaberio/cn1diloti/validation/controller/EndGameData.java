/*
 * Plain carrier for an EndGame's fields, used by EndGame.toData and by the EndGame constructor
 * that takes it. Its stream format has the same field order as EndGame's, with the reason present
 * only for aborted games.
 */
package com.quaberio.cn1diloti.validation.controller;

import com.quaberio.cn1diloti.validation.util.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EndGameData {

    /**
     * Always its own list: the constructor copies the given scores into it rather than keeping the
     * caller's list.
     */
    public final List<Score> scores = new ArrayList<>(2);

    public boolean aborted;

    public String reason;

    public long timestamp;

    public boolean automated;

    public EndGameData() {
        super();
    }

    public EndGameData(final boolean aborted, final String reason, final long timestamp, final boolean automated, final List<Score> scores) {
        this.aborted = aborted;
        this.reason = reason;
        this.timestamp = timestamp;
        this.automated = automated;
        this.scores.addAll(scores);
    }

    public int getVersion() {
        return 0;
    }

    public final String getObjectId() {
        return "EGDEGD";
    }

    public void externalize(final DataOutputStream out) throws IOException {
        out.writeBoolean(aborted);
        if (aborted) {
            out.writeUTF(reason);
        }
        out.writeLong(timestamp);
        out.writeBoolean(automated);
        out.writeInt(scores.size());
        for (final Score score : scores) {
            Util.writeObject(score, out);
        }
    }

    /**
     * The version is ignored. Scores are appended, so call this only on a fresh instance to avoid
     * mixing with earlier entries.
     */
    public void internalize(final int version, final DataInputStream in) throws IOException {
        aborted = in.readBoolean();
        reason = aborted ? in.readUTF() : null;
        timestamp = in.readLong();
        automated = in.readBoolean();
        final int count = in.readInt();
        for (int i = 0; i < count; ++i) {
            scores.add((Score) Util.readObject(in));
        }
    }
}
