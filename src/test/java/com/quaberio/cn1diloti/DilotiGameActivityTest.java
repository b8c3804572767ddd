package com.quaberio.cn1diloti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.quaberio.cn1diloti.components.Board;
import com.quaberio.cn1diloti.components.Card;
import com.quaberio.cn1diloti.components.Deck;
import com.quaberio.cn1diloti.components.Hand;
import com.quaberio.cn1diloti.components.OtherPlayer;
import com.quaberio.cn1diloti.components.TrafficLightView;
import com.quaberio.cn1diloti.controller.CardModel;
import com.quaberio.cn1diloti.controller.Player;
import com.quaberio.cn1diloti.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Plays games on the game screen as a player would: gestures on the cards, the program's replies.
 */
@RunWith(RobolectricTestRunner.class)
public class DilotiGameActivityTest {

    private DilotiGameActivity activity;

    static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 3000; i++) {
            if (condition.call()) return;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        fail("timed out");
    }

    static DilotiGameActivity startGame(int numPlayers) {
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent intent = new Intent().putExtra("numPlayers", numPlayers);
        ActivityController<DilotiGameActivity> controller =
                Robolectric.buildActivity(DilotiGameActivity.class, intent).setup();
        return controller.get();
    }

    private <T> T field(String name) {
        return ReflectionHelpers.getField(activity, name);
    }

    private List<Card> myCards() {
        List<Card> cards = new ArrayList<>(this.<Hand>field("hand").cards);
        cards.removeAll(Collections.singleton(null));
        return cards;
    }

    private Map<Player, OtherPlayer> others() {
        return field("otherPlayers");
    }

    private int boardCount() {
        Board board = field("board");
        Map<Player, Pair<AtomicInteger, AtomicInteger>> joinInfo = new HashMap<>();
        for (Player p : Player.values()) joinInfo.put(p, Pair.create(new AtomicInteger(-1), new AtomicInteger(-1)));
        return board.faceslotsToModel().size() + board.regslotsToModel(joinInfo).size();
    }

    private boolean myTurn() {
        return this.<TrafficLightView>field("trafficLight").isGreen();
    }

    private void touch(int action, float x, float y) {
        activity.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private static Rect rect(View view) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        return rect;
    }

    private void doubleTap(Card card) {
        Rect r = rect(card);
        for (int i = 0; i < 2; i++) {
            touch(MotionEvent.ACTION_DOWN, r.centerX(), r.centerY());
            touch(MotionEvent.ACTION_UP, r.centerX(), r.centerY());
        }
    }

    private void drag(Card from, Card to) {
        Rect f = rect(from), t = rect(to);
        touch(MotionEvent.ACTION_DOWN, f.centerX(), f.centerY());
        touch(MotionEvent.ACTION_MOVE, t.centerX(), t.centerY());
        touch(MotionEvent.ACTION_UP, t.centerX(), t.centerY());
    }

    @Test
    public void twoPlayerGameDealsSixEachAndFourToTheBoard() throws Exception {
        activity = startGame(2);
        waitUntil(this::myTurn);
        assertEquals(" Deck(36)      ", this.<Deck>field("deck").deckLabel.getText().toString());
        assertEquals(6, myCards().size());
        assertEquals(6, others().get(Player.OTHER2).cards.size());
        assertEquals(4, boardCount());
    }

    @Test
    public void doubleTapDropsACardAndTheProgramAnswers() throws Exception {
        activity = startGame(2);
        waitUntil(this::myTurn);
        Card card = null;
        for (Card c : myCards()) {
            if (!c.cardModel.isFaceCard()) card = c;
        }
        if (card == null) return;
        final CardModel dropped = card.cardModel;
        doubleTap(card);
        waitUntil(() -> myTurn() && others().get(Player.OTHER2).cards.size() == 5);
        assertEquals(5, myCards().size());
        for (Card c : myCards()) assertTrue(!c.cardModel.equals(dropped));
    }
}
