/*
 * Runs the card game screen and translates between the game model and the views, with the
 * Switchboard carrying traffic both ways. onCreate builds the deck, the other players' panels and
 * the traffic light right away. The hand, board, animation delegate and gesture delegate are built
 * only after the first global layout, and only then is ON_CREATE sent. From then on
 * consumeGameEvent turns each GameEvent into light changes, animations, status text or dialogs.
 * When an animation finishes, postModel reports END_OF_DEAL or END_OF_MOVE and then sends a MODEL
 * snapshot of every hand and slot. The last game and match result texts are kept so the popup menu
 * can show them, and they are handed back to the calling activity when the player confirms
 * quitting.
 */
package com.quaberio.cn1diloti;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import com.quaberio.cn1diloti.ads.manager.AdManager2;
import com.quaberio.cn1diloti.components.Board;
import com.quaberio.cn1diloti.components.Card;
import com.quaberio.cn1diloti.components.Deck;
import com.quaberio.cn1diloti.components.Hand;
import com.quaberio.cn1diloti.components.OtherPlayer;
import com.quaberio.cn1diloti.components.StatusButton;
import com.quaberio.cn1diloti.components.TrafficLightView;
import com.quaberio.cn1diloti.controller.CardModel;
import com.quaberio.cn1diloti.controller.MultiMatch;
import com.quaberio.cn1diloti.controller.Player;
import com.quaberio.cn1diloti.controller.StatusOriginator;
import com.quaberio.cn1diloti.events.GameEvent;
import com.quaberio.cn1diloti.events.GameEventResponder;
import com.quaberio.cn1diloti.events.GameEventType;
import com.quaberio.cn1diloti.events.Switchboard;
import com.quaberio.cn1diloti.events.UIEvent;
import com.quaberio.cn1diloti.events.UIEventType;
import com.quaberio.cn1diloti.util.DialogTools;
import com.quaberio.cn1diloti.util.DoubleClickListener;
import com.quaberio.cn1diloti.util.LayoutTools;
import com.quaberio.cn1diloti.util.MyAppCompatActivity;
import com.quaberio.cn1diloti.util.Pair;
import com.quaberio.cn1diloti.util.VoidFunction;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class DilotiGameActivity extends MyAppCompatActivity implements GameEventResponder,PopupMenu.OnMenuItemClickListener{

    private static final String TAG = DilotiGameActivity.class.getSimpleName();
    /**
     * Built with this activity, which is the GameEventResponder whose consumeGameEvent handles the
     * events the switchboard delivers.
     */
    private final Switchboard switchboard = new Switchboard(this);

    private Deck deck;
    private StatusButton statusButton;
    /**
     * Insertion order follows the seating loop in layoutControlPanel, so the grid of other players
     * and the model snapshots list seats in that order.
     */
    private Map<Player, OtherPlayer> otherPlayers = new LinkedHashMap<Player, OtherPlayer>();
    private Player me;
    private Board board;
    private Hand hand;
    private GestureDelegate gestureDelegate;
    private TrafficLightView trafficLight;
    private AnimationDelegate animationDelegate;

    /**
     * activity results
     */
    private String lastMatchResults;
    /**
     * Both result strings start from intent extras and are overwritten by GAME_RESULTS and
     * MATCH_RESULTS events, so they survive from one game screen to the next through setResult.
     */
    private String lastGameResults;
    private int lastNumPlayers;

    /**
     * Used when the menu reopens an old result dialog, so closing it sends no UI event back to the
     * game.
     */
    private static final Runnable DO_NOTHING_RUNNABLE = new Runnable() {
        @Override
        public void run() { }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The integer resource is a percentage, so a value of 80 gives a factor of 0.8. The same
        // factor goes to both the match and AnimationDelegate.
        final double percentage = getResources().getInteger(R.integer.fourPlayerAnimationDurationAdjustmentPercentage) / 100.0;
        // The match is given the shared switchboard and the duration factor, and this class keeps
        // no reference to it.
        new MultiMatch(switchboard, percentage);
        int numPlayers = getIntent().getIntExtra("numPlayers", 2);
        me = Player.getMe(numPlayers);

        setContentView(R.layout.activity_diloti_game);

        FrameLayout bannerWrapper = (FrameLayout)findViewById(R.id.banner_wrapper);
        // The callback deals with the event saved in gameEventForInterstitialAd, so it expects a
        // SHUFFLE_AND_DEAL event to have stored one first.
        AdManager2.getInstance().newActivityInstance(this, bannerWrapper, new Runnable() {
            @Override
            public void run() {
                shuffleAndDeal(gameEventForInterstitialAd);
            }
        });

        // These extras are the values this activity returned last time through onBackPressed. They
        // feed the popup menu's "last results" items.
        lastNumPlayers = getIntent().getIntExtra("LastNumPlayers", 2);
        lastGameResults = getIntent().getStringExtra("LastGameResults");
        lastMatchResults = getIntent().getStringExtra("LastMatchResults");

        Button status_button = (Button)findViewById(R.id.status_button);
        status_button.setAllCaps(false);
        status_button.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        status_button.setSingleLine(true);
        statusButton = new StatusButton(status_button, me.numPlayers);
        final boolean smallScreen = getIntent().getBooleanExtra("smallScreen", false);
        // Must run here, before the layout listener, because it creates deck, otherPlayers and
        // trafficLight, and the delegates built in onGlobalLayout take those objects.
        final RelativeLayout controlPanel = layoutControlPanel(smallScreen);

        // We need to know the parent's size before we can layout the Animation objects. At the
        // time that the program is just started, the parent's size is (0,0), and it won't be
        // known until the initial layout is done if it's landscape or portrait. So, we have
        // to wait around for the initial layout to be done before creating the remaining objects
        // for which we need the parent's size. The easiest way to determine when the
        // initial layout is done is to ask the Android system to tell us when the
        // root view of the Activity is laid out. eg:
        final View content = findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so this setup runs only on the first layout
                // pass. API 16 renamed the removal method, hence the two branches.
                if (Build.VERSION.SDK_INT >= 16) {
                    content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    content.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                LinearLayout boardLayout = (LinearLayout)findViewById(R.id.board);
                if (boardLayout.getParent() instanceof HorizontalScrollView) {
                    LayoutTools.expandDoubleScrollViewParentSizesHack(boardLayout);
                }

                hand = new Hand((RelativeLayout) findViewById(R.id.hand));
                board = new Board(boardLayout, smallScreen);
                RelativeLayout glasspane = (RelativeLayout)findViewById(R.id.glasspane);
                // postModel is passed in as the callback AnimationDelegate invokes with the next
                // player, or null, once its animation is done.
                animationDelegate = new AnimationDelegate(hand, board, deck, otherPlayers,
                        glasspane, smallScreen, me, percentage, new VoidFunction<Player>() {
                    @Override
                    public void call(Player player) {
                        postModel(player);
                    }
                });

                gestureDelegate = new GestureDelegate(board, hand, trafficLight, controlPanel,
                        switchboard, me,
                        new DoubleClickListener() {
                            @Override
                            public void onDoubleClick(View view) {
                                // Double-clicking a card asks to drop it only when the gesture
                                // delegate says it is this player's turn. The request carries the
                                // card's model, not the view.
                                if (gestureDelegate.checkIfMyTurn()) {
                                    Card card = (Card) view;
                                    switchboard.sendUIEvent(new UIEvent(UIEventType.REQ_DROP, me, card.cardModel));
                                }
                            }
                        });
                // Only a four-player game on a normal screen gets a taller control panel: 84 dp by
                // default, 100 dp on large and 106 dp on xlarge screens. applyDimension turns dp
                // into pixels, so 100 dp at density 2.0 becomes 200 px.
                if (me.numPlayers == 4 && !smallScreen) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) controlPanel.getLayoutParams();
                    int height = 84;
                    switch (screenSize()) {
                        case Configuration.SCREENLAYOUT_SIZE_LARGE:
                            height = 100;
                            break;
                        case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                            height = 106;
                            break;
                        default:
                            break;
                    }
                    params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, controlPanel.getResources().getDisplayMetrics());
                    controlPanel.setLayoutParams(params);
                    controlPanel.requestLayout();
                }
                // Sent last because consumeGameEvent uses board, hand and animationDelegate, which
                // stay null until the lines above have run.
                switchboard.sendUIEvent(new UIEvent(UIEventType.ON_CREATE, me));
            }
        });
    }

    /**
     * Holds the pending SHUFFLE_AND_DEAL event while an interstitial ad is showing, so the ad
     * callback registered in onCreate can deal once it fires.
     */
    private GameEvent gameEventForInterstitialAd;

    @Override
    public void onDestroy() {
        // The game side is told first, then the ad views are torn down before the activity itself
        // is destroyed.
        switchboard.sendUIEvent(new UIEvent(UIEventType.ON_DESTROY));
        AdManager2.getInstance().destroyAdViews();
        super.onDestroy();
    }

    /**
     * Builds the deck, one OtherPlayer per other seat and the traffic light, then lays them out
     * left to right in the control panel. The returned panel is reused later for gestures and for
     * the four-player height change.
     */
    private RelativeLayout layoutControlPanel(boolean smallScreen) {
        RelativeLayout controlPanel = (RelativeLayout) findViewById(R.id.control_panel);
        boolean fourPlayers = me.numPlayers == 4;
        deck = new Deck(this, null, fourPlayers, smallScreen);
        // The player list is circular: starting at me.next() and stopping when it comes back to me
        // visits every other seat once, in turn order.
        for (Player ptr = me.next(); ptr != me; ptr = ptr.next()) {
            // A four-player game on a normal screen uses the shorter smallNoun label, and every
            // other case uses noun.
            String nounToUse = (fourPlayers && !smallScreen) ? ptr.smallNoun : ptr.noun;
            otherPlayers.put(ptr, new OtherPlayer(this, null, nounToUse, fourPlayers, smallScreen, getTintColorFor(ptr.playerType)));
        }
        trafficLight = new TrafficLightView(this, null);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the deck background or its label opens the popup menu anchored on the
                // deck. Item clicks go to onMenuItemClick.
                PopupMenu popupMenu = new PopupMenu(DilotiGameActivity.this,deck);
                popupMenu.setOnMenuItemClickListener(DilotiGameActivity.this);
                popupMenu.inflate(R.menu.popup_menu);
                popupMenu.show();
            }
        };
        deck.bg.setOnClickListener(onClickListener);
        deck.deckLabel.setOnClickListener(onClickListener);
        List<View> views = new ArrayList<>();
        views.add(deck);
        views.add(null);

        // For 4 players on a small screen the other players go in a vertical column next to
        // the Deck; in all other cases they go in a grid
        if (fourPlayers && smallScreen) {
            // Four players on a small screen get a vertical column of other players, and every
            // other case gets a grid. The view list always holds the deck, a null entry, the
            // players' layout and the traffic light, in that order.
            views.add(LayoutTools.makeGridLayoutVERT(deck.getContext(), otherPlayers.values()));
        } else {
            views.add(LayoutTools.makeGridLayout(deck.getContext(), otherPlayers.values()));
        }
        views.add(trafficLight);
        LayoutTools.doLayoutLeftThenRightWithNullBorder(controlPanel, smallScreen, true, views.toArray(new View[views.size()]));
        return controlPanel;
    }

    /**
     * Returns the tint passed to OtherPlayer for each player type. Any unlisted type throws an
     * Error rather than falling back to a default.
     */
    private static int getTintColorFor(int playerType) {
        switch (playerType) {
            case Player.PLAYER_TYPE_ME:
                return Color.WHITE;
            case Player.PLAYER_TYPE_OTHER:
                return R.color.other1;
            case Player.PLAYER_TYPE_OTHER2:
                return R.color.other2;
            case Player.PLAYER_TYPE_OTHER3:
                return R.color.other3;
            default:
                throw new Error("impossible");
        }
    }

    @Override
    public void onBackPressed() {
        // Quitting needs confirmation. "Yes" returns RESULT_OK with the last result strings and
        // player count so the caller can pass them back in next time, while "No" only closes the
        // dialog.
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("confirm")
                .setMessage("Are you sure you want to quit this game?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.putExtra("LastNumPlayers", lastNumPlayers);
                        intent.putExtra("LastGameResults", lastGameResults);
                        intent.putExtra("LastMatchResults", lastMatchResults);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    /**
     * Shows the status history kept by StatusButton.
     */
    public void onStatusButtonPressed(View view) {
        statusButton.showHistory();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
     // Result dialogs opened from the menu use lastNumPlayers, the count of the game that produced
     // the text, rather than the current game's count. Every item, including unlisted ids, reports
     // the click as handled.
     switch (item.getItemId()){
         case R.id.item_last_game_results:
           DialogTools.shareableAlert(trafficLight.getContext(), "End Game", lastGameResults, lastNumPlayers == 4, DO_NOTHING_RUNNABLE);
             break;
         case R.id.item_last_match_results:
             DialogTools.shareableAlert(trafficLight.getContext(), "End Match", lastMatchResults, lastNumPlayers == 4, DO_NOTHING_RUNNABLE);
             break;
         case R.id.item_about:
             Intent intent = new Intent(this, AboutActivity.class);
             startActivity(intent);
             break;
     }
     return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture delegate sees each touch first, and the activity's default handling runs
        // only when it does not consume the event.
        return gestureDelegate.onTouchEvent(event)
                ? true
                : super.onTouchEvent(event);
    }

    @Override
    public void consumeGameEvent(GameEvent gameEvent) {
        Card card;
        // Payload slot 0 of the turn events DEAL, DO_DROP, DO_TAKE and DO_JOIN is always the
        // Player. The other slots depend on the event type, as read in each case below.
        switch (gameEvent.eventType) {
            // All cards are cleared before dealing. If triggerInterstitialAd returns false, no ad
            // is shown and the deal starts at once. Otherwise the ad callback set in onCreate
            // deals later from gameEventForInterstitialAd.
            case GameEventType.SHUFFLE_AND_DEAL:
                trafficLight.yellow();
                board.clear();
                hand.clear();
                for (OtherPlayer otherPlayer : otherPlayers.values()) {
                    otherPlayer.clear();
                }
                // Adding this shuffleAndDeal call in the callback of the triggerInterstitialAd
                // so that the cards don't flicker in the background
                gameEventForInterstitialAd = gameEvent;
                if (!AdManager2.getInstance().triggerInterstitialAd()) {
                    shuffleAndDeal(gameEvent);
                }
                break;

            case GameEventType.DEAL:
                trafficLight.yellow();
                Player nextPlayer = (Player) gameEvent.getPayload(0);
                // false means no shuffle, unlike shuffleAndDeal, which shuffles the deck view and
                // passes true.
                animationDelegate.deal(nextPlayer, false);
                break;

            case GameEventType.DO_DROP:
                // The light turns red while the move animates. postModel later reports the end of
                // the move.
                trafficLight.red();
                nextPlayer = (Player) gameEvent.getPayload(0);
                CardModel cardToDropModel = (CardModel) gameEvent.getPayload(1);
                card = removeHandCard(cardToDropModel);

                animationDelegate.doDrop(card, nextPlayer);
                setStatus(gameEvent);
                break;

            case GameEventType.DO_TAKE:
                trafficLight.red();
                // DO_TAKE payload: 1 is the played card, 2 is the board cards taken, 3 is the xeri
                // flag.
                nextPlayer  = (Player      ) gameEvent.getPayload(0);
                CardModel c0Model = (CardModel) gameEvent.getPayload(1);
                List<CardModel> cnModels = (List<CardModel>) gameEvent.getPayload(2);
                boolean       isXeri  = (Boolean      ) gameEvent.getPayload(3);

                card = removeHandCard(c0Model);
                // The board card views are looked up from their models so AnimationDelegate can
                // move the actual views.
                List<Card> cn = board.findBoardCards(cnModels);

                animationDelegate.doTake(card, nextPlayer, cn, isXeri);

                setStatus(gameEvent);
                break;

            case GameEventType.DO_JOIN:
                trafficLight.red();
                nextPlayer  = (Player      ) gameEvent.getPayload(0);
                c0Model = (CardModel) gameEvent.getPayload(1);
                cnModels = (List<CardModel>) gameEvent.getPayload(2);
                // For DO_JOIN, slot 3 is the multiplier, which is both animated and shown in the
                // status text.
                Integer mult   = (Integer   ) gameEvent.getPayload(3);

                card = removeHandCard(c0Model);
                cn = board.findBoardCards(cnModels);

                animationDelegate.doJoin(card, nextPlayer, cn, mult);
                setStatus(gameEvent);
                break;

            case GameEventType.RED_LIGHT:
                trafficLight.red();
                break;
            case GameEventType.YELLOW_LIGHT:
                trafficLight.yellow();
                break;
            case GameEventType.GREEN_LIGHT:
                trafficLight.green();
                break;

            case GameEventType.GAME_RESULTS:
                trafficLight.yellow();
                lastGameResults = (String)gameEvent.getPayload(0);
                // The player count is saved with the text, so the menu later formats this result
                // the same way even if the next game has a different number of players.
                lastNumPlayers = me.numPlayers;

                DialogTools.shareableAlert(trafficLight.getContext(), "End Game", lastGameResults, lastNumPlayers == 4, new Runnable() {
                    @Override
                    public void run() {
                        switchboard.sendUIEvent(new UIEvent(UIEventType.GAME_RESULT_WINDOW_CLOSE));
                    }
                });
                break;

            case GameEventType.MATCH_RESULTS:
                lastMatchResults = (String)gameEvent.getPayload(0);
                // The four-player flag comes from lastNumPlayers, the value the most recent
                // GAME_RESULTS event set.
                DialogTools.shareableAlert(trafficLight.getContext(), "End Match", lastMatchResults, lastNumPlayers == 4, new Runnable() {
                    @Override
                    public void run() {
                        switchboard.sendUIEvent(new UIEvent(UIEventType.MATCH_RESULT_WINDOW_CLOSE));
                    }
                });
                break;

            case GameEventType.STATUS:
                StatusOriginator originator = (StatusOriginator) gameEvent.getPayload(0);
                String statusMsg = (String) gameEvent.getPayload(1);
                statusButton.setStatus(originator, statusMsg);
                break;

            case GameEventType.TIE_RESULTS:
                // Closing the tie dialog sends TIE_RESULT_WINDOW_CLOSE, the same way the result
                // dialogs report their own close.
                trafficLight.yellow();
                String alert = (String) gameEvent.getPayload(0);
                DialogTools.shareableAlert(trafficLight.getContext(), "Alert", alert, lastNumPlayers == 4, new Runnable() {
                    @Override
                    public void run() {
                        switchboard.sendUIEvent(new UIEvent(UIEventType.TIE_RESULT_WINDOW_CLOSE));
                    }
                });
                break;

            case GameEventType.VALIDATION_ERROR:
                String errmsg = (String) gameEvent.getPayload(0);
                statusButton.popupError(errmsg);
                break;

            case GameEventType.STATUS_X1:
                String newStatus = (String) gameEvent.getPayload(0);
                statusButton.setStatusX1(newStatus);
                break;

            case GameEventType.TURN:
                Player playerToBolden = (Player) gameEvent.getPayload(0);
                if (playerToBolden.numPlayers == 4) {
                    for (OtherPlayer otherPlayer : otherPlayers.values()) {
                        otherPlayer.unbolden();
                    }
                    if (!playerToBolden.isMe) {
                        otherPlayers.get(playerToBolden).bolden();
                    }
                }
                break;

            case GameEventType.POST_EVENT_TO_ANALYTICS:
                String category = (String) gameEvent.getPayload(0);
                String action = (String) gameEvent.getPayload(1);
                String label = (String) gameEvent.getPayload(2);
                // Slot 3 is unboxed from a Long, so the model must send a Long and not an Integer,
                // or this cast fails.
                long value = (Long) gameEvent.getPayload(3);
                trackEvent(category, action, label, value);
                break;

            default:
                // Unknown event types are only logged, so the screen keeps running.
                Log.e(TAG, "unhandled GameEvent " + gameEvent);
                break;
        }
    }

    /**
     * Searches every other player's cards first and then this player's hand, returning the first
     * view that matches the model. If none matches, it returns whatever hand.removeCard gives.
     */
    private Card removeHandCard(CardModel cardModel) {
        for (OtherPlayer otherPlayer : otherPlayers.values()) {
            Card result = otherPlayer.removeCard(cardModel);
            if (result != null) {
                return result;
            }
        }
        return hand.removeCard(cardModel);
    }

    /**
     * Shuffles the deck view and then animates the deal, starting from the player in slot 0. The
     * shuffle flag passed is true.
     */
    private void shuffleAndDeal(GameEvent gameEvent) {
        deck.shuffle();
        Player nextPlayer;
        nextPlayer = (Player) gameEvent.getPayload(0);
        animationDelegate.deal(nextPlayer, true);
    }

    /**
     * AnimationDelegate calls this after each animation. A null player marks the end of a deal and
     * any other player marks the end of a move. Either way a full MODEL snapshot follows.
     */
    private void postModel(Player nextPlayer) {
        if (nextPlayer == null) {
            switchboard.sendUIEvent(new UIEvent(UIEventType.END_OF_DEAL));
        } else {
            switchboard.sendUIEvent(new UIEvent(UIEventType.END_OF_MOVE, nextPlayer));
        }
        Map<Player, Pair<AtomicInteger, AtomicInteger>> joinInfo = new LinkedHashMap<Player, Pair<AtomicInteger, AtomicInteger>>();
        for (Player p : me.getAllPlayers()) {
            // Each player's pair starts at -1/-1. AtomicInteger is used as a mutable holder that
            // regslotsToModel can fill in, and values it does not set stay -1.
            joinInfo.put(p, Pair.create(new AtomicInteger(-1), new AtomicInteger(-1)));
        }
        // This has to run before the MODEL event is built, because it fills joinInfo as a side
        // effect.
        List<List<CardModel>> regslotsModel = board.regslotsToModel(joinInfo);
        Map<Player, List<CardModel>> handInfo = new LinkedHashMap<Player, List<CardModel>>();
        for (Player p : me.getAllPlayers()) {
            if (p == me) {
                // This player's cards come from the hand view, and every other player's come from
                // its OtherPlayer panel.
                handInfo.put(p, hand.cardsToModel());
            } else {
                handInfo.put(p, otherPlayers.get(p).cardsToModel());
            }
        }
        // The MODEL payload holds, in order, the deck count, the cards per player, the face slots,
        // the regular slots and the join info.
        switchboard.sendUIEvent(new UIEvent(UIEventType.MODEL,
                deck.getCount(), handInfo, board.faceslotsToModel(), regslotsModel, joinInfo));
    }

    /**
     * Builds the status line as the player's verb followed by the details. For DO_TAKE with board
     * cards a and b, played card c and the xeri flag set, the details are "[a, b] with c (XERI)",
     * using List.toString. For DO_JOIN they are "[a, b] with c [2]" when the multiplier is 2. Any
     * other event type throws, and only the three move cases call this method.
     */
    private void setStatus(GameEvent gameEvent) {
        String txt;
        Player nextPlayer = (Player) gameEvent.getPayload(0);
        CardModel card = (CardModel) gameEvent.getPayload(1);
        String verb;
        String rest;
        switch (gameEvent.eventType) {
            case GameEventType.DO_DROP:
                verb = nextPlayer.verb("DROP");
                rest = card.toString();
                break;

            case GameEventType.DO_TAKE:
                List<CardModel> cn = (List<CardModel>) gameEvent.getPayload(2);
                verb = nextPlayer.verb("TAKE");
                rest = cn + " with " + card;
                boolean isXeri = (Boolean) gameEvent.getPayload(3);
                if (isXeri) {
                    rest += " (XERI)";
                }
                break;

            case GameEventType.DO_JOIN:
                cn = (List<CardModel>) gameEvent.getPayload(2);
                int mult = (Integer) gameEvent.getPayload(3);
                verb = nextPlayer.verb("JOIN");
                rest = cn + " with " + card + " [" + mult + "]";
                break;

            default:
                throw new IllegalStateException("invalid eventType " + gameEvent.eventType + " for event " + gameEvent);
        }
        txt = verb + " " + rest;
        // The status is marked ME only when slot 0 is the same Player object as me.
        StatusOriginator originator = (nextPlayer == me)
                ? StatusOriginator.ME
                : StatusOriginator.OTHER;
        statusButton.setStatus(originator, txt);
    }

    private int screenSize() {
        final Configuration configuration = getResources().getConfiguration();
        final int screenLayout = configuration.screenLayout;
        // Masking leaves only the size bits, which are then matched against the
        // SCREENLAYOUT_SIZE_LARGE and SCREENLAYOUT_SIZE_XLARGE constants in onCreate.
        return screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }
}
