/*
 * Lays out the cards on the table as two horizontal rows of slots, face cards above and the other
 * cards below, and handles panning, selection and card-placement coordinates for that layout. Each
 * slot stacks one or more overlapping card views, with an optional join-value label whose border
 * depends on the owning player. Touch events move both rows together through a running drag offset
 * that is added to an accumulated offset when the finger lifts, and a double tap animates both
 * back to zero. Selection greys slots, getSelected reads them back as card models, and the
 * coordinate helpers give other code window positions for dealing, dropping and off-screen moves.
 */
package com.quaberio.cn1diloti.components;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaberio.cn1diloti.R;
import com.quaberio.cn1diloti.controller.CardModel;
import com.quaberio.cn1diloti.controller.Player;
import com.quaberio.cn1diloti.util.DoubleClickListener;
import com.quaberio.cn1diloti.util.DoubleClickRecognizer;
import com.quaberio.cn1diloti.util.LayoutTools;
import com.quaberio.cn1diloti.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class Board {

    private static final String TAG = Board.class.getSimpleName();

    private static final long BOARD_RESET_DURATION = 680;
    private static final int PADDING = Hand.newMarginDp / 2;
    private static final int DOWNWARD_OFFSET_FOR_JOIN_LABEL = Hand.newWidthDp * 6 / 8;

    public final LinearLayout toplevel;
    private final SlotRow faceslots;
    private final SlotRow regslots;
    private final DoubleClickRecognizer recognizer = new DoubleClickRecognizer();

    private Float currentMarginX = null;
    private Float currentMarginY = null;

    private int globalMarginX = 0;
    private int globalMarginY = 0;

    private Float prevBoardX = null;
    private Float prevBoardY = null;

    public Board(LinearLayout toplevel, boolean smallScreen) {
        this.toplevel = toplevel;

        // Initialisation for face slots
        this.faceslots = new SlotRow(toplevel.getContext());
        // Initialisation for regular slots
        this.regslots = new SlotRow(toplevel.getContext());

        // Small screens get a fifth of a card height as margin and others five eighths; the face
        // row is also shifted right by three eighths of a card width.
        final int baseMargin = smallScreen ? (Hand.newHeightDp / 5) : (Hand.newHeightDp * 5 / 8);
        final int faceCardMargin = Hand.newWidthDp * 3 / 8;

        final LinearLayout.LayoutParams faceSlotParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        faceSlotParams.setMargins(baseMargin + faceCardMargin, baseMargin, 0, 0);
        toplevel.addView(faceslots, faceSlotParams);

        final int dropOffset = DOWNWARD_OFFSET_FOR_JOIN_LABEL;
        // The face row reserves room for a full card, the space above the first card taken by the
        // join label, and padding; the regular row below is pulled up by the same label offset so
        // the two rows sit tighter.
        faceslots.setMinimumHeight(Hand.newHeightDp + dropOffset + PADDING);

        final LinearLayout.LayoutParams regSlotParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        regSlotParams.setMargins(baseMargin, -dropOffset, 0, 0);
        toplevel.addView(regslots, regSlotParams);

        // A double tap on the board returns both rows to their untranslated position.
        recognizer.addDoubleClickListener(new DoubleClickListener() {
            @Override
            public void onDoubleClick(View v) {
                resetBoardTranslation();
            }
        });
    }

    public void clear() {
        faceslots.clear();
        regslots.clear();
    }

    /**
     * Each face slot is read through its first card only, so one model is produced per face slot.
     */
    public List<CardModel> faceslotsToModel() {
        final List<CardModel> facecards = new ArrayList<>();

        for (Slot slot : faceslots.slots) {
            facecards.add(slot.cards.get(0).cardModel);
        }
        return facecards;
    }

    /**
     * Fills joinInfo as a side effect: for each slot owned by a player, first is set to the slot's
     * index in the row and second to its join value. joinInfo must hold an entry for every such
     * player, and a slot with a player must also carry a value, since it is unboxed here.
     */
    public List<List<CardModel>> regslotsToModel(Map<Player, Pair<AtomicInteger, AtomicInteger>> joinInfo) {
        final List<List<CardModel>> regcards = new ArrayList<>();

        for (int i = 0; i < regslots.slots.size(); i++) {
            Slot slot = regslots.slots.get(i);
            regcards.add(slot.cardsToModel());
            if (slot.player != null) {
                joinInfo.get(slot.player).first.set(i);
                joinInfo.get(slot.player).second.set(slot.value);
            }
        }
        return regcards;
    }

    public void addSlot(Card card) {
        addSlot(null, null, new Card[]{card});
    }

    public void addSlot(final Integer value, final Player player, final Card[] cards) {
        addSlot(value, player, cards, false);
    }

    /**
     * The row is chosen by the first card alone, so cards must be non-empty and a slot never mixes
     * rows.
     */
    public void addSlot(final Integer value, final Player player, final Card[] cards, final boolean collapsed) {
        final Slot slot = new Slot(toplevel.getContext(), value, player, cards, collapsed);

        if (cards[0].cardModel.isFaceCard()) {
            faceslots.addSlot(slot);
        } else {
            regslots.addSlot(slot);
        }
    }

    /**
     * The row to search is picked from the first model, so the list must not be empty and all
     * models are expected to be in that row.
     */
    public List<Card> findBoardCards(List<CardModel> cardModels) {
        return findCardsInSlots(cardModels, cardModels.get(0).isFaceCard() ? faceslots.slots : regslots.slots);
    }

    /**
     * Returns one card per model, in the order of cardModels, taking the first match in the first
     * slot that has one; models with no match are skipped, so the result can be shorter than the
     * input.
     */
    private static List<Card> findCardsInSlots(Iterable<CardModel> cardModels, List<Slot> slots) {
        final List<Card> retval = new ArrayList<>();

        for (CardModel cardModel : cardModels) {
            for (Slot slot : slots) {
                boolean found = false;
                for (Card card : slot.cards) {
                    if (cardModel.equals(card.cardModel)) {
                        found = true;
                        retval.add(card);
                        break;
                    }
                }
                if (found)
                    break;
            }
        }

        return retval;
    }

    /**
     * Both rows animate their translation to zero together; the accumulated offset is cleared when
     * the second animator ends so later drags start from the origin.
     */
    private void resetBoardTranslation() {
        final List<ObjectAnimator> animators = new ArrayList<>();
        final PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("translationX", 0);
        final PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("translationY", 0);
        animators.add(ObjectAnimator.ofPropertyValuesHolder(faceslots, pvhX, pvhY).setDuration(BOARD_RESET_DURATION));
        animators.add(ObjectAnimator.ofPropertyValuesHolder(regslots, pvhX, pvhY).setDuration(BOARD_RESET_DURATION));
        for (Animator animator : animators) {
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
        }

        animators.get(1).addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                globalMarginX = 0;
                globalMarginY = 0;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        for (ObjectAnimator animator : animators) {
            animator.start();
        }
    }

    /**
     * Both rows always receive the same translation, the committed offset plus the drag in
     * progress, so they pan as one. currentMarginX and currentMarginY must be non-null here.
     */
    private void requestLayout() {
        faceslots.setTranslationX(globalMarginX + currentMarginX);
        faceslots.setTranslationY(globalMarginY + currentMarginY);
        regslots.setTranslationX(globalMarginX + currentMarginX);
        regslots.setTranslationY(globalMarginY + currentMarginY);
    }

    /**
     * Folds the finished drag into the accumulated offset, truncating to int, and clears the drag;
     * a touch-up with no move in between leaves both offsets unchanged. For example global 30 and
     * current 12.6 give a new global of 42.
     */
    private void commitLayout() {
        if (currentMarginX != null) {
            globalMarginX = (int) (globalMarginX + currentMarginX);
            globalMarginY = (int) (globalMarginY + currentMarginY);
            currentMarginX = null;
            currentMarginY = null;
        }
    }

    /**
     * A gesture starts only with a down inside the board, which records the start point; moves
     * then set the drag offset relative to that point, and up commits it. For example a down at
     * (100, 50) and a move to (130, 40) translate both rows by (30, -10) on top of the committed
     * offset. Returns false when no board gesture is active or the action is not handled.
     */
    public boolean onTouchEventHandler(MotionEvent event) {
        boolean mark = true;
        final boolean within = LayoutTools.contains(toplevel, event.getRawX(), event.getRawY());
        final float x = event.getX();
        final float y = event.getY();
        if (within && event.getAction() == MotionEvent.ACTION_DOWN) {
            prevBoardX = x;
            prevBoardY = y;
            // Poke recognizer.
            recognizer.acceptMotionEventAction(MotionEvent.ACTION_DOWN, toplevel);
        } else if (prevBoardX == null) {
            // No down was recorded inside the board, so this event is not consumed.
            mark = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            currentMarginX = x - prevBoardX;
            currentMarginY = y - prevBoardY;
            requestLayout();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            commitLayout();

            prevBoardX = null;
            prevBoardY = null;
            // Poke recognizer.
            recognizer.acceptMotionEventAction(MotionEvent.ACTION_UP, toplevel);
        } else {
            mark = false;
        }

        return mark;
    }

    /**
     * Events outside the board are never selections; inside, the dragged card's kind decides which
     * row is hit-tested.
     */
    public boolean onSelectionHandler(MotionEvent event, boolean srcIsFaceCard) {
        return !LayoutTools.contains(toplevel, event.getRawX(), event.getRawY()) ? false : srcIsFaceCard ? handleFaceCardSelection(event) : handleValueCardSelection(event);
    }

    /**
     * Only one face slot can be grey at a time: all face slots are reset before the hit slot is
     * greyed. Slots already grey are not hit, so tapping them does not toggle.
     */
    private boolean handleFaceCardSelection(MotionEvent event) {
        boolean selected = false;
        for (Slot slot : faceslots.slots) {
            if (slot.isNormal() && slot.contains((int) event.getX(), (int) event.getY())) {
                for (Slot slot2 : faceslots.slots) {
                    slot2.normal();
                }
                slot.grey();
                selected = true;
                break;
            }
        }
        return selected;
    }

    /**
     * Unlike face slots, several regular slots can be grey at once, so their totals can be
     * combined.
     */
    private boolean handleValueCardSelection(MotionEvent event) {
        boolean selected = false;
        for (Slot slot : regslots.slots) {
            if (slot.isNormal() && slot.contains((int) event.getX(), (int) event.getY())) {
                slot.grey();
                selected = true;
                break;
            }
        }
        return selected;
    }

    public void normal() {
        for (Slot slot : faceslots.slots) {
            slot.normal();
        }
        for (Slot slot : regslots.slots) {
            slot.normal();
        }
    }

    /**
     * A grey face slot takes precedence and its cards are returned alone; otherwise the cards of
     * every grey regular slot are concatenated in row order.
     */
    public List<CardModel> getSelected() {
        final List<CardModel> retval = new ArrayList<>();

        for (Slot slot : faceslots.slots) {
            if (!slot.isNormal()) {
                retval.addAll(slot.cardsToModel());
                return retval;
            }
        }
        for (Slot slot : regslots.slots) {
            if (!slot.isNormal()) {
                retval.addAll(slot.cardsToModel());
            }
        }

        return retval;
    }

    /**
     * idx is the position in the row the dealt card is headed for.
     */
    public void getDestinationCoordinatesForDeal(Card card, int[] coords, int idx) {
        if (card.cardModel.isFaceCard()) {
            faceslots.getDestinationCoordinatesForDeal(coords, idx);
        } else {
            regslots.getDestinationCoordinatesForDeal(coords, idx);
        }
    }

    public void getDestinationCoordinatesForDropOrJoin(Card card, int[] coords) {
        if (card.cardModel.isFaceCard()) {
            faceslots.getDestinationCoordinatesForDrop(coords);
        } else {
            regslots.getDestinationCoordinatesForDrop(coords);
        }
    }

    /**
     * Centres on the container holding the board, skipping a HorizontalScrollView wrapper, then
     * subtracts half a card so the result is a top-left corner. For example a container at x 0 and
     * 1000 wide with 80-wide cards gives x 460.
     */
    public void getBoardCenterForCardPlacement(final int[] boardCenter) {
        ViewGroup boardPanel = toplevel;
        ViewGroup hsv = (ViewGroup) boardPanel.getParent();
        if (hsv instanceof HorizontalScrollView) {
            hsv = (ViewGroup) hsv.getParent();
        }
        boardCenter[0] = (int) (hsv.getX() + hsv.getWidth() / 2);
        boardCenter[1] = (int) (hsv.getY() + hsv.getHeight() / 2);
        boardCenter[0] -= Hand.newWidthDp / 2;
        boardCenter[1] -= Hand.newHeightDp / 2;
    }

    /**
     * Both cases use the container's right edge for x; the local player's position is one card
     * height above its bottom edge, other players' one card height above its top edge, so off
     * screen.
     */
    public void getBoardOffscreenForCardPlacement(final Player player, final int[] offscreen) {
        ViewGroup boardPanel = toplevel;
        ViewGroup hsv = (ViewGroup) boardPanel.getParent();
        // Skip the horizontal scroll view wrapper if there is one.
        final ViewGroup sv;
        if (hsv instanceof HorizontalScrollView) {
            sv = (ViewGroup) hsv.getParent();
        } else {
            sv = hsv;
        }

        if (player.isMe) {
            offscreen[0] = (int) (sv.getX() + sv.getWidth());
            offscreen[1] = (int) (sv.getY() + sv.getHeight() - Hand.newHeightDp);
        } else {
            offscreen[0] = (int) (sv.getX() + sv.getWidth());
            offscreen[1] = (int) (sv.getY() - Hand.newHeightDp);
        }
    }

    public void hideJoinValues(List<Card> boardCards) {
        regslots.hideJoinValues(boardCards);
    }

    /**
     * Only CHANGE_DISAPPEARING stays enabled here, so removing a slot makes the remaining ones
     * slide over immediately, with no delay or stagger, while slots appearing or disappearing are
     * not animated.
     */
    private static LayoutTransition createLayoutTransition(long duration) {
        final LayoutTransition lt = new LayoutTransition();
        lt.setDuration(duration);
        // Restrict animations from being triggered by the following types of layout changes.
        lt.disableTransitionType(LayoutTransition.APPEARING);
        lt.disableTransitionType(LayoutTransition.DISAPPEARING);
        lt.disableTransitionType(LayoutTransition.CHANGE_APPEARING);
        lt.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);
        lt.setStagger(LayoutTransition.CHANGE_DISAPPEARING, 0);
        return lt;
    }

    public void enableLayoutAnimations(long duration) {
        faceslots.setLayoutTransition(createLayoutTransition(duration));
        regslots.setLayoutTransition(createLayoutTransition(duration));
    }

    /**
     * A null transition makes later layout changes in either row instant.
     */
    public void disableLayoutAnimations() {
        faceslots.setLayoutTransition(null);
        regslots.setLayoutTransition(null);
    }

    /**
     * Throws if the chosen row has no slots.
     */
    public List<Card> debugGetFirstSlotForTakeWith(Card card) {
        return (card.cardModel.isFaceCard() ? faceslots : regslots).slots.get(0).cards;
    }

    /**
     * Only the regular row is searched, so the card must be in a regular slot; postAction runs
     * once every card in that slot has finished animating.
     */
    public void unfurlBoardSlot(Card cardInSlot, final Runnable postAction) {
        Slot slot = regslots.findSlot(cardInSlot);
        slot.unfurl(postAction);
    }

    /**
     * A horizontal row of slots whose slots list must mirror its child views; Slot removes itself
     * from both once it is empty.
     */
    private static final class SlotRow extends LinearLayout {

        private final List<Slot> slots = new ArrayList<>();

        private SlotRow(Context context) {
            super(context, null);
            setId(LayoutTools.generateViewId());
            setOrientation(HORIZONTAL);
        }

        /**
         * Copies are iterated because removing a slot's last child makes the slot remove itself
         * from this row and from slots. The second pass removes slots that still have children,
         * such as a join label.
         */
        private void clear() {
            for (Slot slot : new ArrayList<>(slots)) {
                for (Card card : new ArrayList<>(slot.cards)) {
                    slot.removeView(card);
                }
            }
            for (Slot slot : new ArrayList<>(slots)) {
                removeView(slot);
                slots.remove(slot);
            }
        }

        private void addSlot(Slot slot) {
            slots.add(slot);
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The right and bottom margins space slots apart; the deal coordinates assume this
            // PADDING between slots.
            params.setMargins(0, 0, PADDING, PADDING);
            addView(slot, params);
        }

        /**
         * x is the window position just past the row's right end, where a new slot will appear; y
         * is the row's offset within its parent plus the top of the outer container and the label
         * offset, so it matches the first card's top.
         */
        private void getDestinationCoordinatesForDrop(int[] coords) {
            final int[] p = new int[2];
            getLocationInWindow(p);

            coords[0] = p[0];
            coords[0] += getWidth();

            ViewGroup boardPanel = (ViewGroup) getParent();
            ViewGroup hsv = (ViewGroup) boardPanel.getParent();
            // Skip the horizontal scroll view wrapper if there is one.
            final ViewGroup sv;
            if (hsv instanceof HorizontalScrollView) {
                sv = (ViewGroup) hsv.getParent();
            } else {
                sv = hsv;
            }

            coords[1] = (int) (getY() + sv.getTop() + DOWNWARD_OFFSET_FOR_JOIN_LABEL);
        }

        /**
         * x steps one card width plus padding per index, so with 80-wide cards and padding 10,
         * index 2 lands 180 past the row's left edge; y is worked out as for drops.
         */
        private void getDestinationCoordinatesForDeal(int[] coords, int idx) {
            final int[] p = new int[2];
            getLocationInWindow(p);

            coords[0] = p[0];
            coords[0] += PADDING * idx + Hand.newWidthDp * idx;

            ViewGroup boardPanel = (ViewGroup) getParent();
            ViewGroup hsv = (ViewGroup) boardPanel.getParent();
            // Skip the horizontal scroll view wrapper if there is one.
            final ViewGroup sv;
            if (hsv instanceof HorizontalScrollView) {
                sv = (ViewGroup) hsv.getParent();
            } else {
                sv = hsv;
            }

            coords[1] = (int) (getY() + sv.getTop() + DOWNWARD_OFFSET_FOR_JOIN_LABEL);
        }

        /**
         * Only slots with a join value whose cards are all in boardCards lose their label.
         */
        private void hideJoinValues(List<Card> boardCards) {
            for (Slot slot : slots) {
                if (slot.value != null) {
                    if (slot.containsAny(boardCards)) {
                        slot.hideJoinValue();
                    }
                }
            }
        }

        /**
         * Returns null when no slot in this row holds the card.
         */
        private Slot findSlot(final Card targetCard) {
            Slot targetSlot = null;
            for (Slot slot : slots) {
                if (slot.cards.contains(targetCard)) {
                    targetSlot = slot;
                    break;
                }
            }
            return targetSlot;
        }
    }

    /**
     * A vertical stack of overlapping card views, with an optional join-value label on top; its
     * card list is fixed at construction.
     */
    private static final class Slot extends RelativeLayout {

        private final Integer value;
        private final Player player;
        private final List<Card> cards;
        private final TextView tv;

        public Slot(Context context) {
            this(context, null, null, new Card[]{});
        }

        private Slot(Context context, Integer value, Player player, Card[] cards) {
            this(context, value, player, cards, /*collapsed*/ false);
        }

        /**
         * The first card is pushed down by the label offset and each later card is placed below
         * the previous one with a negative top margin so they overlap. Collapsed slots use a full
         * card height so the cards cover one another exactly; otherwise each later card shows five
         * sixteenths of the one above, for example 50 of 160 pixels. Each card needs a view id for
         * the BELOW rule.
         */
        private Slot(Context context, Integer value, Player player, Card[] cards, boolean collapsed) {
            super(context, null);

            this.value = value;
            this.player = player;

            setId(LayoutTools.generateViewId());
            this.cards = Collections.unmodifiableList(Arrays.asList(cards));

            final int offset = collapsed ? -Hand.newHeightDp : (-Hand.newHeightDp * 11 / 16);
            for (int i = 0; i < cards.length; i++) {
                final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Hand.newWidthDp, Hand.newHeightDp);
                params.setMargins(0, i != 0 ? offset : DOWNWARD_OFFSET_FOR_JOIN_LABEL, 0, 0);

                if (i == 0) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                } else {
                    params.addRule(RelativeLayout.BELOW, cards[i - 1].getId());
                }
                addView(cards[i], params);
            }

            // The label requires a context that is an Activity and a non-null player, whose type
            // picks the border drawable that replaces the red background set below.
            if (value != null) {
                final int offsetLeft = Hand.newWidthDp / 4 + Hand.newWidthDp / 16;
                tv = new TextView(context, null);
                tv.setText(String.format(Locale.ENGLISH, "%d", value));
                tv.setBackgroundColor(Color.RED);

                final RelativeLayout.LayoutParams joinParams = new RelativeLayout.LayoutParams(DOWNWARD_OFFSET_FOR_JOIN_LABEL * 3 / 5, DOWNWARD_OFFSET_FOR_JOIN_LABEL * 3 / 5);

                joinParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                joinParams.setMargins(offsetLeft, DOWNWARD_OFFSET_FOR_JOIN_LABEL / 2 + DOWNWARD_OFFSET_FOR_JOIN_LABEL / 5, 0, 0);

                addView(tv, joinParams);

                final boolean smallScreen = ((Activity) context).getIntent().getBooleanExtra("smallScreen", false);
                //Overriding text appearance of join value
                tv.setTextAppearance(context,
                        smallScreen ? android.R.style.TextAppearance_DeviceDefault_Small :
                                android.R.style.TextAppearance_DeviceDefault_Medium);
                tv.setGravity(Gravity.CENTER);
                // Keeps the label drawn above the cards, which were added first.
                tv.bringToFront();

                tv.setBackgroundResource(getBorderResourceFor(player.playerType));
            } else {
                tv = null;
            }
        }

        /**
         * Any player type other than the four handled raises an Error.
         */
        private static int getBorderResourceFor(final int playerType) {
            switch (playerType) {
                case Player.PLAYER_TYPE_ME:
                    return R.drawable.join_for_me_border;
                case Player.PLAYER_TYPE_OTHER:
                    return R.drawable.join_for_other_border;
                case Player.PLAYER_TYPE_OTHER2:
                    return R.drawable.join_for_other2_border;
                case Player.PLAYER_TYPE_OTHER3:
                    return R.drawable.join_for_other3_border;
                default:
                    throw new Error("impossible");
            }
        }

        /**
         * x and y are compared against each card in turn, so touching any visible part of the
         * stack hits the slot.
         */
        private boolean contains(int x, int y) {
            boolean retval = false;
            for (Card card : cards) {
                if (LayoutTools.contains(card, x, y)) {
                    retval = true;
                    break;
                }
            }

            return retval;
        }

        /**
         * Only the first card is checked; grey and normal change every card, so the stack stays
         * consistent.
         */
        private boolean isNormal() {
            return cards.get(0).isNormal();
        }

        private void grey() {
            for (Card card : cards) {
                card.grey();
            }
        }

        private void normal() {
            for (Card card : cards) {
                card.normal();
            }
        }

        /**
         * True only when every card of this slot is in the given collection.
         */
        private boolean containsAny(Collection<Card> cardsCollection) {
            return cardsCollection.containsAll(cards);
        }

        private static void removeViewFromParent(final ViewGroup parent, View view) {
            parent.removeView(view);
        }

        /**
         * Goes through the overridden removeView, so a slot left with no children also detaches
         * itself.
         */
        private void hideJoinValue() {
            removeViewFromParent(this, tv);
        }

        /**
         * Once the last child is gone the slot removes itself from its parent row and from that
         * row's slots list; the parent must be a SlotRow.
         */
        @Override
        public void removeViewInLayout(View view) {
            super.removeViewInLayout(view);
            if (getChildCount() == 0) {
                SlotRow rl = (SlotRow) getParent();
                rl.removeViewInLayout(this);
                rl.slots.remove(this);
            }
        }

        @Override
        public void removeView(View view) {
            super.removeView(view);
            if (getChildCount() == 0) {
                SlotRow ll = (SlotRow) getParent();
                ll.removeView(this);
                ll.slots.remove(this);
            }
        }

        /**
         * The post-action runs once, when the counter reaches the number of cards, so it waits for
         * the last of the parallel animations.
         */
        private void unfurl(final Runnable runnable) {
            final List<Animator> animators = new ArrayList<>();
            final AtomicInteger count = new AtomicInteger(0);
            for (int i = 0; i < cards.size(); i++) {
                final Card card = cards.get(i);

                animators.add(createUnfurlAnimatorForCard(i, card, new Runnable() {
                    @Override
                    public void run() {
                        if (count.incrementAndGet() == Slot.this.cards.size()) {
                            runnable.run();
                        }
                    }
                }));
            }

            for (Animator a : animators) {
                a.start();
            }
        }

        /**
         * The first card keeps its label offset, so its animation changes nothing, while each
         * later card moves from full overlap, minus one card height, to the partial overlap of
         * minus eleven sixteenths over 500 ms. Each frame rewrites the card's top margin and sets
         * the layout params again to trigger a new layout.
         */
        private static Animator createUnfurlAnimatorForCard(final int i, final Card card, final Runnable runnable) {
            final int startOffset = i == 0 ? DOWNWARD_OFFSET_FOR_JOIN_LABEL : -Hand.newHeightDp;
            final int offset = -Hand.newHeightDp * 11 / 16;
            final ValueAnimator animator = ValueAnimator.ofInt(startOffset, i != 0 ? offset : DOWNWARD_OFFSET_FOR_JOIN_LABEL);
            animator.setDuration(500);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) card.getLayoutParams();
                    lp.setMargins(0, (Integer) animation.getAnimatedValue(), 0, 0);
                    card.setLayoutParams(lp);
                }
            });

            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                // A cancelled ValueAnimator also calls onAnimationEnd, so the counter still
                // advances on cancel.
                @Override
                public void onAnimationEnd(Animator animation) {
                    runnable.run();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            return animator;
        }

        /**
         * Models come back in stacking order, top card first.
         */
        private List<CardModel> cardsToModel() {
            final List<CardModel> retval = new ArrayList<>();

            for (Card card : cards) {
                retval.add(card.cardModel);
            }
            return retval;
        }
    }

}
