/*
 * Parses a text command such as "d5d", "t5d3c" or "j5d3c8" into a move: an action letter, a hand
 * card, the board cards it acts on and, for a join, the target value, with the exact string "q"
 * meaning quit. The parsing constructor runs InputGrouper, which checks the line and splits it
 * into numbered groups. parseCardNames then breaks the card section into alternating value and
 * suit strings, which the constructor turns into cards and checks against per-action rules. The
 * copy constructor reparses the stored line with the user wrapped so it cannot be changed. After
 * construction only move_rank changes.
 */
package com.quaberio.cn1diloti.validation.controller;

import com.quaberio.cn1diloti.validation.lang.ParseException;
import com.quaberio.cn1diloti.validation.model.Board;
import com.quaberio.cn1diloti.validation.model.Card2;
import com.quaberio.cn1diloti.validation.model.Deck2;
import com.quaberio.cn1diloti.validation.model.User;
import com.quaberio.cn1diloti.validation.util.FuncTools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * An object representing the user's moves in the game.
 *
 */
public class Move {

    /**
     * This move does nothing, and is used internally to denote
     * the start of the game.
     */
    public static Move NOP = new Move() {
        // Replaces the shared toString, which reads the user's third-person flag, since this move
        // has no user.
        @Override
        public final String toString() {
            return "{game start}";
        }
    };

    /**
     * Wraps a user so that the copy of a move cannot change the user's state.
     */
    private static final class ImmutableUser implements User {

        /**
         * Marks the wrapped user, as in "<<<IM:name>>>".
         */
        @Override
        public final String toString() {
            return "<<<IM:"+user+">>>";
        }

        /**
         * Two wrappers are equal when their wrapped users are equal; against any other object this
         * falls back to identity, so a wrapper never equals the bare user.
         */
        @Override
        public final boolean equals(Object obj) {
            if (obj instanceof ImmutableUser) {
                return user.equals(((ImmutableUser) obj).user);
            } else return super.equals(obj);
        }

        @Override
        public final int hashCode() {
            return user.hashCode();
        }

        private ImmutableUser(final User user) {
            this.user = user;
        }

        /**
         * Calls that would change the user either throw, as here, or do nothing, as
         * removeCardFromHand and the claim methods do, so a copied move cannot alter the wrapped
         * user through them.
         */
        @Override
        public void addCardToHand(Card2 card) {
            throw new RuntimeException("immutable");
        }

        @Override
        public void removeCardFromHand(Card2 card) {
        }

        @Override
        public boolean handIsEmpty() {
            return user.handIsEmpty();
        }

        @Override
        public Move getMove(int move_number) throws IOException {
            throw new RuntimeException("immutable");
        }

        @Override
        public void postMove(Move move, int move_number, boolean is_xeri) {
            throw new RuntimeException("immutable");
        }

        @Override
        public void claim(Card2 hand_card) {
        }

        @Override
        public void claim(List<Card2> board_cards) {
        }

        @Override
        public void claimXeri() {
        }

        /**
         * Reports every card as held, so a hand check on a copied move always passes; read-only
         * queries forward to the wrapped user.
         */
        @Override
        public boolean handContains(Card2 card) {
            return true;
        }

        @Override
        public Card2 getValueFromHand(int join_value, Card2 card) {
            return user.getValueFromHand(join_value, card);
        }

        @Override
        public Score getScore(List<Score> scores) {
            throw new RuntimeException("immutable");
        }

        @Override
        public void gameEnd(EndGame end_game) {
            throw new RuntimeException("immutable");
        }

        @Override
        public void reset() {
            throw new RuntimeException("immutable");
        }

        @Override
        public void postEndOfGameTake(String user_tostring, boolean is_third_person, List<Card2> cards) {
        }

        @Override
        public boolean isAutomated() {
            return user.isAutomated();
        }

        @Override
        public boolean isHost() {
            return user.isHost();
        }

        @Override
        public boolean isGUI() {
            return user.isGUI();
        }

        @Override
        public Boolean isReady() {
            return user.isReady();
        }

        @Override
        public int handSize() {
            return user.handSize();
        }

        @Override
        public Deck2 createDeck(int game_count) {
            return null;
        }

        @Override
        public boolean isThirdPerson() {
            return user.isThirdPerson();
        }

        /**
         * Move generation and clearing the hand are not supported on the wrapper and throw Error.
         */
        @Override
        public Move getAutoMove(Board board, int move_num) throws ParseException {
            throw new Error("not implemented");
        }

        @Override
        public void clearHand() {
            throw new Error("not implemented");
        }

        @Override
        public List<Move> getAllJoins(Board board) {
            throw new Error("not implemented");
        }

        @Override
        public List<Move> getAllTakes(Board board) {
            throw new Error("not implemented");
        }

        /**
         * Read by equals, hashCode and the forwarding queries.
         */
        private final User user;
    }

    /**
     * Do not call.  Used for the NOP move only.
     */
    private Move() {
        // Every field but action is null, so code reading the cards or user of NOP must allow
        // null.
        line = null;
        user = null;
        action = Action.n;
        hand_card = null;
        board_cards = null;

        join_value = null;
    }

    public final Action getAction() {
        return action;
    }

    /**
     * Return the list of board cards of this move.
     */
    public final List<Card2> getCards() {
        // Null for quit and NOP moves; otherwise a read-only list, empty for a drop.
        return board_cards;
    }

    public final Card2 getCard() {
        return hand_card;
    }

    public final Integer getJoinValue() {
        return join_value;
    }

    /**
     * Parse the specified line.
     */
    public Move(User user, String line) throws ParseException {
        // The line and user are kept so the copy constructor can reparse the same text.
        this.line = line;
        this.user = user;

        // Any other line starting with "q" fails the pattern check, which accepts only d, j and t.
        if (line.equals("q")) {
            action = Action.q;
            hand_card = null;
            board_cards = null;
            join_value = null;
        } else {
            // parts is an instance field, initialised before this body runs; parse refills it,
            // e.g. "t5d3c" gives [t,5,d,3,c].
            parse(line, parts);
            assert parts.get(0).length() == 1;
            action = Action.findAction(parts.get(0).charAt(0));
            final int end;
            // For a join the last part is the join value. For "j5d3c8" the parts are
            // [j,5,d,3,c,8], so end = 4 and join_value = 8. Without a join value end is odd, and
            // the check below rejects the line.
            if (Action.j.equals(action)) {
                end = parts.size() - 2;
                join_value = (end % 2 != 0) ? null : Integer.parseInt(parts.get(end + 1));
            } else {
                end = parts.size() - 1;
                join_value = null;
            }
            // end is the index of the last suit. The card pairs sit at indices 1..end, so a
            // well-formed line always gives an even end. A drop or take that carries a trailing
            // number, or a join without one, gives an odd end and is rejected here.
            if (end % 2 != 0) {
                throw new ParseException("last element not a valid card");
            }
            // The first card pair is the hand card; indices 1 and 2 exist because the pattern
            // check requires a nonempty card section.
            hand_card = Card2.get(Integer.parseInt(parts.get(1)), parts.get(2).charAt(0));
            final List<Card2> board_cards = new LinkedList<Card2>();
            // Pairs from index 3 up to end are board cards: for "t5d3c" end is 4, so one pass
            // builds 3c; for "d5d" end is 2, so the list stays empty.
            for (int i = 3; i < end; i += 2) {
                board_cards.add(Card2.get(Integer.parseInt(parts.get(i)), parts.get( i + 1).charAt(0)));
            }
            // The field gets a read-only view; the checks below use the local list, which nothing
            // else holds.
            this.board_cards = Collections.unmodifiableList(board_cards);
            if (action.equals(Action.d) && !board_cards.isEmpty()) {
                throw new ParseException("cannot specify board cards when dropping a card");
            } else if (action.equals(Action.t) && board_cards.isEmpty()) {
                throw new ParseException("must take _something_");
            } else if (action.equals(Action.j) && board_cards.isEmpty()) {
                throw new ParseException("must join _something_");
            } else if (FuncTools.hasDups(board_cards)) {
                throw new ParseException("board cards contains dups");
            }
        }
    }

    public Move(Move move) throws ParseException {
        // Copies by reparsing the stored line with the user wrapped in ImmutableUser, so the copy
        // has the same action and cards but move_rank starts again at zero.
        this(new ImmutableUser(move.user), move.line);
    }

    /**
     * Check the line against the input pattern, then split it into the action, card values, suits
     * and optional join value.
     */
    private static void parse(String line, List<String> retval) throws ParseException {
        final InputGrouper matcher = new InputGrouper(line);
        if (!matcher.matches()) {
            throw new ParseException("line '" + line + "' doesn't conform to the expected input pattern");
        }

        // Cleared so the list holds only this line's parts.
        retval.clear();

        // Groups 1, 2 and 4 are the action letter, card section and join value; group 3 is a
        // placeholder that keeps this numbering.
        retval.add(matcher.group(1));
        retval.addAll(parseCardNames(matcher.group(2)));
        // Group 4 is null when no digits follow the cards, so a drop or take adds nothing after
        // its cards.
        if (matcher.group(4) != null) retval.add(matcher.group(4));
    }

    /**
     * Parse a list which should be of the form <integer><lower-case-char>, where it doesn't matter what
     * precisely the set of lower-case chars is.
     */
    private static List<String> parseCardNames(String card_names) {
        final List<String> retval = new LinkedList<>();
        int pos = 0;
        int len = card_names.length();
        while (pos < len) {
            // Each card begins with a digit, read without a check, and further digits accumulate,
            // so "10h" yields "10" and "h". The inner loop stays in bounds because the card
            // section always ends in a suit letter.
            int val = card_names.charAt(pos++) - '0';
            while (card_names.charAt(pos) >= '0' && card_names.charAt(pos) <= '9') {
                val = val * 10 + card_names.charAt(pos++) - '0';
            }
            retval.add(Integer.toString(val));
            retval.add(Character.toString(card_names.charAt(pos++)));
        }
        return retval;
    }

    /**
     * Hand-written matcher with a regex-style interface: matches() fills groups with the whole
     * line, action letter, card section, a placeholder and the optional join value, and group(i)
     * reads them back, so matches must run first.
     */
    private static final class InputGrouper {

        private InputGrouper(String line) {
            this.line = line;
        }

        public boolean matches() {
            boolean retval = false;

            // Group 0 is the whole line, added even when the match later fails.
            groups.add(line);
            if (line.length() != 0) {
                final char c = line.charAt(0);
                groups.add("" + c);
                if (c == 'd' || c == 'j' || c == 't') {
                    final String after_action = line.substring(1);
                    final String cards_section;
                    {
                        // parseCards returns the length of the longest prefix made of whole cards,
                        // e.g. 4 for "5d3c8", giving "5d3c".
                        int cards_section_end = parseCards(after_action);
                        cards_section = after_action.substring(0, cards_section_end);
                        groups.add(cards_section);
                    }
                    groups.add("sentinel");
                    // An empty card section fails the match, so every accepted move names at least
                    // one card.
                    if (cards_section.length() != 0) {
                        final String after_cards = after_action.substring(cards_section.length());
                        {
                            // Digits directly after the cards form the join value; for "5d3c8"
                            // they are "8".
                            final int join_value_end = parseOptionalNumber(after_cards);
                            final String join_value = after_cards.substring(0, join_value_end);
                            if (join_value.length() > 0) {
                                groups.add(join_value);
                            } else groups.add(null);
                            final String remainder = after_cards.substring(join_value_end);
                            // Anything left after the optional number fails the match: for
                            // "t5d3cx" the remainder is "x".
                            if (remainder.length() <= 0) retval = true;
                        }
                    }
                }
            }
            
            return retval;
        }

        public String group(int i) {
            return groups.get(i);
        }

        /**
         * Two-state scanner: read digits of a value, then expect one suit letter among d, s, c and
         * h. end moves only past a complete suit, so a trailing value without a suit is left out,
         * e.g. "5d3" returns 2. (char)-1 marks the end of input.
         */
        private static int parseCards(String line) {
            boolean value_parsed_p = false;
            int end = 0;
            int val = 0;
            int i = 0;
            int sz = line.length();
            char c = (i < sz) ?
                    line.charAt(i++) :
                    (char)-1;
            while (c != (char)-1) {
                if (!value_parsed_p) {
                    // A card needs at least one digit before its suit: c sits at index i - 1, and
                    // the card began at end.
                    if (isNum(c)) {
                        val = val * 10 + (c - '0');
                        c = (i < sz) ?
                                line.charAt(i++) :
                                (char)-1;
                    } else if (i - 1 > end) value_parsed_p = true;
                    else break;
                } else {
                    if (c == 'd' || c == 's' || c == 'c' || c == 'h') {
                        // end is the index just past this suit.
                        end = i;
                        value_parsed_p = false;
                        val = 0;
                        c = (i < sz) ?
                                line.charAt(i++) :
                                (char)-1;
                    } else {
                        break;
                    }
                }
            }
            return end;
        }

        private static boolean isNum(char c) {
            return '0' <= c && c <= '9';
        }

        /**
         * Returns the count of leading digits, 0 when there are none or the string is empty.
         */
        private static int parseOptionalNumber(String line) {
            int i = 0;
            for (i = 0; i < line.length(); ++i) {
                if (!isNum(line.charAt(i))) break;
            }
            return i;
        }

        /**
         * Filled in order by matches, so each position equals its group number.
         */
        private final List<String> groups = new LinkedList<>();
        private final String line;
    }

    @Override
    public String toString() {
        // Each part is appended with a leading space and the first space is cut at the end; the
        // action is told whether the user is not third person.
        StringBuilder sb = new StringBuilder();
        if (user != null) {
            sb.append(' ').append(user);
        }
        sb.append(' ').append(action.toString(!user.isThirdPerson()));
        if (action == Action.d) {
            sb.append(' ').append(hand_card);
        } else if (action == Action.t) {
            sb.append(' ').append(board_cards).append(" with ").append(hand_card);
        } else if (action == Action.j) {
            sb.append(' ').append(board_cards).append(" with ").append(hand_card).append(" [").append(join_value).append(']');
        } else if (action != Action.n && action != Action.q){
            throw new RuntimeException("impossible: action = " + action);
        }

        return sb.toString().substring(1);
    }

    /**
     * Add the cards for this move, which includes the hand card and all the board cards, into the
     * given set.
     */
    public final void addMoveCardsToSet(final Set<Card2> set_of_cards) {
        set_of_cards.add(hand_card);
        // board_cards is null only for quit and NOP moves.
        if (board_cards != null) set_of_cards.addAll(board_cards);
    }

    public final void addToMoveRank(final int rank_delta) {
        // move_rank starts at 0 and is the only field that changes after construction.
        move_rank += rank_delta;
    }

    public final int getMoveRank() {
        return move_rank;
    }

    public final int getPointCardPoints() {
        return hand_card.points + Card2.points(board_cards);
    }

    public final boolean boardCardsContainsOnly(final List<Card2> cards) {
        // Compares as sets, so order and repeats are ignored: [3c,5d] matches [5d,3c]. A move
        // without board cards matches only an empty list.
        return (board_cards == null) ?
                cards.isEmpty() :
                (board_cards.containsAll(cards) && cards.containsAll(board_cards));
    }

    /**
     * Set the move_rank to the maximum.
     */
    public final void setMoveRankToMaximum() {
        // Half of Integer.MAX_VALUE leaves room for later addToMoveRank calls: added deltas up to
        // that size stay clear of overflow.
        move_rank = Integer.MAX_VALUE / 2;
    }

    public final String line;
    public final User user;
    public final Action action;
    public final Card2 hand_card;
    public final List<Card2> board_cards;
    public final Integer join_value;

    /**
     * Scratch list that parse fills during construction; its strings are read only in the
     * constructor.
     */
    private final List<String> parts = new ArrayList<>();

    private int move_rank = 0;
}
