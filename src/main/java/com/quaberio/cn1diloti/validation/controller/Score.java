/*
 * Holds one player's end-of-game result: the name and GUI flag copied from the user, points, card
 * count, xeri count and point card names, plus a derived score. calculateScore compares card_count
 * with every entry in all_scores to award the most-cards bonus and caches the total. getScore,
 * compareTo and externalize all unbox that cached value, so calculateScore must run first unless
 * internalize filled the Score. externalize and internalize use the same field order; all_scores
 * is not written.
 */
package com.quaberio.cn1diloti.validation.controller;

import com.quaberio.cn1diloti.validation.model.User;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * The Score of the user. Given by {@link User#getScore(List)}.
 *
 */
public class Score implements Comparable<Score> {

    /**
     * For unmarshalling
     */
    public Score() {

    }

    public Score(User user, List<Score> all_scores, List<String> point_cards, int points, int card_count, int num_xeris) {
        this.user_name = user.toString();
        this.all_scores = all_scores;
        this.point_cards = point_cards;
        this.points = points;
        this.card_count = card_count;
        this.num_xeris = num_xeris;
        this.is_gui = user.isGUI();
    }

    public final String toCSV() {
        StringBuilder buf = new StringBuilder();
        // Fields in externalize order, with point cards joined by ':'; cached_score prints as
        // "null" if no score has been computed.
        buf.append(user_name).append(',').append(points).append(',').append(card_count).append(',').append(num_xeris).append(',').append(is_gui).append(',').append(cached_score).append(',').append(toString(point_cards));
        return buf.toString();
    }

    /**
     * Separators go only between items: [a,b] gives "a:b", and an empty list gives an empty
     * string.
     */
    private static String toString(List<?> list) {
        final StringBuilder retval = new StringBuilder();
        boolean first_time = true;
        for (Object item : list) {
            if (first_time) {
                retval.append(item);
                first_time = false;
            } else {
                retval.append(':').append(item);
            }
        }
        return retval.toString();
    }

    public void calculateScore(int xeriMultiplier) {
        // A second call trips this assertion when assertions are enabled.
        assert cached_score == null;
        int score = 0;
        int maxCardCount = this.card_count;
        int myCountCount = 0;
        // Finds the highest card count and counts the entries in all_scores that share this
        // score's card count.
        for (final Score other_score : all_scores) {
            maxCardCount = Math.max(maxCardCount, other_score.card_count);
            if (this.card_count == other_score.card_count) myCountCount++;
        }

        // the most cards alone gives 4 points
        if (maxCardCount == this.card_count) {
            // The 4-point bonus needs exactly one entry with this card count. For example, as sole
            // leader with 3 points, 2 xeris and multiplier 10, the total is 4+3+20=27.
            if (myCountCount == 1) score += 4;
            else {
                // if there are ties at the maximum then everyone tied gets +2 points
                score += 2;
            }
        }
        score += this.points;
        // each xeri is worth xeriMultiplier points
        score += this.num_xeris * xeriMultiplier;
        cached_score = score;
    }

    public final int getScore() {
        return cached_score;
    }

    /**
     * Sort based on descending score order.
     */
    @Override
    public final int compareTo(Score score2) {
        // Subtraction gives descending order: for 27 against 15 the result is 15-27, negative, so
        // 27 sorts first. Both cached scores must be set, or unboxing throws NullPointerException.
        return score2.cached_score - cached_score;
    }

    public String user_name;
    public int points;
    public int card_count;
    public int num_xeris;
    public boolean is_gui;
    public Integer cached_score = null;

    private List<Score> all_scores;
    private List<String> point_cards;

    public int getVersion() {
        return 0;
    }

    public void externalize(DataOutputStream out) throws IOException {
        out.writeUTF(user_name);
        out.writeInt(points);
        out.writeInt(card_count);
        out.writeInt(num_xeris);
        out.writeBoolean(is_gui);
        out.writeInt(cached_score);
        out.writeInt(point_cards.size());
        for (String point_card : point_cards) {
            out.writeUTF(point_card);
        }
    }

    /**
     * The version argument is ignored; fields are read back in exactly the order externalize wrote
     * them.
     */
    public void internalize(int version, DataInputStream in) throws IOException {
        user_name = in.readUTF();
        points = in.readInt();
        card_count = in.readInt();
        num_xeris = in.readInt();
        is_gui = in.readBoolean();
        cached_score = in.readInt();
        // A fresh list is made because the point card names arrive as a count followed by that
        // many strings.
        point_cards = new LinkedList<>();
        int num_point_cards = in.readInt();
        for (int i = 0; i < num_point_cards; ++i) {
            point_cards.add(in.readUTF());
        }
    }

    public String getObjectId() {
        return "SCORESCORE";
    }
}
