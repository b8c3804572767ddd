/*
 * Checks a single move typed as a text string against a board and players, without running a full
 * game. The constructor builds one human player first and then the board around that player. It
 * then adds numPlayers minus one automated players, each created by the board. Callers fill hands
 * and the board through the getters, then call validate with a move string and the player making
 * it. The result is null for an accepted move, or the rejection message with face ranks shown as
 * letters.
 */
package com.quaberio.cn1diloti.validation;

import com.quaberio.cn1diloti.validation.controller.EndGame;
import com.quaberio.cn1diloti.validation.controller.Move;
import com.quaberio.cn1diloti.validation.controller.ValidationError;
import com.quaberio.cn1diloti.validation.controller.ValidationException;
import com.quaberio.cn1diloti.validation.controller.Validator;
import com.quaberio.cn1diloti.validation.lang.ParseException;
import com.quaberio.cn1diloti.validation.model.AbstractUser;
import com.quaberio.cn1diloti.validation.model.AutoUser;
import com.quaberio.cn1diloti.validation.model.Board;
import com.quaberio.cn1diloti.validation.model.Card2;
import com.quaberio.cn1diloti.validation.model.Deck2;
import com.quaberio.cn1diloti.validation.model.User;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DilotiValidation {

    /**
     * Basra rule switch, passed unchanged to every player and to Validator.validate.
     */
    private final boolean isBasra;

    private final boolean sweepWith7d;

    private final User human_user;

    /**
     * Filled only by the constructor, in creation order, so index 0 is the first automated player.
     */
    private final List<User> other_users = new LinkedList<>();

    private final Board board;

    private final int numPointsPerBasra;

    /**
     * Demo run: a two-player setup where the human holds 1d to 6d, the other player holds 1c to
     * 6c, and the board shows 7d to 10d. It then prints the validation result for the move
     * "t1d7d", whose leading 't' is the take action in Action.findAction.
     */
    public static void main(final String[] args) throws ParseException {
        final DilotiValidation dv = new DilotiValidation(false, false, -1, false, 2);
        final User u1 = dv.getHumanUser();
        for (int i = 1; i <= 6; ++i) {
            u1.addCardToHand(Card2.get(i, 'd'));
        }
        final User u2 = dv.getOtherUsers().get(0);
        for (int i = 1; i <= 6; ++i) {
            u2.addCardToHand(Card2.get(i, 'c'));
        }
        final Board board = dv.getBoard();
        for (int i = 1; i <= 4; ++i) {
            board.addCard(Card2.get(i + 6, 'd'));
        }
        System.out.println("--> " + dv.validate("t1d7d", u1));
    }

    /**
     * The human must exist before the board, because the board is built from it. Automated players
     * get indices 1 to numPlayers - 1, so numPlayers = 2 yields exactly one, and a value of 1 or
     * less yields none.
     */
    public DilotiValidation(final boolean third_person, final boolean isBasra, final int numPointsPerBasra, final boolean sweepWith7d, final int numPlayers) {
        this.isBasra = isBasra;
        this.numPointsPerBasra = numPointsPerBasra;
        this.sweepWith7d = sweepWith7d;
        this.human_user = new HumanUser("You", third_person, isBasra, numPointsPerBasra, sweepWith7d);
        this.board = new Board(this.human_user);
        for (int i = 1; i < numPlayers; ++i) {
            this.other_users.add(this.board.newAutoUser(i, 52, isBasra, numPointsPerBasra, sweepWith7d));
        }
    }

    public final User getHumanUser() {
        return this.human_user;
    }

    public final List<User> getOtherUsers() {
        return this.other_users;
    }

    public final Board getBoard() {
        return this.board;
    }

    /**
     * Parse and validation failures are turned into a message, so the caller never sees the
     * exception. A null return means the Move parsed and Validator.validate threw nothing.
     */
    public final String validate(final String move_string, final User user) {
        String s;
        try {
            // The Move constructor parses the string for the given user and throws ParseException
            // on malformed input.
            final Move move = new Move(user, move_string);
            Validator.validate(this.board, move, this.isBasra, this.numPointsPerBasra, sweepWith7d, null);
            s = null;
        }
        catch (ParseException pe) {
            s = denumify(pe.getMessage());
        }
        catch (ValidationException ve) {
            s = denumify(ve.getMessage());
        }
        catch (ValidationError ve) {
            s = denumify(ve.getMessage());
        }

        return s;
    }

    /**
     * Rewrites rank numbers to face letters so messages read like cards; for example "13d" becomes
     * "Kd" and "11c" becomes "Jc". The patterns are regular expressions replacing every
     * occurrence, in the order 13, 12, 11.
     */
    private static String denumify(final String message) {
        return message.replaceAll("13", "K").replaceAll("12", "Q").replaceAll("11", "J");
    }

    /**
     * Human player used only for validation: it keeps the rule settings needed to list its legal
     * joins and takes. Every other game callback throws.
     */
    private static final class HumanUser extends AbstractUser {

        private final boolean isBasra;

        private final int numPointsPerBasra;

        private final boolean sweepWith7d;

        protected HumanUser(final String name, final boolean third_person, final boolean isBasra, final int numPointsPerBasra, final boolean sweepWith7d) {
            super(name, third_person, 52);
            this.isBasra = isBasra;
            this.numPointsPerBasra = numPointsPerBasra;
            this.sweepWith7d = sweepWith7d;
        }

        @Override
        public Move getMove(final int move_number) throws IOException {
            throw new Error("not implemented");
        }

        @Override
        public void postMove(final Move move, final int move_number, final boolean is_xeri) {
            throw new Error("not implemented");
        }

        @Override
        public void gameEnd(final EndGame end_game) {
            throw new Error("not implemented");
        }

        @Override
        public void postEndOfGameTake(final String user_tostring, final boolean is_third_person, final List<Card2> cards) {
            throw new Error("not implemented");
        }

        @Override
        public boolean isAutomated() {
            throw new Error("not implemented");
        }

        @Override
        public boolean isHost() {
            throw new Error("not implemented");
        }

        @Override
        public boolean isGUI() {
            throw new Error("not implemented");
        }

        @Override
        public Boolean isReady() {
            throw new Error("not implemented");
        }

        @Override
        public Deck2 createDeck(final int game_count) {
            throw new Error("not implemented");
        }

        /**
         * Fills a fresh list with every join the shared AutoUser logic finds for this hand. On a
         * ParseException it returns an immutable empty list instead, so callers must not add to
         * the result.
         */
        @Override
        public List<Move> getAllJoins(final Board board) {
            List<Move> list;
            try {
                list = new ArrayList<>();
                AutoUser.formulateAllJoins(board, this.hand, list, this);
            }
            catch (ParseException pe) {
                list = Collections.emptyList();
            }
            return list;
        }

        /**
         * Same pattern as getAllJoins, but take generation also needs the basra, points-per-basra
         * and 7d-sweep settings stored on this player.
         */
        @Override
        public List<Move> getAllTakes(final Board board) {
            List<Move> list;
            try {
                list = new ArrayList<>();
                AutoUser.formulateAllTakes(board, this.hand, list, this, isBasra, numPointsPerBasra, sweepWith7d);
            }
            catch (ParseException pe) {
                list = Collections.emptyList();
            }
            return list;
        }
    }
}
