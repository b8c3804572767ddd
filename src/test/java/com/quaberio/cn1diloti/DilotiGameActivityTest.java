package com.quaberio.cn1diloti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quaberio.cn1diloti.components.Board;
import com.quaberio.cn1diloti.components.Card;
import com.quaberio.cn1diloti.components.Deck;
import com.quaberio.cn1diloti.components.Hand;
import com.quaberio.cn1diloti.components.OtherPlayer;
import com.quaberio.cn1diloti.components.TrafficLightView;
import com.quaberio.cn1diloti.controller.CardModel;
import com.quaberio.cn1diloti.controller.Player;
import com.quaberio.cn1diloti.events.Switchboard;
import com.quaberio.cn1diloti.util.Pair;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Plays games on the game screen as a player would: gestures on the cards, the program's replies.
 */
@RunWith(RobolectricTestRunner.class)
public class DilotiGameActivityTest {

    private ActivityController<DilotiGameActivity> game;
    private DilotiGameActivity activity;

    static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 3000; i++) {
            if (condition.call()) return;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        fail("timed out");
    }

    private void startGame(int numPlayers) {
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent intent = new Intent().putExtra("numPlayers", numPlayers);
        game = Robolectric.buildActivity(DilotiGameActivity.class, intent).setup();
        activity = game.get();
    }

    @After
    public void leaveTheGame() throws Exception {
        leave(game);
    }

    /**
     * Leaves the game screen as Android does, and waits until its controller and its dealing have
     * stopped, so that nothing of this game reaches the next test.
     */
    static void leave(ActivityController<DilotiGameActivity> game) throws Exception {
        Switchboard switchboard = ReflectionHelpers.getField(game.get(), "switchboard");
        final Thread controller = ReflectionHelpers.getField(switchboard, "uiEventsReaderThread");
        game.pause().stop().destroy();
        waitUntil(() -> !controller.isAlive());
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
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
        return this.<Board>field("board").faceslotsToModel().size() + regularSlots().size();
    }

    private List<List<CardModel>> regularSlots() {
        Map<Player, Pair<AtomicInteger, AtomicInteger>> joinInfo = new HashMap<>();
        for (Player p : Player.values()) joinInfo.put(p, Pair.create(new AtomicInteger(-1), new AtomicInteger(-1)));
        return this.<Board>field("board").regslotsToModel(joinInfo);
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
        startGame(2);
        waitUntil(this::myTurn);
        assertEquals(" Deck(36)      ", this.<Deck>field("deck").deckLabel.getText().toString());
        assertEquals(6, myCards().size());
        assertEquals(6, others().get(Player.OTHER2).cards.size());
        assertEquals(4, boardCount());
    }

    @Test
    public void aCardMadeAsFromXmlAttachesWithNoCardToShow() throws Exception {
        startGame(2);
        Card card = new Card(activity, null);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(card);
        assertTrue(card.isAttachedToWindow());
    }

    @Test
    public void doubleTapDropsACardAndTheProgramAnswers() throws Exception {
        startGame(2);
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

    private Card boardCard(CardModel model) {
        return this.<Board>field("board").findBoardCards(Collections.singletonList(model)).get(0);
    }

    private AlertDialog shownDialog(String title) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing()
                && title.equals(shadowOf(dialog).getTitle().toString()) ? dialog : null;
    }

    /**
     * Plays my turn with a drop, or with a face card's take when every card is a face card that
     * the board holds.
     */
    private void playDrop() throws Exception {
        List<CardModel> faces = this.<Board>field("board").faceslotsToModel();
        Card faceToTake = null;
        for (Card c : myCards()) {
            boolean onBoard = false;
            for (CardModel f : faces) onBoard |= f.num.equals(c.cardModel.num);
            if (!onBoard) {
                doubleTap(c);
                waitUntil(() -> !myTurn());
                return;
            }
            faceToTake = c;
        }
        for (CardModel f : faces) {
            if (f.num.equals(faceToTake.cardModel.num)) {
                drag(faceToTake, boardCard(f));
                break;
            }
        }
        waitUntil(() -> !myTurn());
    }

    /**
     * Plays drops until findMove finds a move and makes it; true once it has.
     */
    private void playUntil(Callable<Boolean> findMove) throws Exception {
        for (int turn = 0; turn < 100; turn++) {
            waitUntil(() -> myTurn() || shownDialog("End Game") != null);
            AlertDialog results = shownDialog("End Game");
            if (results != null) {
                results.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            } else if (findMove.call()) {
                return;
            } else {
                playDrop();
            }
        }
        fail("no such move came");
    }

    @Test
    public void dragOverABoardCardTakesIt() throws Exception {
        startGame(2);
        final CardModel[] taken = new CardModel[2];
        playUntil(() -> {
            for (Card c : myCards()) {
                List<CardModel> row = c.cardModel.isFaceCard()
                        ? this.<Board>field("board").faceslotsToModel() : singleRegularCards();
                for (CardModel b : row) {
                    if (b.num.equals(c.cardModel.num)) {
                        taken[0] = c.cardModel;
                        taken[1] = b;
                        drag(c, boardCard(b));
                        return true;
                    }
                }
            }
            return false;
        });
        waitUntil(() -> !myTurn());
        assertTrue(history().contains("You TAKE [" + taken[1] + "] with " + taken[0]));
    }

    @Test
    public void refusedMoveShowsItsReason() throws Exception {
        startGame(2);
        playUntil(() -> {
            for (Card c : myCards()) {
                for (CardModel b : singleRegularCards()) {
                    if (!c.cardModel.isFaceCard() && b.getValue() > c.cardModel.getValue()) {
                        drag(c, boardCard(b));
                        return true;
                    }
                }
            }
            return false;
        });
        waitUntil(() -> shownDialog("Error") != null);
        assertTrue(shadowOf(shownDialog("Error")).getMessage().toString().startsWith("cannot take a board card of "));
        assertTrue(myTurn());
    }

    @Test
    public void holdAndDragJoins() throws Exception {
        startGame(2);
        final String[] joined = new String[1];
        playUntil(() -> {
            for (Card x : myCards()) {
                for (CardModel b : singleRegularCards()) {
                    for (Card y : myCards()) {
                        int value = x.cardModel.getValue() + b.getValue();
                        if (y != x && !x.cardModel.isFaceCard() && !b.isFaceCard() && !y.cardModel.isFaceCard()
                                && y.cardModel.getValue() == value) {
                            joined[0] = "You JOIN [" + b + "] with " + x.cardModel + " [" + value + "]";
                            Rect from = rect(x), to = rect(boardCard(b));
                            touch(MotionEvent.ACTION_DOWN, from.centerX(), from.centerY());
                            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                            touch(MotionEvent.ACTION_MOVE, to.centerX(), to.centerY());
                            touch(MotionEvent.ACTION_UP, to.centerX(), to.centerY());
                            shadowOf(Looper.getMainLooper()).idle();
                            if (ShadowDialog.getLatestDialog() instanceof JoinDialog) {
                                View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
                                ((RadioButton) find(dialog, "" + value)).setChecked(true);
                                find(dialog, "OK").performClick();
                            }
                            return true;
                        }
                    }
                }
            }
            return false;
        });
        waitUntil(() -> !myTurn());
        assertTrue(history().contains(joined[0]));
    }

    @Test
    public void gamePlayedToItsEndShowsItsResults() throws Exception {
        startGame(2);
        for (int turn = 0; shownDialog("End Game") == null; turn++) {
            assertTrue(turn < 30);
            waitUntil(() -> myTurn() || shownDialog("End Game") != null);
            if (shownDialog("End Game") == null) playDrop();
        }
        String results = shadowOf(shownDialog("End Game")).getMessage().toString();
        int cards = 0;
        for (Matcher m = Pattern.compile("(\\d+) cards").matcher(results); m.find(); ) {
            cards += Integer.parseInt(m.group(1));
        }
        assertEquals(results, 52, cards);
        assertTrue(results, results.contains("Match totals:"));
    }

    @Test
    public void fourPlayerGameDealsFourEachAndTheOthersMoveInTurnInBold() throws Exception {
        startGame(4);
        waitUntil(this::myTurn);
        assertEquals(" Deck(32)      ", this.<Deck>field("deck").deckLabel.getText().toString());
        assertEquals(4, myCards().size());
        for (OtherPlayer other : others().values()) assertEquals(4, other.cards.size());
        playDrop();
        for (final Player player : new Player[] {Player.OTHER41, Player.OTHER42, Player.OTHER43}) {
            final TextView label = ReflectionHelpers.getField(others().get(player), "otherLabel");
            waitUntil(() -> label.getTypeface() == Typeface.DEFAULT_BOLD);
            waitUntil(() -> others().get(player).cards.size() == 3);
        }
        waitUntil(this::myTurn);
    }

    @Test
    public void boardMovesByDragAndDoubleTapPutsItBack() throws Exception {
        startGame(2);
        waitUntil(this::myTurn);
        Board board = field("board");
        Rect r = rect(board.toplevel);
        View row = (View) boardCard(board.faceslotsToModel().isEmpty() ? singleRegularCards().get(0) : board.faceslotsToModel().get(0)).getParent().getParent();
        touch(MotionEvent.ACTION_DOWN, r.left + 5, r.top + 5);
        touch(MotionEvent.ACTION_MOVE, r.left + 45, r.top + 35);
        touch(MotionEvent.ACTION_UP, r.left + 45, r.top + 35);
        assertEquals(40f, row.getTranslationX(), 0.5f);
        for (int i = 0; i < 2; i++) {
            touch(MotionEvent.ACTION_DOWN, r.left + 5, r.top + 5);
            touch(MotionEvent.ACTION_UP, r.left + 5, r.top + 5);
        }
        waitUntil(() -> row.getTranslationX() == 0f);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The regular board cards that lie alone in their slots.
     */
    private List<CardModel> singleRegularCards() {
        List<CardModel> cards = new ArrayList<>();
        for (List<CardModel> slot : regularSlots()) {
            if (slot.size() == 1) cards.add(slot.get(0));
        }
        return cards;
    }

    /**
     * The status button's history, as its dialog shows it.
     */
    private String history() {
        activity.onStatusButtonPressed(null);
        AlertDialog dialog = shownDialog("Status History");
        String text = shadowOf(dialog).getMessage().toString();
        dialog.dismiss();
        return text;
    }
}
