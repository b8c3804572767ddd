/*
 * Robolectric tests that start the launcher activity, click its buttons and follow each intent
 * into the game, tutorial and share-picture screens. Every game opened through startGame is
 * recorded so that leaveTheGames can leave it after the test. The AdManager2 singleton is cleared
 * both before and after each test, so that no test sees another's ad state. Work that arrives from
 * other threads is awaited with runLooperUntil, which polls the main looper. The Heyzap test runs
 * a local AdChoiceServer and always stops it in a finally block.
 */
package com.quaberio.cn1diloti;

import adserver.AdChoiceServer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupMenu;

import com.google.android.gms.ads.AdView;
import com.heyzap.sdk.ads.BannerAdView;
import com.quaberio.cn1diloti.ads.manager.AdManager2;
import com.quaberio.cn1diloti.components.Deck;
import com.quaberio.cn1diloti.components.TrafficLightView;
import com.quaberio.cn1diloti.controller.Player;
import com.quaberio.cn1diloti.events.GameEvent;
import com.quaberio.cn1diloti.events.GameEventType;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Holds the controller of each game started through startGame, in start order, so the teardown
     * can pass each one to DilotiGameActivityTest.leave.
     */
    private final List<ActivityController<DilotiGameActivity>> games = new ArrayList<>();

    /**
     * setup() creates, starts and resumes the activity. The controller is recorded before the
     * activity is returned, so a test that fails later still has its game left.
     */
    private DilotiGameActivity startGame(Intent intent) {
        games.add(Robolectric.buildActivity(DilotiGameActivity.class, intent).setup());
        return games.get(games.size() - 1).get();
    }

    @After
    public void leaveTheGames() throws Exception {
        // The games are left first and the singleton is cleared only afterwards, so anything
        // leaving them does to AdManager2 does not reach the next test.
        for (ActivityController<DilotiGameActivity> game : games) DilotiGameActivityTest.leave(game);
        newAdManager();
    }

    /**
     * AdManager2 is a process singleton, and Robolectric keeps statics from test to test: each
     * test starts from a new one, as a new process of the app would, and leaves none behind.
     */
    @Before
    public void newAdManager() throws ReflectiveOperationException {
        // The field is looked up by name; if AdManager2 renames "instance", this throws
        // NoSuchFieldException and every test in the class fails in setup.
        Field instance = AdManager2.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is static, so the target object is null, and the value written clears the
        // reference.
        instance.set(null, null);
    }

    @Test
    public void theLauncherOpensWithItsFourButtons() {
        // A plain Activity only supplies a context whose package manager can answer for the
        // manifest's launcher entry.
        Activity context = Robolectric.buildActivity(Activity.class).get();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        // Building from the launch intent itself checks that the activity the manifest names
        // actually starts.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertEquals("2 Players", button(main, R.id.two_players_button).getText().toString());
        assertEquals("4 Players", button(main, R.id.four_players_button).getText().toString());
        assertEquals("Tutorial", button(main, R.id.tutorial_button).getText().toString());
        assertEquals("Share a picture", button(main, R.id.share_picture_button).getText().toString());
    }

    @Test
    public void eachButtonReachesItsScreenWithItsExtras() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadowMain = shadowOf(main);

        // Both player counts run the same steps. Each click queues one for-result start, which is
        // read off right after that click.
        for (int numPlayers : new int[] {2, 4}) {
            button(main, numPlayers == 2 ? R.id.two_players_button : R.id.four_players_button).performClick();
            Intent game = shadowMain.getNextStartedActivityForResult().intent;
            assertEquals(DilotiGameActivity.class.getName(), game.getComponent().getClassName());
            assertEquals(numPlayers, game.getIntExtra("numPlayers", 0));
            // Robolectric's default screen is a normal one
            assertTrue(game.getBooleanExtra("smallScreen", false));
            // No game has returned a result here, so both clicks carry 2.
            assertEquals(2, game.getIntExtra("LastNumPlayers", 0));
        }

        button(main, R.id.tutorial_button).performClick();
        // The tutorial is started without a result request, so it is read from the plain
        // started-activity queue.
        Intent tutorial = shadowMain.getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());
        assertTrue(tutorial.getBooleanExtra("smallScreen", false));

        button(main, R.id.share_picture_button).performClick();
        Intent capture = shadowMain.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Bitmap picture = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        Uri pictureUri = Uri.parse("content://camera/1");
        // This plays the camera's answer: a 4x3 bitmap and a content URI. MainActivity must
        // forward both of them, unchanged, to SharePictureActivity.
        shadowMain.receiveResult(capture, Activity.RESULT_OK, new Intent().setData(pictureUri).putExtra("data", picture));
        Intent share = shadowMain.getNextStartedActivity();
        assertEquals(SharePictureActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(pictureUri, share.getData());
        assertEquals(picture, share.getParcelableExtra("data"));
        // Building the share screen from the forwarded intent checks that it starts with exactly
        // those extras.
        Robolectric.buildActivity(SharePictureActivity.class, share).setup();
    }

    @Test
    public void quittingAGameHandsItsResultsToTheNextGamesPopupMenu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        button(main, R.id.four_players_button).performClick();
        Intent first = shadowOf(main).getNextStartedActivityForResult().intent;
        // The game is built from the very intent MainActivity produced, so its extras are the real
        // ones.
        DilotiGameActivity game = startGame(first);
        // what the controller sends at a game's and a match's end
        game.consumeGameEvent(new GameEvent(GameEventType.GAME_RESULTS, "last game"));
        game.consumeGameEvent(new GameEvent(GameEventType.MATCH_RESULTS, "last match"));

        // Back asks for confirmation. The positive button quits, and idling the looper lets the
        // finish go through.
        game.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(game.isFinishing());
        // The game's result code and intent are handed back to MainActivity, just as the system
        // would deliver them for the for-result start.
        shadowOf(main).receiveResult(first, shadowOf(game).getResultCode(), shadowOf(game).getResultIntent());

        button(main, R.id.two_players_button).performClick();
        Intent next = shadowOf(main).getNextStartedActivityForResult().intent;
        // 4 is the player count of the game just quit, taken from its result.
        assertEquals(4, next.getIntExtra("LastNumPlayers", 0));
        DilotiGameActivity nextGame = startGame(next);
        // The messages from the quit game must appear in the new game's menu, even though the new
        // game has a different player count.
        assertEquals("last game", popupMenuAlert(nextGame, R.id.item_last_game_results));
        assertEquals("last match", popupMenuAlert(nextGame, R.id.item_last_match_results));
    }

    @Test
    public void withNoAdsServerTheErrorIsLoggedAndAdmobStays() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no server listening, the ads request fails, and the test waits until that failure
        // is logged on the main looper.
        assertTrue(runLooperUntil(() -> !ShadowLog.getLogsForTag("ad api error").isEmpty()));

        button(main, R.id.two_players_button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        DilotiGameActivity game = startGame(intent);
        ViewGroup bannerWrapper = (ViewGroup) game.findViewById(R.id.banner_wrapper);
        // After the failed request, the first child of the banner wrapper is still the AdMob
        // AdView.
        assertTrue(bannerWrapper.getChildAt(0) instanceof AdView);
    }

    @Test
    public void withTheStandInServingHeyzapTheNextGameUsesHeyzap() throws IOException, InterruptedException {
        // The server answers "HEYZAP" on AdChoiceServer.PORT. Stopping it in finally frees the
        // port even when an assertion fails.
        HttpServer server = AdChoiceServer.start("HEYZAP", AdChoiceServer.PORT);
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The game is only started once MainActivity has logged the applied type, so the game
            // reads the new choice.
            assertTrue(runLooperUntil(() -> ShadowLog.getLogsForTag("init").stream()
                    .anyMatch(log -> log.msg.equals("applied global ad type HEYZAP"))));

            button(main, R.id.two_players_button).performClick();
            Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
            DilotiGameActivity game = startGame(intent);
            ViewGroup bannerWrapper = (ViewGroup) game.findViewById(R.id.banner_wrapper);
            assertTrue(bannerWrapper.getChildAt(0) instanceof BannerAdView);
            ViewGroup hand = (ViewGroup) game.findViewById(R.id.hand);
            // the first game is dealt without an interstitial
            TrafficLightView trafficLight = ReflectionHelpers.getField(game, "trafficLight");
            assertTrue(runLooperUntil(trafficLight::isGreen));
            assertEquals(6, hand.getChildCount());
            assertTrue(ShadowLog.getLogsForTag("--- SHOW").isEmpty());

            // the controller starts the second game
            game.consumeGameEvent(new GameEvent(GameEventType.SHUFFLE_AND_DEAL, Player.getMe(2)));
            // The hand is emptied at once when the deal event arrives, before any looper work
            // runs.
            assertEquals(0, hand.getChildCount());
            // One idle shows and hides the interstitial, yet the hand stays empty. The new cards
            // come only with later looper time, which runLooperUntil supplies.
            shadowOf(getMainLooper()).idle();
            assertFalse(ShadowLog.getLogsForTag("--- SHOW").isEmpty());
            assertFalse(ShadowLog.getLogsForTag("--- HIDE").isEmpty());
            assertEquals(0, hand.getChildCount());
            assertTrue(runLooperUntil(() -> hand.getChildCount() == 6));
        } finally {
            // Stopping with a delay of 0 closes the server at once, without waiting for open
            // exchanges.
            server.stop(0);
        }
    }

    private static Button button(Activity activity, int id) {
        return (Button) activity.findViewById(id);
    }

    /**
     * Taps the deck, picks the item from the popup menu, and returns the message of the alert it
     * shows.
     */
    private static String popupMenuAlert(DilotiGameActivity game, int itemId) {
        // The Deck is found by type inside the control panel, and a click on its label opens the
        // popup menu.
        find(game.findViewById(R.id.control_panel), Deck.class).deckLabel.performClick();
        PopupMenu popupMenu = ShadowPopupMenu.getLatestPopupMenu();
        // Calling the listener directly with the item stands for the user's tap on it.
        shadowOf(popupMenu).getOnMenuItemClickListener().onMenuItemClick(popupMenu.getMenu().findItem(itemId));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(alert).getMessage().toString();
    }

    /**
     * A depth-first search in preorder: the view is checked before its children, and the first
     * match is returned. It returns null when no view in the tree matches.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The ads API and the controller answer from other threads through the main looper: runs it,
     * in steps of 100 ms of its clock, until done or 10 s have passed.
     */
    private static boolean runLooperUntil(BooleanSupplier done) throws InterruptedException {
        // Each step sleeps 50 ms of real time, so other threads can post, and then advances the
        // looper clock by 100 ms. At most 100 steps give 10 s of looper time and about 5 s of
        // sleeping.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The condition is checked once more, so a condition met on the last step still counts as
        // done.
        return done.getAsBoolean();
    }
}
