/*
 * Tests the Diloti move validator and the game classes around it. Each rule test first calls deal
 * to build a fresh two-player DilotiValidation, give the human a hand and lay out the board. It
 * may then apply earlier moves through play and check what validate returns: null for an allowed
 * move, otherwise the exact refusal text. Other tests round-trip a scored EndGame and its data
 * through Util's stream writer and reader, capture the demo's printed answer, parse move strings
 * into their parts, and ask users for automatic moves and listed takes and joins.
 */
package com.quaberio.cn1diloti.validation;

import com.quaberio.cn1diloti.validation.controller.EndGame;
import com.quaberio.cn1diloti.validation.controller.EndGameData;
import com.quaberio.cn1diloti.validation.controller.Game2;
import com.quaberio.cn1diloti.validation.controller.Move;
import com.quaberio.cn1diloti.validation.controller.Score;
import com.quaberio.cn1diloti.validation.lang.ParseException;
import com.quaberio.cn1diloti.validation.model.AbstractUser;
import com.quaberio.cn1diloti.validation.model.Card2;
import com.quaberio.cn1diloti.validation.model.User;
import com.quaberio.cn1diloti.validation.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * Robolectric hosts these because Card2 and Board use Android's SparseArray under surefire.
 * Cards are written as in move strings: value then suit letter, face cards 11 to 13.
 */
@RunWith(RobolectricTestRunner.class)
public class DilotiValidationTest {

    /**
     * Every deal call replaces these three fields, so a test that calls deal again works on a new
     * game. human is the validation's human user, and auto is the first of its other users.
     */
    private DilotiValidation dv;
    private User human;
    private User auto;

    /** A two-player validation: the human holds hand, the board lays out board. */
    private void deal(String hand, String board) {
        dv = new DilotiValidation(false, false, 0, false, 2);
        human = dv.getHumanUser();
        auto = dv.getOtherUsers().get(0);
        for (Card2 c : cards(hand)) human.addCardToHand(c);
        for (Card2 c : cards(board)) dv.getBoard().addCard(c);
    }

    private static List<Card2> cards(String s) {
        List<Card2> cards = new ArrayList<>();
        // The last character is the suit and everything before it is the value, so "10d" gives 10
        // of 'd' and "13s" gives 13 of 's'. Cards are separated by single spaces, and an empty
        // string throws from substring rather than giving no cards.
        for (String c : s.split(" ")) cards.add(Card2.get(Integer.parseInt(c.substring(0, c.length() - 1)), c.charAt(c.length() - 1)));
        return cards;
    }

    /** Plays a move on the board as the game does. */
    private void play(User user, String move) {
        Game2.applyMove(dv.getBoard(), new Move(user, move), true);
    }

    private void assertValid(String... moves) {
        // The move itself is the assertion message, so a failure names the move that was refused.
        for (String move : moves) assertNull(move, dv.validate(move, human));
    }

    private void assertRefused(String move, String reason) {
        // The refusal text must match exactly, word for word.
        assertEquals(move, reason, dv.validate(move, human));
    }

    /** Two automated users: the first claims 3 cards with 3 points and a xeri, the second 2 cards with 1 point. */
    private static EndGame scoredGame(List<Object> notified) {
        // With three players, getOtherUsers returns the two automated users.
        List<User> users = new DilotiValidation(false, false, 0, false, 3).getOtherUsers();
        ((AbstractUser) users.get(0)).addObserver((o, arg) -> notified.add(arg));
        users.get(0).claim(cards("1c 10d 5h"));
        users.get(0).claimXeri();
        users.get(1).claim(cards("2c 3h"));
        return new EndGame(users, 10);
    }

    private static Object roundTrip(Object o) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Util.writeObject(o, new DataOutputStream(bytes));
        // The value is read back from the very bytes just written, so it passes only if the writer
        // and reader agree on the layout.
        return Util.readObject(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
    }

    private static String scores(List<Score> scores) {
        StringBuilder sb = new StringBuilder();
        // Each score becomes "name=score" followed by a space, and trim drops the last one, giving
        // for example "autouser1=17 autouser2=1".
        for (Score s : scores) sb.append(s.user_name).append('=').append(s.getScore()).append(' ');
        return sb.toString().trim();
    }

    @Test
    public void endGameComesBackWithItsScores() throws IOException {
        // Called before any EndGame goes through Util's writer and reader.
        EndGame.registerWithUtil();
        List<Object> notified = new ArrayList<>();
        EndGame game = scoredGame(notified);
        EndGame back = (EndGame) roundTrip(game);
        // 4 for most cards + 3 points + 10 for the xeri; 1 point
        assertEquals("autouser1=17 autouser2=1", scores(back.scores));
        // The CSV of the original and of the copy are compared, so every field feeding the CSV
        // must survive the trip.
        assertEquals(game.toCSV(""), back.toCSV(""));
        // scoring resets the user, which tells its observers whether it was still in its first deal
        assertEquals(Collections.singletonList(true), notified);
    }

    @Test
    public void endGameDataComesBackWithItsScores() throws IOException {
        EndGame.registerWithUtil();
        EndGame game = scoredGame(new ArrayList<>());
        EndGameData back = (EndGameData) roundTrip(game.toData());
        assertEquals("autouser1=17 autouser2=1", scores(back.scores));
        assertEquals(game.toCSV(""), new EndGame(back).toCSV(""));
    }

    @Test
    public void demoPrintsTheAnswerForT1d7d() {
        // also the rule that a hand card cannot take a larger board card
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Standard output is restored in the finally block, so an exception from main cannot leave
        // later tests printing into the buffer.
        System.setOut(new PrintStream(bytes, true));
        try {
            DilotiValidation.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertEquals("--> cannot take a board card of 7d that is larger in value to the hand card of 1d", bytes.toString().trim());
    }

    @Test
    public void movesParseIntoActionHandCardBoardCardsAndJoinValue() {
        // Only a join carries a trailing value: "j3h4d7" gives 7, while a take or drop leaves
        // join_value null.
        assertEquals("t 10d [4c, 6s] null", parsed("t10d4c6s"));
        assertEquals("j 3h [4d] 7", parsed("j3h4d7"));
        assertEquals("d 13s [] null", parsed("d13s"));
        // a foreign action, board cards on a drop, nothing taken or joined, a card twice, a drop's
        // trailing number, a value above 13, a join with no value, a suit with no value
        for (String line : new String[] {"x5h", "d5h4c", "t3h", "j3h7", "t5h4c4c", "d5h7", "t14h4c", "j3h4d", "dh"}) {
            // The user is null here because parsing alone needs no user, as parsed also shows.
            assertThrows(line, ParseException.class, () -> new Move(null, line));
        }
    }

    @Test
    public void copiesOfAMoveHaveEqualUsers() {
        deal("5h", "4c");
        Move move = new Move(human, "d5h");
        User copy = new Move(move).user;
        // The first check compares the copied user with itself; the second compares users from two
        // separate copies of the move.
        assertEquals(copy, copy);
        assertEquals(copy, new Move(move).user);
    }

    private static String parsed(String line) {
        Move m = new Move(null, line);
        return m.action.name() + " " + m.hand_card + " " + m.board_cards + " " + m.join_value;
    }

    @Test
    public void dropsAreRefusedWhileYouHaveAJoin() {
        deal("5h 3h 7c", "4c");
        assertValid("d5h");
        // This join builds 3h and 4c into a 7, with the 7c kept in hand to take it.
        play(human, "j3h4c7");
        assertRefused("d5h", "cannot drop a card while you have a join");
    }

    @Test
    public void takesSplitTheBoardCardsIntoGroupsOfTheHandCardsValue() {
        deal("10d 3h 7c", "4c 6s 1d 9h 7d");
        // The 10d takes 4c with 6s and 1d with 9h, each group summing to 10. Without the 9h, the
        // 1d has no partner and the whole take is refused.
        assertValid("t10d4c6s1d9h");
        assertRefused("t10d4c6s1d", "cannot take [4c, 6s, 1d] with a 10d");
        play(human, "j3h4c7");
        // Taking 7d with the 7c would leave no 7 in hand to take the join of 7.
        assertRefused("t7c7d", "hand will not contain card to take the existing join on the board");
    }

    @Test
    public void joinsNeedAHandCardOfTheirValueAndKeepYourJoin() {
        deal("3h 7c 2c 9s", "4c 6s 1d 5d");
        // The hand holds 3h, 7c, 2c and 9s, so a join of 8 has no card to take it. A join of 9
        // does have one, but 3 plus 4 is 7, not 9.
        assertRefused("j3h4c8", "cannot find card in hand to take join");
        assertRefused("j3h4c9", "cannot join [4c] with a 3h to take with a 9");
        // The target 5 is smaller than the 6s it would be built on.
        assertRefused("j2c6s5", "join target cannot be greater than board card 6s");
        assertValid("j3h4c7");
        play(human, "j3h4c7");
        assertRefused("j2c6s9", "can only join to your pre-existing join value of 7");
        assertRefused("j2c5d7", "must include existing join on the board");
        // This passes because 2c with 5d is 7 and 3h with 4c is the existing 7, which now forms
        // part of the move.
        assertValid("j2c5d3h4c7");
    }

    @Test
    public void faceCardsTakeOneEqualCardAndNeitherJoinNorAreTakenByNumbers() {
        deal("11h 12s 10d 2c", "11c 11d 12c 9h");
        assertRefused("d11h", "cannot drop a Jack while a Jack is on the board");
        // A face card may take exactly one equal face card from the board.
        assertValid("t11h11c");
        assertRefused("t11h11c11d", "can only take one card from the board with a face card");
        assertRefused("t12s11c", "cannot take a Jc with a Qs");
        assertRefused("t10d11c", "cannot take a face card Jc with a 10d");
        assertRefused("j11h9h9", "cannot join cards with a face card");
        assertRefused("j2c12c12", "cannot join face cards");
    }

    @Test
    public void aJoinIsTakenOrRaisedWholeAndCountsAsItsValue() {
        deal("7c 9s 2d", "4c 2c");
        auto.addCardToHand(Card2.get(3, 'h'));
        // The automated user builds a join of 7 that the human must then treat as one unit.
        play(auto, "j3h4c7");
        assertRefused("t7c3h", "must include all join cards, not just some");
        // The whole join can be taken with the 7c, or raised with the 2d from 7 to 9.
        assertValid("t7c3h4c", "j2d3h4c9");
        // Taking the join's cards together with a loose 2c is refused, even though 3, 4 and 2 sum
        // to 9.
        assertRefused("t9s3h4c2c", "cannot take [3h, 4c, 2c] with a 9s");
    }

    @Test
    public void autoUserClearsTheBoardElseLeavesNoSweep() {
        deal("5c", "4c 6s");
        for (Card2 c : cards("4h 10h 12s")) auto.addCardToHand(c);
        // The 10h takes both 6s and 4c, leaving the board empty.
        assertEquals("t10h6s4c", auto.getAutoMove(dv.getBoard(), 1).line);
        // dropping the 2h would leave 8c and 2h for a 10 to sweep
        deal("5c", "8c");
        for (Card2 c : cards("2h 5h")) auto.addCardToHand(c);
        assertEquals("d5h", auto.getAutoMove(dv.getBoard(), 1).line);
    }

    @Test
    public void autoUserRecordsATakeSeenBeforeAnyBoard() {
        deal("5c", "5d 3h");
        // There is no assertion; the test passes as long as postMove does not throw.
        auto.postMove(new Move(human, "t5c5d"), 1, false);
    }

    @Test
    public void humanListsItsTakesAndJoins() {
        deal("10d 7c 2c 3h", "4c 6s 1d 5d");
        List<String> takes = new ArrayList<>();
        for (Move m : human.getAllTakes(dv.getBoard())) takes.add(m.line);
        // The takes must come back in exactly this order: 6 plus 4, then 5 plus 1 plus 4 for the
        // 10d, then 1 plus 6 for the 7c.
        assertEquals("[t10d6s4c, t10d5d1d4c, t7c1d6s]", takes.toString());
        List<String> joins = new ArrayList<>();
        for (Move m : human.getAllJoins(dv.getBoard())) joins.add(m.line);
        // Joins are only checked for membership, so their order and any extra joins do not matter.
        // 2c, 1d and 4c also sum to 7, which the 7c in hand can take.
        assertTrue(joins.toString(), joins.contains("j3h4c7") && joins.contains("j2c1d4c7"));
    }
}
