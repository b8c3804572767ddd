/*
 * Tests that drive MultiMatch without any screen. UIEvents go in through the Switchboard, and
 * every GameEvent the controller sends back is appended to events. next() reads those events
 * forward from the cursor seen, skipping other types, so each test meets them in sending order.
 * After the opening deal to ME2, each scenario hands the turn over with END_OF_MOVE and sets the
 * cards with a MODEL snapshot. It then checks takes, xeris, last-taker claims, ties and match
 * ends.
 */
package com.quaberio.cn1diloti.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quaberio.cn1diloti.events.GameEvent;
import com.quaberio.cn1diloti.events.GameEventType;
import com.quaberio.cn1diloti.events.Switchboard;
import com.quaberio.cn1diloti.events.UIEvent;
import com.quaberio.cn1diloti.events.UIEventType;
import com.quaberio.cn1diloti.util.Pair;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Drives the controller with the screen's UIEvents and reads the GameEvents it answers with.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiMatchTest {

    /**
     * The list is synchronized because the controller answers from threads other than the test's
     * own.
     */
    private final List<GameEvent> events = Collections.synchronizedList(new ArrayList<GameEvent>());
    private final Switchboard switchboard = new Switchboard(events::add);
    /**
     * Index of the first event next() has not read yet. It only moves forward, so an event skipped
     * while looking for another type is never returned later.
     */
    private int seen = 0;

    @Before
    public void startMatch() throws Exception {
        // The instance is not kept; the test talks to it only through the switchboard.
        new MultiMatch(switchboard, 0.8);
        send(UIEventType.ON_CREATE, Player.ME2);
        assertEquals(Player.ME2, next(GameEventType.SHUFFLE_AND_DEAL).getPayload(0));
    }

    private void send(int eventType, Object... payload) {
        switchboard.sendUIEvent(new UIEvent(eventType, payload));
    }

    /**
     * The next GameEvent of that type, passing over the others.
     */
    private GameEvent next(int eventType) throws Exception {
        // Each round runs the main looper, reads any new events and sleeps 5 ms. After 2000
        // rounds, at least 10 s of sleeping, the test fails.
        for (int i = 0; i < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            while (seen < events.size()) {
                GameEvent event = events.get(seen++);
                if (event.eventType == eventType) return event;
            }
            Thread.sleep(5);
        }
        fail("no GameEvent " + eventType);
        // This line is never reached, since fail throws, but the method still needs a return.
        return null;
    }

    private static List<CardModel> cards(String spec) {
        List<CardModel> cards = new ArrayList<>();
        for (String card : spec.split(" ")) {
            // The last character is the suit and the rest is the rank: "9h" gives "9" and 'h', and
            // "10s" gives "10" and 's'. Empty pieces are skipped, so an empty spec gives an empty
            // list.
            if (!card.isEmpty()) cards.add(new CardModel(card.substring(0, card.length() - 1), card.charAt(card.length() - 1)));
        }
        return cards;
    }

    /**
     * A snapshot with an empty deck, the board's cards each in a slot of its own.
     */
    private void model(String mine, String theirs, String board) {
        // The LinkedHashMap keeps ME2 before OTHER2 in the snapshot.
        Map<Player, List<CardModel>> hands = new LinkedHashMap<>();
        hands.put(Player.ME2, cards(mine));
        hands.put(Player.OTHER2, cards(theirs));
        List<List<CardModel>> slots = new ArrayList<>();
        for (CardModel card : cards(board)) slots.add(Collections.singletonList(card));
        Map<Player, Pair<AtomicInteger, AtomicInteger>> joinInfo = new LinkedHashMap<>();
        for (Player player : hands.keySet()) joinInfo.put(player, Pair.create(new AtomicInteger(-1), new AtomicInteger(-1)));
        // The payload holds 0, the hands, an empty deck list, the board slots and the join info,
        // in that order.
        send(UIEventType.MODEL, 0, hands, new ArrayList<CardModel>(), slots, joinInfo);
    }

    /**
     * The player takes the board's only card, a xeri.
     */
    private void xeri(Player player, String card, String boardCard) throws Exception {
        // Ending the other player's move hands the turn to player.
        send(UIEventType.END_OF_MOVE, player.prev());
        // For ME2, the take is only requested after GREEN_LIGHT. For OTHER2 the controller plays
        // on its own once it has the snapshot.
        if (player.isMe) {
            model(card, "", boardCard);
            next(GameEventType.GREEN_LIGHT);
            send(UIEventType.REQ_TAKE, player, cards(card).get(0), cards(boardCard));
        } else {
            model("", card, boardCard);
        }
        GameEvent take = next(GameEventType.DO_TAKE);
        assertEquals(player, take.getPayload(0));
        // Payload 3 is the xeri flag of the take.
        assertEquals(true, take.getPayload(3));
    }

    private void endGame() throws Exception {
        send(UIEventType.END_OF_MOVE, Player.OTHER2);
        // An empty snapshot with no cards anywhere ends the game, and closing the results window
        // lets the controller go on.
        model("", "", "");
        next(GameEventType.GAME_RESULTS);
        send(UIEventType.GAME_RESULT_WINDOW_CLOSE);
    }

    @Test
    public void aTakeThatClearsTheBoardIsAXeriExceptOnTheGamesFirstMove() throws Exception {
        send(UIEventType.END_OF_MOVE, Player.ME2);
        // On the game's first move OTHER2 takes the lone 6d with its 6c. The board is cleared, yet
        // payload 3 is false.
        model("9h", "6c", "6d");
        GameEvent take = next(GameEventType.DO_TAKE);
        assertEquals(Player.OTHER2, take.getPayload(0));
        assertEquals(false, take.getPayload(3));
        xeri(Player.ME2, "3h", "3c");
    }

    @Test
    public void theLastTakerClaimsTheCardsLeftOnTheBoard() throws Exception {
        send(UIEventType.END_OF_MOVE, Player.ME2);
        model("9h", "6c", "6d");
        next(GameEventType.DO_TAKE);
        send(UIEventType.END_OF_MOVE, Player.OTHER2);
        // OTHER2 made the last take, so it claims 4s and 9h. Its 4 cards are 6c, 6d, 4s and 9h.
        model("", "", "4s 9h");
        assertEquals("AutoPlayer takes the cards left on the board: [4s, 9h]", next(GameEventType.STATUS_X1).getPayload(0));
        String results = next(GameEventType.GAME_RESULTS).getPayload(0);
        assertTrue(results, results.startsWith("AutoPlayer: 4 cards, 0 points, 0 xeris, score 4\nYou: 0 cards"));
    }

    /**
     * The game's first move, which can be no xeri.
     */
    private void dropFirst() throws Exception {
        // The first move is a drop, so every take that follows can be a xeri.
        model("9h", "", "");
        next(GameEventType.GREEN_LIGHT);
        send(UIEventType.REQ_DROP, Player.ME2, cards("9h").get(0));
        next(GameEventType.DO_DROP);
    }

    @Test
    public void aSharedHighestTotalPlaysOnWithTheNextGame() throws Exception {
        dropFirst();
        // After six xeris each, both totals are 62, and the match continues.
        for (int i = 0; i < 6; i++) {
            xeri(Player.OTHER2, "4s", "4d");
            xeri(Player.ME2, "3h", "3c");
        }
        endGame();
        String tie = next(GameEventType.TIE_RESULTS).getPayload(0);
        assertTrue(tie, tie.endsWith("Tie at 62: the match goes on."));
        send(UIEventType.TIE_RESULT_WINDOW_CLOSE);
        // The next game's deal goes to OTHER2.
        assertEquals(Player.OTHER2, next(GameEventType.SHUFFLE_AND_DEAL).getPayload(0));
    }

    @Test
    public void aTotalOf61EndsTheMatchAndANewOneFollows() throws Exception {
        dropFirst();
        for (int i = 0; i < 6; i++) {
            // Six xeris by ME2 alone bring its total to 64, which is past 61, and the match ends.
            xeri(Player.ME2, "3h", "3c");
        }
        endGame();
        String result = next(GameEventType.MATCH_RESULTS).getPayload(0);
        assertTrue(result, result.startsWith("You: 64\nAutoPlayer: 0\n") && result.endsWith("You win the match!"));
        send(UIEventType.MATCH_RESULT_WINDOW_CLOSE);
        // The new match opens with the deal back to ME2.
        assertEquals(Player.ME2, next(GameEventType.SHUFFLE_AND_DEAL).getPayload(0));
    }
}
