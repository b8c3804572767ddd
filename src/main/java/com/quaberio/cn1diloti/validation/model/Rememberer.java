/*
 * Tracks what one automated player has seen during play so it can answer card-counting questions.
 * postMove, run after each move, adds the board and own hand to seen, removes them from the unseen
 * deck, records each user's join values, and, for opponent plays, notes values that could have
 * taken the whole previous board. anyLeft, otherHas and doesntHave read this state under the same
 * lock.
 */
package com.quaberio.cn1diloti.validation.model;

import com.quaberio.cn1diloti.validation.controller.Action;
import com.quaberio.cn1diloti.validation.controller.Move;
import com.quaberio.cn1diloti.validation.controller.ValidationException;
import com.quaberio.cn1diloti.validation.controller.Validator;
import com.quaberio.cn1diloti.validation.lang.ParseException;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class Rememberer {
	
	private final AutoUser me;
	private final Board board;
	private final boolean basra;
	private final int numPointsPerBasra;
	private final boolean sweepWith7d;
	/**
	 * Every card observed so far, without duplicates; anyLeft counts values in it.
	 */
	private final Set<Card2> seen = new LinkedHashSet<Card2>();
	/**
	 * Cards not yet observed, starting from a Deck2 built with the basra flag and shrunk by
	 * postMove.
	 */
	private final Deck2 deck;
	/**
	 * Per user, values the user has joined to and not since played a hand card of.
	 */
	private final Map<User, Set<Integer>> join_targets = new LinkedHashMap<User,Set<Integer>>();
	/**
	 * Values whose card would have validly taken the entire previous board when an opponent moved;
	 * cleared when a new deal arrives.
	 */
	private final Set<Integer> other_player_doesnt_have = new LinkedHashSet<Integer>();
	private Board prev_board = null;
	private int prev_hand_size = 0;

	private void dump(String prefix) {
	}
	
	Rememberer(AutoUser me, Board board, boolean basra, int numPointsPerBasra, boolean sweepWith7d) {
		this.me = me;
		this.board = board;
		this.basra = basra;
		this.numPointsPerBasra = numPointsPerBasra;
		this.sweepWith7d = sweepWith7d;
		this.deck = new Deck2(basra);
	}
	
	synchronized void postMove(Move move, boolean is_basra) {
		// A larger hand than at the last call means cards were dealt, so the previous deal's
		// values are dropped.
		if (this.prev_hand_size < this.me.handSize())
			this.other_player_doesnt_have.clear();
		
		this.prev_hand_size = this.me.handSize();
		
		this.seen.addAll(this.board.asCards());
		this.seen.addAll(this.me.hand);
		
		this.deck.removeAll(this.board.asCards());
		this.deck.removeAll(this.me.hand);
		
		if (Action.q == move.action) {
			// nothing
		} else if (Action.n == move.action) {
			// store previous board
			this.prev_board = new Board(this.board);
		} else {
			move.addMoveCardsToSet(this.seen);
			this.deck.removeAll(move.board_cards);
			this.deck.remove(move.hand_card);
			
			if (!this.join_targets.containsKey(move.user))
				this.join_targets.put(move.user, new LinkedHashSet<Integer>());
			
			// A join adds its target value; any other play removes the played hand card's value
			// from that user's targets.
			if (Action.j == move.action)
				this.join_targets.get(move.user).add(move.join_value);
			else
				this.join_targets.get(move.user).remove(move.hand_card.value);
			
			// at the time of the move, can we prove the opponent did not have this card?
			// Without a stored previous board there is nothing to test against.
			if (!move.user.equals(me) && this.prev_board != null && !this.prev_board.isEmpty()) {
				
				final int low, high;
				
				// Only an all-face board (11 to 13) or an all-numeric board (1 to 10) gets a
				// range; a mixed board gives low 0 and high -1, so the loop never runs.
				if (this.prev_board.hasFaceCardsOnly()) {
					low = 11; high = 13;
				} else if (this.prev_board.hasNumericCardsOnly()) {
					low = 1; high = 10;
				} else {
					low = 0; high = -1;
				}
				
				// :: build board cards list
				final String board_cards_as_string;
				
				{
					final StringBuilder sb = new StringBuilder();
					
					for (final Card2 board_card : this.prev_board.asCards())
						sb.append(board_card.toString());
					
					board_cards_as_string = sb.toString();
				}
				
				for (int val = low; val <= high; val++) {
					Card2 potential;
					if (null != (potential = this.prev_board.findCardNotInBoard(val))) {
						// "t", the candidate card, then every previous board card: a take of the
						// whole board by the mover.
						final String take_string = "t" + potential.toString() + board_cards_as_string;
						try {
							final Move check_if_xeri_move = new Move(new Move(move.user, take_string));
							// Checked against the previous board, the one the opponent faced; a
							// ValidationException leaves the value unrecorded.
							Validator.validate(this.prev_board, check_if_xeri_move, is_basra, this.numPointsPerBasra, this.sweepWith7d, null);
							// if the above went to plan, then this is an xeri move
							this.other_player_doesnt_have.add(val);
						} catch (ValidationException e) {
							// nothing
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}
			}
			
			// Refreshed after every play by any user, so the next opponent play is tested against
			// the board it faced.
			this.prev_board = new Board(this.board);
		}
	}

	synchronized boolean anyLeft(int value) {
		int cnt = 0;
		
		for (final Card2 card : this.seen)
			if (card.value == value)
				cnt++;
		
		// For example, three 7s seen gives 3 < 4, so true; a fourth makes it false.
		return cnt < 4;
	}
	
	synchronized boolean otherHas(User user, int value) {
		// Another user's pending join target of the value answers true at once; the user passed in
		// is skipped by reference.
		for (final Map.Entry<User, Set<Integer>> entry : this.join_targets.entrySet()) {
			final User euser = entry.getKey();
			if (user == euser)
				continue;
			final Set<Integer> eset = entry.getValue();
			if (eset.contains(value))
				return true;
		}
		// Otherwise true only when the unseen deck is no larger than this user's hand and still
		// holds the value.
		return deck.size() <= user.handSize() && deck.containsValue(value);
	}
	
	synchronized boolean doesntHave(User user, int value) {
		final boolean b = this.other_player_doesnt_have.contains(value);
		// A recorded value answers true for whichever user is asked; otherwise the same deck-size
		// test applies with the value absent.
		return b ? b : deck.size() <= user.handSize() && !deck.containsValue(value);
	}
	
}
