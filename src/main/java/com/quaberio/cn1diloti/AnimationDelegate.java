/*
 * Runs the on-screen card animations for dealing, dropping, taking and joining. Each moving card's
 * view is lifted onto the glasspane overlay layout, translated there with a TranslateAnimation,
 * and then handed to the hand or board, or removed. Steps are chained through callbacks:
 * global-layout listeners wait until newly added views have positions, animation-end listeners
 * commit each move, and shared atomic counters hold the next step until every card in a group has
 * finished. deal, doDrop, doTake and doJoin each end by calling postModel, so the caller learns
 * when the animation is over.
 */
package com.quaberio.cn1diloti;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaberio.cn1diloti.components.Board;
import com.quaberio.cn1diloti.components.Card;
import com.quaberio.cn1diloti.components.Deck;
import com.quaberio.cn1diloti.components.Hand;
import com.quaberio.cn1diloti.components.OtherPlayer;
import com.quaberio.cn1diloti.controller.Player;
import com.quaberio.cn1diloti.util.Pair;
import com.quaberio.cn1diloti.util.VoidFunction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds only the collaborators passed in; all per-animation state (counters, coordinates, cards)
 * lives in the closures built by each call, so overlapping animations don't share counters.
 */
public class AnimationDelegate {
    private final Hand hand;
    private final Board board;
    private final Deck deck;
    /**
     * Opponent views keyed by Player; dealOther looks up every player other than me here, so each
     * opponent seat needs an entry.
     */
    private final Map<Player, OtherPlayer> otherPlayers;
    private final RelativeLayout glasspane;
    private final boolean smallScreen;
    private final Player me;
    /**
     * Called once an action's animations have fully finished, with the player who acted, or with
     * null after a deal.
     */
    private final VoidFunction<Player> postModel;
    /**
     * Multiplier that adjustByNumPlayers applies to the 500 ms drop, take and join animations; the
     * 800 ms deal animations and the 1250 ms Xeri banner are never scaled.
     */
    private final double fourPlayerAnimationDurationAdjustment;
    public AnimationDelegate(Hand hand, Board board, Deck deck,
            Map<Player, OtherPlayer> otherPlayers, RelativeLayout glasspane,
            boolean smallScreen, Player me, double fourPlayerAnimationDurationAdjustment, VoidFunction<Player> postModel) {
        this.hand = hand;
        this.board = board;
        this.deck = deck;
        this.otherPlayers = otherPlayers;
        this.glasspane = glasspane;
        this.smallScreen = smallScreen;
        this.me = me;
        this.postModel = postModel;
        this.fourPlayerAnimationDurationAdjustment = fourPlayerAnimationDurationAdjustment;
    }
    /**
     * Only four-player games are rescaled; for example, 500 ms with a multiplier of 0.8 becomes
     * (int) 400.0 = 400 ms, and the cast truncates any fraction.
     */
    private int adjustByNumPlayers(int duration) {
        return me.numPlayers == 4 ? (int)(duration * fourPlayerAnimationDurationAdjustment) : duration;
    }
    
    /**
     * The chain deals every set to every player in turn; only after the last hand card lands do
     * the optional four board cards go out, and postModel(null) fires at the very end either way.
     */
    public void deal(final Player first, final boolean putBoardCards) {
        this.buildDealRunnableChain(first, new VoidFunction<Integer>() {
            @Override public void call(Integer param) {
                if (putBoardCards) {
                    dealCardsToBoard(new Runnable() {
                        @Override public void run() {
                            postModel.call(null);
                        }
                    });
                } else {
                    postModel.call(null);
                }
            }
        }).call(0);
    }

    /**
     * Each pass wraps the previous function, so the last set built is the outermost and runs
     * first; with two players this yields set 1, then set 2, then afterDeal.
     */
    private VoidFunction<Integer> buildDealRunnableChain(final Player first, final VoidFunction<Integer> afterDeal) {
        VoidFunction<Integer> funcPtr = afterDeal;
        for (int i = 0; i < getNumSetsPerDeal(first.numPlayers); ++i) {
            funcPtr = buildDealRunnableChainForSet(first, funcPtr);
        }
        return funcPtr;
    }

    /**
     * The per-player chain is built only when the set starts, so deck.drawCards runs in seat order
     * as each player's turn in the chain arrives.
     */
    private VoidFunction<Integer> buildDealRunnableChainForSet(final Player first, final VoidFunction<Integer> afterDeal) {
        return new VoidFunction<Integer>() {
            @Override public void call(Integer param) {
                VoidFunction<Integer> funcPtr = afterDeal;
                // Starts from the seat before first and walks backwards, wrapping each seat around
                // the chain built so far. With seats A, B, C where A.prev()=C, the wraps go C, B,
                // A, so the calls run A, B, C.
                Player ptr = first.prev();
                do {
                    if (ptr == me) {
                        funcPtr = dealMe(getNumCardsPerSet(ptr.numPlayers), funcPtr);
                    } else {
                        funcPtr = dealOther(otherPlayers.get(ptr), getNumCardsPerSet(ptr.numPlayers), funcPtr);
                    }
                    ptr = ptr.prev();
                } while (ptr != first.prev());
                // first is the outermost wrapper, so dealing starts with first and each player's
                // step calls the next when it completes.
                funcPtr.call(param);
            }
        };
    }
    /**
     * Two-player games deal two sets per round; every other player count deals one.
     */
    public static int getNumSetsPerDeal(int numPlayers) {
        return numPlayers == 2 ? 2 : 1;
    }
    /**
     * Two players receive 2 sets of 3 = 6 cards each per deal; any other count receives 1 set of
     * 4.
     */
    public static int getNumCardsPerSet(int numPlayers) {
        final int result;
        if (numPlayers == 2) {
            result = 3;
        } else {
            result = 4;
        }
        return result;
    }
    private VoidFunction<Integer> dealMe(final int numCards,
            final VoidFunction<Integer> callAfter) {
        return new VoidFunction<Integer>() {
            @Override public void call(final Integer param) {
                // Each dealt card reports completion separately, so this counter lets the chain
                // continue only after all numCards cards have landed in the hand.
                final AtomicInteger count = new AtomicInteger(0);
                dealCardsToHand(deck.drawCards(numCards),
                        new Runnable() {
                            @Override public void run() {
                                // Comparing with >= instead of == keeps the chain moving exactly
                                // once even if the count overshoots; with 3 cards, the call
                                // happens on the third completion.
                                if (count.incrementAndGet() >= numCards) {
                                    callAfter.call(param);
                                }
                            }
                        });
            }
        };
    }
    private VoidFunction<Integer> dealOther(final OtherPlayer otherPlayer, final int numCards,
            final VoidFunction<Integer> callAfter) {
        return new VoidFunction<Integer>() {
            @Override public void call(final Integer param) {
                // Opponent cards are added directly with no animation, so the chain moves on to
                // the next seat immediately.
                otherPlayer.addCards(deck.drawCards(numCards));
                callAfter.call(param);
            }
        };
    }
    private void dealCardsToBoard(final Runnable onCompletion) {
        // The four board cards are drawn at once on the calling thread; only the staggering
        // happens in the background.
        final Card[] forBoard = deck.drawCards(4);
        // The background thread exists only to sleep between cards; all view work is posted back
        // to the main thread by animateCardToBoard.
        Thread t = new Thread() {
            @Override
            public void run() {
                final AtomicInteger faceCount = new AtomicInteger(0);
                final AtomicInteger regCount = new AtomicInteger(0);
                for (int i = 0; i < forBoard.length; ++i) {
                    final Card card = forBoard[i];
                    if (i > 0) {
                        // 200 ms gaps between successive cards; an interruption just skips the
                        // rest of that pause.
                        try { Thread.sleep(200); } catch (InterruptedException e) { ; }
                    }
                    // Only the fourth card, which starts last, carries onCompletion; the other
                    // cards pass null, which makeDealToBoardAnimation tolerates.
                    animateCardToBoard(card, faceCount, regCount,
                            i == forBoard.length - 1 ? onCompletion : null);
                }
            }
        };
        // Daemon status keeps this helper thread from holding the process open.
        t.setDaemon(true);
        t.start();
    }
    private void animateCardToBoard(
            final Card card, final AtomicInteger faceCount, final AtomicInteger regCount, final Runnable onCompletion) {
        //! we have to post this on the handler or else the card won't get added to the glasspane
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // The card is added and measured on the main looper, so the deck position is read there as
        // well.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                final int[] fromCoords = new int[2];
                deck.getLocationOnScreen(fromCoords);
                doAnimateCardToBoard(card, fromCoords, faceCount, regCount, onCompletion);
            }
        });
    }
    private void doAnimateCardToBoard(final Card card, final int[] fromCoords,
            final AtomicInteger faceCount, final AtomicInteger regCount,
            final Runnable onCompletion) {
        // Registered before addView so the layout pass caused by adding the card delivers its real
        // position; the listener removes itself so it fires only once.
        card.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public synchronized void onGlobalLayout() {
                card.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int[] coords = new int[2];
                final int idx;
                // Face cards and other cards keep separate indexes shared by all four deals, so
                // the board can place each kind in its own sequence of slots (0, 1, … per kind).
                if(card.cardModel.isFaceCard()) {
                    idx = faceCount.getAndIncrement();
                } else {
                    idx = regCount.getAndIncrement();
                }
                // The board fills coords with the destination for this card's kind and index; the
                // animation then moves the card from its current left/top to there.
                board.getDestinationCoordinatesForDeal(card, coords, idx);
                Animation animation = makeDealToBoardAnimation(
                        card, coords[0], coords[1], onCompletion);
                card.startAnimation(animation);
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Hand.newWidthDp, Hand.newHeightDp);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        // Starts the card at the deck's screen x and one card height above the deck's screen y.
        params.setMargins(fromCoords[0], fromCoords[1] - Hand.newHeightDp, 0, 0);
        glasspane.addView(card, params);
    }
    private void dealCardsToHand(
            final Card[] cards, final Runnable onCompletion) {
        final int[] gp_loc = new int[2];
        // The glasspane's screen offset converts the hand's screen coordinates into
        // glasspane-relative margins below.
        glasspane.getLocationOnScreen(gp_loc);
        // Fires after the cards added below have been laid out, so each card's getLeft/getTop is
        // valid when its animation delta is computed.
        glasspane.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                glasspane.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                List<Pair<Card, Animation>> animations = new ArrayList<Pair<Card, Animation>>(cards.length);
                // Each call to getDestinationCoordinatesForDraw overwrites coords, and the values
                // are copied into the animation immediately, so reuse is harmless.
                int[] coords = new int[2]; // do this outside the loop so we reuse the object
                for (int i = 0; i < cards.length; ++i) {
                    hand.getDestinationCoordinatesForDraw(coords, i);
                    animations.add(new Pair<Card, Animation>(cards[i],
                            makeDealToHandAnimation(cards[i], coords[0] - gp_loc[0], coords[1] - gp_loc[1], i, onCompletion)));
                }
                // All animations are built first and then started together, so the cards of a set
                // fly in at the same time.
                for (Pair<Card, Animation> pair : animations) {
                    pair.first.startAnimation(pair.second);
                }
            }
        });
        int[] d = new int[2];
        deck.getLocationOnScreen(d);
        for (int i = 0; i < cards.length; ++i) {
            Card card = cards[i];
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Hand.newWidthDp, Hand.newHeightDp);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            // Every card starts stacked at the same spot, one card height above the deck's screen
            // position.
            params.setMargins(d[0], d[1] - Hand.newHeightDp, 0, 0);
            glasspane.addView(card, params);
        }
    }
    private TranslateAnimation makeDealToHandAnimation(
            final Card card, final int toMarginX, final int toMarginY, final int idx, final Runnable onCompletion) {
        // The animation moves by the difference between the current and target positions; a card
        // at left 100 heading to 40 moves by -60 px.
        int fromMarginX = card.getLeft();
        int fromMarginY = card.getTop();
        TranslateAnimation animation = new TranslateAnimation(0, toMarginX - fromMarginX, 0,
                toMarginY - fromMarginY);
        // Hand deals use a fixed 800 ms regardless of player count.
        animation.setDuration(800);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation)  { ; }
            @Override public void onAnimationEnd(Animation animation)    {
                // The view is cleared before it is reparented; commitDealToHandAnimation then
                // moves it into the hand before onCompletion advances the deal counter.
                card.clearAnimation();
                commitDealToHandAnimation(card, idx);
                onCompletion.run();
            }
            @Override public void onAnimationRepeat(Animation animation) { ; }
        });
        return animation;
    }
    /**
     * Takes the card off the glasspane and hands it to the hand's first empty slot. The set's
     * cards land in the order idx, and each earlier one has filled a slot, so this is the idx-th
     * empty slot that the animation was aimed at.
     */
    private void commitDealToHandAnimation(Card card, int idx) {
        ViewGroup parent = (ViewGroup)card.getParent();
        removeViewForParent(parent, card);
        hand.addCard(card, 0);
    }
    private void animateXeri() {
        // MyTextView keeps its largest measure specs, so the banner keeps its measured size while
        // it slides.
        final MyTextView tv = new MyTextView(glasspane.getContext());
        tv.setText(" Xeri! ");
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallScreen ? 18 : 24);
        tv.setTypeface(null, Typeface.ITALIC);
        tv.setBackgroundResource(R.drawable.border);
        tv.setBackgroundColor(Color.YELLOW);
        // Padding is given in dp and converted to pixels with the display metrics: 7 dp on small
        // screens, otherwise 10.
        int padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, smallScreen ? 7 : 10,
                tv.getResources().getDisplayMetrics());
        tv.setPadding(padding, padding, padding, padding);
        final int[] gp = new int[2];
        glasspane.getLocationOnScreen(gp);
        // The slide starts only after the banner has been laid out, since moveXeriAcrossTheScreen
        // needs its left, top and width.
        glasspane.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                tv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                moveXeriAcrossTheScreen(tv);
            }
        });
        LinearLayout boardLayout = board.toplevel;
        ViewGroup boardParent = (ViewGroup)boardLayout.getParent();
        int[] b = new int[2];
        boardParent.getLocationOnScreen(b);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Places the banner's left edge at the glasspane width plus the board parent's x offset
        // within the glasspane, and its top at one eighth of the board parent's height below that
        // parent's top. With equal origins and a width of 800 px, it starts at x = 800, just past
        // the right edge.
        params.setMargins(glasspane.getWidth() + b[0] - gp[0], boardParent.getHeight() / 8 + b[1] - gp[1], 0, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        glasspane.addView(tv, params);
    }
    public void doDrop(final Card card, final Player player) {
        // Lifts the played card onto the glasspane and, after the next layout, sends it to its
        // drop position on the board; commitDropAnimation finishes the move.
        putCardsOntoGlassPane(card, player, new CardsOntoGlasspaneReassignmentListener() {
            @Override public void onReassignment() {
                int[] coords = new int[2];
                board.getDestinationCoordinatesForDropOrJoin(card, coords);
                Animation animation = makeDropAnimation(card, coords[0], coords[1], player);
                card.startAnimation(animation);
            }
        });
    }
    public void doTake(final Card card, final Player player,
            final List<Card> fromBoard, boolean isXeri) {
        // The Xeri banner runs on its own and never delays the take or postModel.
        if (isXeri) {
            animateXeri();
        }
        // Join values on the captured board cards are hidden before those cards are lifted off the
        // board.
        board.hideJoinValues(fromBoard);
        putCardsOntoGlassPane(card, player, new CardsOntoGlasspaneReassignmentListener() {
            @Override public void onReassignment() {
                // Raising the played card makes it draw above the captured cards as they gather.
                card.bringToFront();
                final int[] boardCenter = new int[2];
                board.getBoardCenterForCardPlacement(boardCenter);
                List<Pair<Card, Animation>> animations =
                        new ArrayList<Pair<Card, Animation>>(fromBoard.size() + 1);
                // One completion is expected for the played card plus one per board card; with two
                // captured cards, the third completion starts the move off screen.
                final AtomicInteger doneCount = new AtomicInteger(0);
                final VoidFunction<Card> cardsToOffscreenRunnable = new VoidFunction<Card>() {
                    @Override public void call(Card param) {
                        if (doneCount.incrementAndGet() == (fromBoard.size() + 1)) {
                            moveCardsFromCenterToOffscreen(card, player, fromBoard);
                        }
                    }
                };
                final Interpolator interpolator = new DecelerateInterpolator();
                // The played card is listed first, and every card heads to the same board centre
                // with one shared interpolator.
                animations.add(new Pair<Card, Animation>(card,
                        makeGlasspaneAnimation(card, boardCenter[0], boardCenter[1],
                                interpolator, cardsToOffscreenRunnable)));
                for (Card card : fromBoard) {
                    animations.add(new Pair<Card, Animation>(card,
                            makeGlasspaneAnimation(card, boardCenter[0], boardCenter[1],
                                    interpolator, cardsToOffscreenRunnable)));
                }
                for (Pair<Card, Animation> pair : animations) {
                    pair.first.startAnimation(pair.second);
                }
            }
        }, fromBoard.toArray(new Card[fromBoard.size()]));
    }
    public void doJoin(final Card card, final Player player,
            final List<Card> fromBoard, final int value) {
        // Mirrors doTake, but the cards gather on the join destination and become a new board slot
        // instead of leaving the screen.
        board.hideJoinValues(fromBoard);
        putCardsOntoGlassPane(card, player, new CardsOntoGlasspaneReassignmentListener() {
            @Override public void onReassignment() {
                card.bringToFront();
                final int[] destCoord = new int[2];
                // The destination is computed from the played card, and the captured board cards
                // converge on that same point.
                board.getDestinationCoordinatesForDropOrJoin(card, destCoord);
                List<Pair<Card, Animation>> animations =
                        new ArrayList<Pair<Card, Animation>>(fromBoard.size() + 1);
                final AtomicInteger doneCount = new AtomicInteger(0);
                final VoidFunction<Card> commitJoinCallback = new VoidFunction<Card>() {
                    @Override public void call(Card param) {
                        // Only after the played card and every captured card have arrived is the
                        // join committed, so commitJoinAnimation sees all of them in place.
                        if (doneCount.incrementAndGet() == (fromBoard.size() + 1)) {
                            commitJoinAnimation(card, player, fromBoard, value);
                        }
                    }
                };
                final Interpolator interpolator = new DecelerateInterpolator();
                animations.add(new Pair<Card, Animation>(card,
                        makeGlasspaneAnimation(card, destCoord[0], destCoord[1],
                                interpolator, commitJoinCallback)));
                for (Card card : fromBoard) {
                    animations.add(new Pair<Card, Animation>(card,
                            makeGlasspaneAnimation(card, destCoord[0], destCoord[1],
                                    interpolator, commitJoinCallback)));
                }
                for (Pair<Card, Animation> pair : animations) {
                    pair.first.startAnimation(pair.second);
                }
            }
        }, fromBoard.toArray(new Card[fromBoard.size()]));
    }
    private void moveCardsFromCenterToOffscreen(final Card card, final Player player,
            final List<Card> fromBoard) {
        int[] offscreen = new int[2];
        // The target is a point off screen chosen from the acting player.
        board.getBoardOffscreenForCardPlacement(player, offscreen);
        List<Pair<Card, Animation>> animations =
                new ArrayList<Pair<Card, Animation>>(fromBoard.size() + 1);
        final AtomicInteger count = new AtomicInteger(0);
        VoidFunction<Card> func = new VoidFunction<Card>() {
            @Override public void call(Card param) {
                // Each card leaves the glasspane as soon as its own animation and layout finish;
                // postModel waits until all fromBoard.size() + 1 cards are gone.
                ViewGroup parent = (ViewGroup)param.getParent();
                removeViewForParent(parent, param);
                if (count.incrementAndGet() == (fromBoard.size() + 1)) {
                    postModel.call(player);
                }
            }
        };
        // Accelerating out of the centre follows the decelerating gather used by doTake.
        final Interpolator interpolator = new AccelerateInterpolator();
        animations.add(new Pair<Card, Animation>(card,
                makeGlasspaneAnimation(card, offscreen[0], offscreen[1],
                        interpolator, func)));
        for (Card c : fromBoard) {
            animations.add(new Pair<Card, Animation>(c,
                    makeGlasspaneAnimation(c, offscreen[0], offscreen[1],
                            interpolator, func)));
        }
        for (Pair<Card, Animation> pair : animations) {
            pair.first.startAnimation(pair.second);
        }
    }
    private void commitJoinAnimation(
            final Card card, final Player player, final Iterable<Card> fromBoard, final int value) {
        // The new slot is built from copies made with the Card copy constructor: the board cards
        // first, then the played card. The originals stay on the glasspane for now.
        List<Card> clonedCards = new ArrayList<Card>();
        for (Card bcard : fromBoard) {
            clonedCards.add(new Card(bcard));
        }
        clonedCards.add(new Card(card));
        // The first copy is the first captured board card, or the played card when fromBoard is
        // empty; its layout signals that the new slot is on screen.
        final Card clonedCard = clonedCards.get(0);
        // Registered before addSlot so that the layout caused by adding the copies triggers it; it
        // fires once.
        clonedCard.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                clonedCard.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // The originals are removed only after the copies have been laid out, so the cards
                // stay visible throughout.
                for (Card fbCard : fromBoard) {
                    removeViewForParent((ViewGroup) fbCard.getParent(), fbCard);
                }
                removeViewForParent((ViewGroup) card.getParent(), card);
                // postModel waits until the board has finished unfurling the new slot.
                board.unfurlBoardSlot(clonedCard, new Runnable() {
                    @Override public void run() {
                        postModel.call(player);
                    }
                });
            }
        });
        // Adds the copies as a slot carrying the join value and the acting player.
        board.addSlot(value, player, clonedCards.toArray(new Card[clonedCards.size()]), true);
    }
    private TranslateAnimation makeDropAnimation(
            final Card card, final int toMarginX, final int toMarginY, final Player player) {
        int fromMarginX = card.getLeft();
        int fromMarginY = card.getTop();
        TranslateAnimation animation = new TranslateAnimation(0, toMarginX - fromMarginX, 0,
                toMarginY - fromMarginY);
        // Drops use no explicit interpolator, only the 500 ms duration adjusted for player count.
        animation.setDuration(adjustByNumPlayers(500));
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation)  { ; }
            @Override public void onAnimationEnd(Animation animation)    {
                card.clearAnimation();
                commitDropAnimation(card, player);
            }
            @Override public void onAnimationRepeat(Animation animation) { ; }
        });
        return animation;
    }
    private void commitDropAnimation(Card card, Player player) {
        ViewGroup parent = (ViewGroup)card.getParent();
        removeViewForParent(parent, card);
        // The card goes from the glasspane into its own new board slot before the model is told
        // the drop is done.
        board.addSlot(card);
        postModel.call(player);
    }
    /**
     * parent must be non-null; calling this on a card with no parent throws a
     * NullPointerException.
     */
    public static void removeViewForParent(ViewGroup parent, View view) {
        parent.removeView(view);
    }
    /**
     * Called once, at the first global layout after putCardsOntoGlassPane has moved its cards,
     * when their glasspane positions are valid.
     */
    private static interface CardsOntoGlasspaneReassignmentListener {
        void onReassignment();
    }
    private void putCardsOntoGlassPane(
            final Card handCard, final Player player,
            final CardsOntoGlasspaneReassignmentListener
                cardsOntoGlasspaneReassignmentListener,
            final Card ... boardCards) {
        // Registered before any view moves, so the layout these changes cause triggers the
        // callback exactly once.
        glasspane.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                glasspane.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                cardsOntoGlasspaneReassignmentListener.onReassignment();
            }
        });
        final int[] loc = new int[2]; // do this outside the loop so we reuse the object
        final int[] gp_loc = new int[2];
        glasspane.getLocationOnScreen(gp_loc);
        // Layout animations stay on while cards are pulled off the board, so the remaining board
        // cards animate into the gaps; they are switched off again after the loop.
        board.enableLayoutAnimations(adjustByNumPlayers(500));
        // Index -1 stands for the hand card, so it is handled before the board cards with a single
        // loop.
        for (int i = -1; i < boardCards.length; ++i) {
            final Card card;
            if (i == -1) {
                card = handCard;
            } else {
                card = boardCards[i];
            }
            card.normal();
            // An opponent's card isn't removed from any parent here; it is added straight onto the
            // glasspane at an off-screen start point for that seat.
            if (i == -1 && player != me) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Hand.newWidthDp, Hand.newHeightDp);
                int gp_w = glasspane.getWidth();
                int xOffset = getXCardOffsetForMoveStart(player.playerType, gp_w);
                int yOffset = getYCardOffsetForMoveStart(player.playerType);
                params.setMargins(xOffset, yOffset, 0, 0);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                glasspane.addView(card, params);
            } else {
                // My card and the board cards are re-added at the same on-screen spot they
                // occupied; for example, a card at screen (300, 900) over a glasspane at (0, 75)
                // gets margins (300, 825).
                card.getLocationOnScreen(loc);
                ViewGroup parent = (ViewGroup) card.getParent();
                removeViewForParent(parent, card);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Hand.newWidthDp, Hand.newHeightDp);
                params.setMargins(loc[0] - gp_loc[0], loc[1] - gp_loc[1], 0, 0);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                glasspane.addView(card, params);
            }
        }
        // Turning layout animations off here keeps later board changes from animating.
        board.disableLayoutAnimations();
    }
    /**
     * Horizontal start for an opponent's card relative to the glasspane: one card width past the
     * left edge, centred, or one card width past the right edge. For example, with gp_w 800 and a
     * card width of 100, the centred case gives (800 - 100) / 2 = 350.
     */
    private static int getXCardOffsetForMoveStart(int playerType, int gp_w) {
        final int xOffset;
        switch (playerType) {
            case Player.PLAYER_TYPE_OTHER:
                xOffset = -Hand.newWidthDp;
                break;
            case Player.PLAYER_TYPE_OTHER2:
                xOffset = (gp_w - Hand.newWidthDp) / 2;
                break;
            case Player.PLAYER_TYPE_OTHER3:
                xOffset = Hand.newWidthDp + gp_w;
                break;
            default:
                // Any player type other than the three opponent types throws, so callers may pass
                // opponents only.
                throw new Error("impossible");
        }
        return xOffset;
    }
    /**
     * Vertical start: the centred opponent's card begins one card height above the top; the side
     * opponents' cards begin at the top.
     */
    private static int getYCardOffsetForMoveStart(int playerType) {
        final int yOffset;
        switch (playerType) {
            case Player.PLAYER_TYPE_OTHER:
                yOffset = 0;
                break;
            case Player.PLAYER_TYPE_OTHER2:
                yOffset = -Hand.newHeightDp;
                break;
            case Player.PLAYER_TYPE_OTHER3:
                yOffset = 0;
                break;
            default:
                throw new Error("impossible");
        }
        return yOffset;
    }
    private TranslateAnimation makeGlasspaneAnimation(
            final Card card, final int toMarginX, final int toMarginY,
            final Interpolator interpolator,
            final VoidFunction<Card> onAnimationComplete) {
        // The delta is measured from the card's current layout position, which is why callers run
        // the animation only after a layout pass.
        int fromMarginX = card.getLeft();
        int fromMarginY = card.getTop();
        TranslateAnimation animation = new TranslateAnimation(0, toMarginX - fromMarginX, 0,
                toMarginY - fromMarginY);
        animation.setDuration(adjustByNumPlayers(500));
        animation.setInterpolator(interpolator);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation)  { ; }
            @Override public void onAnimationEnd(Animation animation)    {
                card.clearAnimation();
                // Moving the margins to the target makes the card stay at the end point once the
                // animation is cleared.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)card.getLayoutParams();
                layoutParams.topMargin =  toMarginY;
                layoutParams.leftMargin = toMarginX;
                // The completion waits for the relayout, so a following animation, such as the
                // move off screen after a take, reads the card's new left/top instead of the old
                // ones.
                card.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override public void onGlobalLayout() {
                        card.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        onAnimationComplete.call(card);
                    }
                });
                card.requestLayout();
            }
            @Override public void onAnimationRepeat(Animation animation) { ; }
        });
        return animation;
    }
    /**
     * Banner text view whose measured size never shrinks while it slides.
     */
    private static final class MyTextView extends TextView {
        private int maxMeasureX, maxMeasureY;
        public MyTextView(Context context) {
            super(context);
        }
        @Override public void onMeasure(int measureX, int measureY) {
            // Keeps the numerically largest measure spec seen so far on each axis and always
            // measures with those.
            maxMeasureX = Math.max(measureX, maxMeasureX);
            maxMeasureY = Math.max(measureY, maxMeasureY);
            super.onMeasure(maxMeasureX, maxMeasureY);
        }
    }
    private TranslateAnimation makeDealToBoardAnimation(
            final Card card, final int toMarginX, final int toMarginY,
            final Runnable onCompletion) {
        // Same delta scheme as the hand deal, taken from the card's position after it was added at
        // the deck.
        int fromMarginX = card.getLeft();
        int fromMarginY = card.getTop();
        TranslateAnimation animation = new TranslateAnimation(0, toMarginX - fromMarginX, 0,
                toMarginY - fromMarginY);
        animation.setDuration(800);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation)  { ; }
            @Override public void onAnimationEnd(Animation animation)    {
                card.clearAnimation();
                // The card is placed into a board slot before onCompletion runs, so the last card
                // is on the board when the deal finishes.
                moveCardToBoard(card);
                if (onCompletion != null) {
                    onCompletion.run();
                }
            }
            @Override public void onAnimationRepeat(Animation animation) { ; }
        });
        return animation;
    }
    private void moveXeriAcrossTheScreen(TextView tv) {
        int fromMarginX = tv.getLeft();
        int fromMarginY = tv.getTop();
        // The banner ends fully past the left edge: its x moves from its start to minus its own
        // width, while y stays the same.
        int toMarginX = -tv.getWidth();
        int toMarginY = fromMarginY;
        TranslateAnimation animation = new TranslateAnimation(0, toMarginX - fromMarginX, 0,
                toMarginY - fromMarginY);
        // A fixed 1250 ms; the banner is removed from the glasspane when the slide ends.
        animation.setDuration(1250);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation)  { ; }
            @Override public void onAnimationEnd(Animation animation)    {
                tv.clearAnimation();
                glasspane.removeView(tv);
            }
            @Override public void onAnimationRepeat(Animation animation) { ; }
        });
        tv.startAnimation(animation);
    }
    /**
     * Reparents a dealt card from the glasspane into a new board slot.
     */
    private void moveCardToBoard(Card card) {
        ViewGroup parent = (ViewGroup)card.getParent();
        removeViewForParent(parent, card);
        board.addSlot(card);
    }
}
