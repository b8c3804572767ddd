package com.quaberio.cn1diloti.validation.controller;

import com.quaberio.cn1diloti.validation.model.Board;
import com.quaberio.cn1diloti.validation.model.Card2;
import com.quaberio.cn1diloti.validation.model.User;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class Validator {
    private Validator() {
    }

    /**
     * Validate the move as a particular action.
     * @param board The current board.
     * @param move The move to validate
     * @param is_basra If <code>true</code> then an impossible action is reported
     *                 as a {@link ValidationException} and not a {@link ValidationError}.
     * @param numPointsPerBasra Number of points per basra
     * @param sweepWith7d If <code>true</code> then a <code>7d</code> must take all the board cards in basra
     * @param allMoves The possible moves, used to reject drops of cards that could take in basra; may be null
     * @return the original move
     */
    public static Move validate(
            final Board board,
            final Move move,
            final boolean is_basra,
            int numPointsPerBasra,
            boolean sweepWith7d,
            List<Move> allMoves
    ) throws ValidationException {
        // The quit move skips every check.
        if (!move.action.equals(Action.q)) {
            final User user = move.user;
            if (!user.handContains(move.hand_card)) {
                throw new ValidationError("card " + move.hand_card + " not in hand for user " + user);
            }
            for (Card2 bc : move.board_cards) {
                if (!board.boardContains(bc)) {
                    throw new ValidationError("card " + bc + " not on the board");
                }
            }
            // A move that touches a join must include all of that join's cards.
            if (!board.refersToFullJoins(move.board_cards)) {
                throw new ValidationException("must include all join cards, not just some");
            }

            if (move.action == Action.d) {
                validateDrop(board, move.user, move.hand_card, is_basra, allMoves);
            } else if (move.action == Action.t) {
                validateTake(board, move.user, move.hand_card, move.board_cards, is_basra, numPointsPerBasra, sweepWith7d);
            } else if (move.action == Action.j && !is_basra) {
                validateJoin(board, move.user, move.hand_card, move.board_cards, move.join_value);
            } else {
                final String msg = "impossible move action for move " + move;
                if (is_basra) throw new ValidationException(msg);
                throw new ValidationError(msg);
            }
        } // otherwise it's the quit move and that's always valid

        return move;
    }

    /**
     * Validate that the card is droppable.
     */
    private static void validateDrop(final Board board, final User user, final Card2 card, final boolean is_basra, List<Move> allMoves) throws ValidationException {
        // Outside basra, a player with a join on the board must take rather than drop.
        if (!is_basra && board.hasJoin(user)) throw new ValidationException("cannot drop a card while you have a join");
        else if (card.value > 10) {
            // Only values 11 to 13 reach the helper, matching the cases it handles.
            if (board.boardContainsValue(card)) throw createFacecardDropValidationException(card);
        }
        // A null allMoves skips this check.
        if (is_basra && allMoves != null) {
            // If we're dropping during a basra, then make sure this card cannot take a board card.
            // If it can, then we should have taken them.
            for (Move move_candidate : allMoves) {
                if (move_candidate.action == Action.t && move_candidate.hand_card.equals(card)) {
                    throw new ValidationException("cannot drop a card that can take cards on the board");
                }
            }
        }
    }

    /**
     * Face cards (K, Q, J resp. 13, 12, 11) cannot be dropped onto the board
     * if a card of the same value is on the board.
     */
    private static ValidationException createFacecardDropValidationException(final Card2 c) {
        final ValidationException retval;
        if (c.value == 11) {
            retval = new ValidationException("cannot drop a Jack while a Jack is on the board");
        } else if (c.value == 12) {
            retval = new ValidationException("cannot drop a Queen while a Queen is on the board");
        } else if (c.value == 13) {
            retval = new ValidationException("cannot drop a King while a King is on the board");
        } else throw new RuntimeException("impossible : card = " + c + ", card.getValue() = " + c.value);
        return retval;
    }

    private static void validateTake(Board board, User user, Card2 card, List<Card2> board_cards, boolean is_basra, int numPointsPerBasra, boolean sweepWith7d) throws ValidationException {
        if (is_basra && card.value == 11) {
            Collection<? extends Card2> all_board_cards = board.asCards();
            // Comparing sizes is enough, because every board card was already checked to be on the
            // board and parsing rejects duplicates.
            if (all_board_cards.size() != board_cards.size()) {
                throw new ValidationException("must take all board cards with a Jack");
            }
        } else if (is_basra && sweepWith7d && card.toString().equals("7d")) {
            Collection<? extends Card2> all_board_cards = board.asCards();
            if (all_board_cards.size() != board_cards.size()) {
                throw new ValidationException("must take all board cards with a 7d");
            }
        } else if (card.value > 10) {
            // Face cards take only a single board card of equal value; the check is in
            // validateTakeFaceCard.
            validateTakeFaceCard(board, user, card, board_cards);
        } else {
            // can't take a face card if you haven't already been validated to take such a card
            for (Card2 c : board_cards) {
                if (c.value > 10) {
                    throw new ValidationException("cannot take a face card " + c + " with a " + card);
                }
            }
            // must be able to take the cards
            for (Card2 b : board_cards) {
                if (b.value > card.value) {
                    throw new ValidationException("cannot take a board card of " + b + " that is larger in value to the hand card of " + card);
                }
            }
            if (board.hasJoin(user)) {
                // If the take leaves this user's join untouched, the hand must still hold a card
                // that can take that join later.
                if (Collections.disjoint(board.joinCards(user), board_cards) && user.getValueFromHand(board.joinValue(user), card) == null) throw new ValidationException("hand will not contain card to take the existing join on the board");
            }
            final boolean b = board.candidateExists(card, board_cards);
            if (!b) throw new ValidationException("cannot take " + board_cards + " with a " + card);
        }
    }

    /**
     * join_value unboxes here; every parsed join move has one, because the constructor reads it
     * from the line.
     */
    private static void validateJoin(final Board board, final User user, final Card2 card, final List<Card2> board_cards, final int join_value) throws ValidationException {
        if (card.value > 10) {
            throw new ValidationException("cannot join cards with a face card");
        }
        // don't allow joins of face cards
        for (final Card2 bc : board_cards) {
            if (bc.value > 10) {
                throw new ValidationException("cannot join face cards");
            }
        }
        // don't allow a join where there is some board card > join_value
        for (final Card2 bc : board_cards) {
            if (bc.value > join_value) {
                throw new ValidationException("join target cannot be greater than board card " + bc);
            }
        }
        // A player may extend only their own join, keeping its value and all its cards.
        if (board.hasJoin(user)) {
            final int current_join_value = board.joinValue(user);
            if (current_join_value != join_value) {
                throw new ValidationException("can only join to your pre-existing join value of " + current_join_value);
            }
            if (!board_cards.containsAll(board.joinCards(user))) {
                throw new ValidationException("must include existing join on the board");
            }
        }
        // a join must later be taken, so the hand must keep a card of the join value
        // that can take the joined cards
        final Card2 take_card = user.getValueFromHand(join_value, card);
        if (take_card == null) {
            throw new ValidationException("cannot find card in hand to take join");
        }
        final List<Card2> bc_copy = new LinkedList<Card2>(board_cards);
        bc_copy.add(card);
        // The hand card is passed separately so that the check can take into account that it
        // leaves the hand.
        final boolean b = board.candidateExists(take_card, bc_copy, card);
        if (!b) {
            throw new ValidationException("cannot join " + board_cards + " with a " + card + " to take with a " + join_value);
        }
    }

    private static void validateTakeFaceCard(Board board, User user, Card2 hand_card, List<Card2> board_cards) throws ValidationException {
        if (board_cards.size() > 1) {
            throw  new ValidationException("can only take one card from the board with a face card");
        }
        // Parsing ensures a take has at least one board card, so get(0) exists.
        if (hand_card.value != board_cards.get(0).value) {
            throw new ValidationException("cannot take a " + board_cards.get(0) + " with a " + hand_card);
        }
    }
}
