/*
 * Turns touches on the hand and board into TAKE or JOIN requests sent through the Switchboard, and
 * the board gets each event first. A press on a hand card selects it. For non-face cards, the
 * press also starts a long-press timer that switches to join mode. Dragging outside the card
 * forwards events to the board's selection. On release, a request is sent if board cards were
 * selected and the traffic light shows it is my turn. For a join, teaseOutJoinValues builds a
 * temporary EnhancedDilotiValidation from the current hand and board to find which join values
 * pass validation.
 */
package com.quaberio.cn1diloti;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.quaberio.cn1diloti.components.Board;
import com.quaberio.cn1diloti.components.Card;
import com.quaberio.cn1diloti.components.Hand;
import com.quaberio.cn1diloti.components.TrafficLightView;
import com.quaberio.cn1diloti.controller.CardModel;
import com.quaberio.cn1diloti.controller.Player;
import com.quaberio.cn1diloti.events.Switchboard;
import com.quaberio.cn1diloti.events.UIEvent;
import com.quaberio.cn1diloti.events.UIEventType;
import com.quaberio.cn1diloti.util.DialogTools;
import com.quaberio.cn1diloti.util.DoubleClickListener;
import com.quaberio.cn1diloti.util.DoubleClickRecognizer;
import com.quaberio.cn1diloti.util.LayoutTools;
import com.quaberio.cn1diloti.util.Pair;
import com.quaberio.cn1diloti.validation.controller.Move;
import com.quaberio.cn1diloti.validation.model.Card2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class GestureDelegate
{
    private final RelativeLayout controlPanel;
    private final Switchboard switchboard;
    private final Player me;
    private final Board board;
    private final Hand hand;
    private final TrafficLightView trafficLight;
    /**
     * Receives the down and up events of each selected card, so the listener passed in can detect
     * double taps on hand cards.
     */
    private final DoubleClickRecognizer recognizer =
            new DoubleClickRecognizer();
    /**
     * Holds the hand card under the finger since ACTION_DOWN. While it is null, MOVE and UP events
     * fall through as unhandled.
     */
    private Card selected = null;
    /**
     * True while the dragging finger is outside the selected card. Moving back inside resets the
     * board's highlighting.
     */
    private boolean exited;
    private final Handler handler = new Handler();
    /**
     * Set by the long-press timer and cleared on release; it decides whether release sends a JOIN
     * or a TAKE.
     */
    private final AtomicBoolean isJoin = new AtomicBoolean(false);
    private float mDownX;
    private float mDownY;
    /**
     * True from a non-face card press until the finger moves past SCROLL_THRESHOLD on either axis.
     * While true, small movements are ignored so the long press can still fire.
     */
    private boolean isOnClick;
    private static final float SCROLL_THRESHOLD = 10;

    private Runnable mLongPressed = new Runnable()
    {
        public void run()
        {
            setJoinBackground();
        }
    };

    public GestureDelegate(Board board,
                           Hand hand,
                           TrafficLightView trafficLight,
                           RelativeLayout controlPanel,
                           Switchboard switchboard,
                           Player me,
                           DoubleClickListener doubleClickListener)
    {
        this.board = board;
        this.hand = hand;
        this.trafficLight = trafficLight;
        this.controlPanel = controlPanel;
        this.switchboard = switchboard;
        this.me = me;
        this.recognizer.addDoubleClickListener(doubleClickListener);
    }

    public boolean onTouchEvent(MotionEvent event)
    {
        boolean handled = true;
        if (!board.onTouchEventHandler(event))
        {
            if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
                selected = hand.referToCard(event.getX(), event.getY());
                exited = false;
                if (selected != null)
                {
                    selected.grey();
                    recognizer.acceptMotionEventAction(MotionEvent.ACTION_DOWN, selected);
                    if (!selected.cardModel.isFaceCard())
                    {
                        mDownX = event.getX();
                        mDownY = event.getY();
                        isOnClick = true;
                        // Face cards never start the timer, so they cannot enter join mode.
                        handler.postDelayed(mLongPressed,
                                ViewConfiguration.getLongPressTimeout());
                    }
                    return handled;
                }
            }
            if (selected != null && event.getAction() == MotionEvent.ACTION_MOVE)
            {
                if (isOnClick)
                {
                    // For example, after a down at x=100, a move to 108 stays a click and returns
                    // false. A move to 112 ends the click and cancels the long press below.
                    if (Math.abs(mDownX - event.getX()) > SCROLL_THRESHOLD ||
                        Math.abs(mDownY - event.getY()) > SCROLL_THRESHOLD)
                        isOnClick = false;
                    else
                        return false;
                }
                // Any real drag cancels the pending long press, so join mode needs the finger held
                // still for the whole timeout.
                handler.removeCallbacks(mLongPressed);
                boolean inside = LayoutTools.contains(selected, event.getRawX(), event.getRawY());
                if (inside && exited)
                {
                    board.normal();
                    exited = false;
                }
                else if (!inside && !exited)
                {
                    exited = true;
                }
                // Only positions outside the selected card are forwarded, together with the
                // face-card flag, for the board to select cards.
                if (!inside)
                    board.onSelectionHandler(event, selected.cardModel.isFaceCard());
            }
            else if (selected != null && event.getAction() == MotionEvent.ACTION_UP)
            {
                handler.removeCallbacks(mLongPressed);
                recognizer.acceptMotionEventAction(MotionEvent.ACTION_UP, selected);
                List<CardModel> selectedFromBoard = board.getSelected();
                // A release that touched no board card sends nothing. The turn check, which may
                // show an error, runs only when something was selected.
                if (!selectedFromBoard.isEmpty())
                    if (checkIfMyTurn())
                        doTakeOrJoin(selectedFromBoard);
                // The reset runs on every release, whether or not a request was sent, so the next
                // press starts outside join mode.
                hand.normal();
                board.normal();
                unsetJoinBackground();
                selected = null;
            }
            else
                handled = false;
        }
        return handled;
    }

    private void doTakeOrJoin(List<CardModel> selectedFromBoard)
    {
        if (isJoin.get())
        {
            final Card sel = selected;
            final List<Integer> joinValues =
                    teaseOutJoinValues(sel, selectedFromBoard);
            // A single valid value is sent immediately. Otherwise the dialog asks for a value, and
            // if no value validated it enables all of them.
            if (joinValues.size() == 1)
                switchboard.sendUIEvent(new UIEvent(UIEventType.REQ_JOIN, me,
                        sel.cardModel, selectedFromBoard, joinValues.get(0)));
            else
            {
                JoinDialog dialog =
                        new JoinDialog(trafficLight.getContext())
                        {
                            @Override
                            protected boolean isEnabled(int value)
                            {
                                return (joinValues.isEmpty() || joinValues.contains(value));
                            }
                        };
                dialog.setOnDismissListener
                (
                    new DialogInterface.OnDismissListener()
                    {
                         @Override
                         public void onDismiss(DialogInterface dismissed)
                         {
                             JoinDialog dialog = (JoinDialog) dismissed;
                             // value stays null after Cancel, so only an OK choice sends the
                             // request.
                             if (dialog.value != null)
                                 switchboard.sendUIEvent(new UIEvent(
                                         UIEventType.REQ_JOIN, me,
                                         sel.cardModel, selectedFromBoard,
                                         dialog.value, 550));
                         }
                    }
                );
            }
        }
        else
            switchboard.sendUIEvent(new UIEvent(
                    UIEventType.REQ_TAKE, me, selected.cardModel,
                    selectedFromBoard));
    }

    private List<Integer> teaseOutJoinValues(
            Card selected, List<CardModel> boardCards)
    {
        // The engine sees only my hand, with the rememberer off. Every player's join info starts
        // at -1 and is passed to regslotsToModel before the engine reads it.
        EnhancedDilotiValidation edv = new EnhancedDilotiValidation(
                new ValidationModel()
                {
                    private final Map<Player, List<CardModel>> handInfo = new LinkedHashMap<>();
                    private final Map<Player, Pair<AtomicInteger, AtomicInteger>> joinInfo;
                    private final List<List<CardModel>> regBoard;
                    {
                        handInfo.put(me, hand.cardsToModel());
                        joinInfo = new LinkedHashMap<>();
                        for (Player p: me.getAllPlayers())
                            joinInfo.put(p, Pair.create(new AtomicInteger(-1), new AtomicInteger(-1)));
                        regBoard = board.regslotsToModel(joinInfo);
                    }

                    @Override
                    public Map<Player, List<CardModel>> getHandInfo()
                    {
                        return handInfo;
                    }

                    @Override
                    public List<CardModel> getFaceBoard()
                    {
                        return board.faceslotsToModel();
                    }

                    @Override
                    public List<List<CardModel>> getRegBoard()
                    {
                        return regBoard;
                    }

                    @Override
                    public Map<Player, Pair<AtomicInteger, AtomicInteger>> getJoinInfo()
                    {
                        return joinInfo;
                    }
                }, false, me);

        List<Move> joins = edv.getAllJoinMovesForHumanUser();
        Set<Integer> joinValuesToCheck = new LinkedHashSet<>();
        // Keeps join values only from moves that use the selected card, matched on both value and
        // suit. The set drops duplicates and keeps the order in which values were first seen.
        for (Move move: joins)
        {
            Card2 moveCard = move.getCard();
            if (moveCard.value == selected.cardModel.getValue() &&
                moveCard.suit == selected.cardModel.suit)
            {
                joinValuesToCheck.add(move.getJoinValue());
            }
        }

        List<Integer> retval = new ArrayList<>();
        // The move string is "j", then the hand card, then each selected board card as value
        // followed by suit, then the join value. For example, a hand value 3 with a board value 2
        // and join value 5 gives j3<suit>2<suit>5.
        String prefix = "j" + selected.cardModel.getValue() +
                        selected.cardModel.suit;
        for (CardModel card: boardCards)
            prefix = prefix + card.getValue() + card.suit;
        for (int joinValue: joinValuesToCheck)
        {
            String reason = edv.validate(prefix + joinValue, me);
            // A null reason means the engine accepted the move.
            if (reason == null)
                retval.add(joinValue);
        }
        return retval;
    }

    private void setJoinBackground()
    {
        controlPanel.setBackgroundColor(Color.parseColor("#33EE99"));
        hand.toplevel.setBackgroundColor(Color.parseColor("#33EE99"));
        isJoin.set(true);
    }

    private void unsetJoinBackground()
    {
        // Colors are restored only if join mode was on, so a release after a plain take leaves the
        // panel unchanged.
        if (isJoin.get())
        {
            controlPanel.setBackgroundColor(Color.parseColor("#33BBBB"));
            hand.toplevel.setBackgroundColor(Color.parseColor("#33BBBB"));
            isJoin.set(false);
        }
    }

    public boolean checkIfMyTurn()
    {
        boolean myTurn;
        if (!trafficLight.isGreen())
        {
            DialogTools.error(
                    trafficLight.getContext(), "not your turn");
            myTurn = false;
        }
        else
            myTurn = true;
        return myTurn;
    }
}
