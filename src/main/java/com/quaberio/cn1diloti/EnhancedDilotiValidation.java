/*
 * Mirrors the app's hands and board into a DilotiValidation engine so moves can be checked and
 * computer moves chosen. The constructor pairs every player except me with one of the engine's
 * other users, in iteration order, and then loads state from the ValidationModel. prepDvElements
 * loads my hand and then calls prepDvElements2, which reloads opponent hands and rebuilds the
 * board. validate, getAutoMove and getAllJoinMovesForHumanUser query that loaded state, so the
 * prep methods must be rerun after the model changes.
 */
package com.quaberio.cn1diloti;

import com.quaberio.cn1diloti.controller.CardModel;
import com.quaberio.cn1diloti.controller.Player;
import com.quaberio.cn1diloti.util.Pair;
import com.quaberio.cn1diloti.validation.DilotiValidation;
import com.quaberio.cn1diloti.validation.controller.Move;
import com.quaberio.cn1diloti.validation.model.Board;
import com.quaberio.cn1diloti.validation.model.Card2;
import com.quaberio.cn1diloti.validation.model.User;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class EnhancedDilotiValidation
{
    private final boolean initializeRememberer;
    private final DilotiValidation dv;
    private final Player me;
    private final ValidationModel model;
    private final Map<Player, User> ousers = new LinkedHashMap<>();
    private final User huser;
    private final Board board;

    public EnhancedDilotiValidation(
            ValidationModel model, boolean initializeRememberer, Player me)
    {
        this.dv = new DilotiValidation(false, false, 0, false, me.numPlayers);
        this.board = dv.getBoard();
        this.huser = dv.getHumanUser();
        this.model = model;
        this.initializeRememberer = initializeRememberer;
        this.me = me;
        // Needs the engine to supply at least as many other users as there are players besides me;
        // otherwise next() throws NoSuchElementException.
        Iterator<User> ouserIter = dv.getOtherUsers().iterator();
        for (Player player: me.getAllPlayers())
            if (player != me) ousers.put(player, ouserIter.next());
        prepDvElements();
        if (initializeRememberer) for (User ouser: ousers.values())
            ouser.postMove(Move.NOP, -1, false);
    }

    public void prepDvElements()
    {
        huser.clearHand();
        // Null entries in my hand are skipped.
        for (CardModel c: model.getHandInfo().get(me))
            if (c != null)
                huser.addCardToHand(Card2.get(c.getValue(), c.suit));
        prepDvElements2();
    }

    public void prepDvElements2()
    {
        for (User ouser: ousers.values())
            ouser.clearHand();
        Map<Player, Pair<AtomicInteger, AtomicInteger>> joinInfo = model.getJoinInfo();
        // Opponent cards are loaded only when initializeRememberer is set; otherwise their engine
        // hands stay empty after the clear above. Entries for me are skipped here because
        // prepDvElements loads my hand.
        if (initializeRememberer) for (Map.Entry<Player, List<CardModel>> entry: model.getHandInfo().entrySet())
            for (CardModel c: entry.getValue())
            {
                Player player = entry.getKey();
                if (!player.isMe)
                    ousers.get(player).addCardToHand(Card2.get(c.getValue(), c.suit));
            }
        board.clearBoard();
        for (CardModel c: model.getFaceBoard())
            board.addCard(Card2.get(c.getValue(), c.suit));
        // Each regular slot treats its first card as the anchor and the rest as slot cards; for
        // example, a list of 7, 3, 4 gives anchor 7 with slot cards 3 and 4.
        for (int i = 0; i < model.getRegBoard().size(); i++)
        {
            List<CardModel> regCards = model.getRegBoard().get(i);
            List<Card2> slotCards = new ArrayList<>();
            Card2 anchorCard = null;
            for (CardModel slotCard: regCards)
            {
                if (anchorCard == null)
                    anchorCard = Card2.get(slotCard.getValue(), slotCard.suit);
                else
                    slotCards.add(Card2.get(slotCard.getValue(), slotCard.suit));
            }
            boolean added = false;
            // The first player whose join index equals this slot gets the slot registered as their
            // join, with their join value. A slot that no player joined is added as its anchor
            // card only.
            for (Player player: joinInfo.keySet())
            {
                int join_idx = joinInfo.get(player).first.get();
                int join_value = joinInfo.get(player).second.get();
                if (join_idx == -1) continue;
                if (join_idx != i) continue;
                if (player.isMe)
                    board.addCards(huser, anchorCard, slotCards, join_value);
                else
                    board.addCards(ousers.get(player), anchorCard, slotCards, join_value);
                added = true;
                break;
            }
            if (!added)
                board.addCard(anchorCard);
        }
    }

    public String validate(String moveString, Player player)
    {
        // My moves go to the human user, and every other player's moves go to their paired user.
        return dv.validate(moveString, player.isMe ? huser : ousers.get(player));
    }

    public Move getAutoMove(Player player, int moveNum)
    {
        return ousers.get(player).getAutoMove(board, moveNum);
    }

    public List<Move> getAllJoinMovesForHumanUser()
    {
        return huser.getAllJoins(board);
    }
}
