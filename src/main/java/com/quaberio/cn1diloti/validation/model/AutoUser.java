/*
 * Computer player that builds every candidate join, take and drop for its hand against the board.
 * It removes the candidates that Validator rejects, ranks the rest with heuristics and plays the
 * highest-ranked one. In basra mode no joins are offered. Instead, a jack (value 11), and the 7d
 * when sweepWith7d is set, takes every card on a non-empty board rather than matching a value.
 * Ranking plays candidate moves on cloned boards through Game2.applyMove to see whether this user
 * or the other user could then take the whole board. A Rememberer, fed through postMove, answers
 * which values may still be left or may be held by the other user.
 */
package com.quaberio.cn1diloti.validation.model;

import com.quaberio.cn1diloti.validation.controller.Action;
import com.quaberio.cn1diloti.validation.controller.EndGame;
import com.quaberio.cn1diloti.validation.controller.Game2;
import com.quaberio.cn1diloti.validation.controller.Move;
import com.quaberio.cn1diloti.validation.controller.ValidationException;
import com.quaberio.cn1diloti.validation.controller.Validator;
import com.quaberio.cn1diloti.validation.lang.ParseException;
import com.quaberio.cn1diloti.validation.model.Board.Slot;
import com.quaberio.cn1diloti.validation.util.FuncTools;
import com.quaberio.cn1diloti.validation.util.Log;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AutoUser extends AbstractUser {

	/**
	 * Reused on each call: getAutoMove clears it, fills it, filters it and sorts it, and after
	 * sorting index 0 holds the chosen move.
	 */
	private final List<Move> all_moves = new LinkedList<Move>();
	/**
	 * Collects the cards from each posted move and from end-of-game takes; gameEnd empties it.
	 */
	private final Set<Card2> seen_cards = new HashSet<Card2>();
	private final Rememberer rememberer;
	private final Board board;
	private final boolean is_basra;
	private final int numPointsPerBasra;
	private final boolean sweepWith7d;
	
	AutoUser(String i_name, Board i_board,
			int num_cards_in_hand,
			boolean i_is_basra,
			int i_numPointsPerBasra,
			boolean i_sweepWith7d)
	{
		super(i_name, true, num_cards_in_hand);
		// The Rememberer receives the same board and rule flags, so its answers match the game
		// being played.
		rememberer = new Rememberer(this, i_board, i_is_basra, i_numPointsPerBasra, i_sweepWith7d);
		board = i_board;
		is_basra = i_is_basra;
		numPointsPerBasra = i_numPointsPerBasra;
		sweepWith7d = i_sweepWith7d;
	}

	@Override
	public final boolean isAutomated() {
		return true;
	}

	@Override
	public final boolean isHost() {
		return true;
	}
	
	@Override
	public final boolean isGUI() {
		return false;
	}
	
	@Override
	public final Boolean isReady() {
		throw new RuntimeException("should not be called");
	}
	@Override
	public final Deck2 createDeck(int game_count) {
		throw new RuntimeException("should not be called");
	}
	
	@Override
	public final Move getMove(int move_number) throws IOException {
		Move move = null;
		try {
			move = getAutoMove(board, move_number);
		}
		catch(ParseException pe) {
			pe.printStackTrace();
			// Wrapped as IOException to fit the getMove signature.
			throw new IOException("impossible: " + pe);
		}
		return move;
	}

	@Override
	public Move getAutoMove(Board board, int move_number) throws ParseException {
		
    	// Moves from the previous turn must be dropped before the new candidates are built.
    	all_moves.clear();
    	
		if (!is_basra) {
			formulateAllJoins(board, hand, all_moves, this);
		}
		
		formulateAllTakes(board, hand, all_moves, this, is_basra, numPointsPerBasra, sweepWith7d);

		formulateAllDrops(board);
		
		// Iterator removal discards each rejected move during the loop. The validator also
		// receives the whole candidate list.
		for (Iterator<Move> move_iter = all_moves.iterator() ; move_iter.hasNext() ;) {
			Move move = move_iter.next();
			try {
				Validator.validate(board, move, is_basra, numPointsPerBasra, sweepWith7d, all_moves);
			}
			catch(ValidationException ve) {
				move_iter.remove();
			}
		}

		
		// Ranking and sorting leave the best move at index 0.
		rankAndSortMoves(board, move_number);
		
		if (all_moves.isEmpty()) {
			System.out.println("no move for hand " + hand + " and board = " + board + " ?!");
		}
		return all_moves.get(0);
	}

	private void formulateAllDrops(Board board) throws ParseException {
		
		// Drops are offered only while this user has no join standing on the board.
		if (!board.hasJoin(this)) {
			for (Card2 card : hand) {
				// in basra, sweeping cards are never dropped onto a non-empty board
				if (is_basra && card.value == 11 && !board.board.isEmpty() || (is_basra && sweepWith7d && card.toString().equals("7d") && !board.board.isEmpty())) {
				}
				else {
					// The sweeping cards skipped above are still playable through the sweep takes
					// built in formulateAllTakes.
					all_moves.add(new Move(this, "d"+card));
				}
			}
		}
	}

	public static void formulateAllTakes(Board board, 
										 List<Card2> hand,
										 List<Move> all_moves, 
										 User player,
										 boolean is_basra,
										 int numPointsPerBasra,
										 boolean sweepWith7d) throws ParseException {
		
		// Each jack, and the 7d when enabled, gets exactly one take, encoded as "t", the hand
		// card, then every board card in slot order.
		if (is_basra) {
			for (Card2 card : hand) {
				if (card.value == 11 && !board.board.isEmpty()) {
					all_moves.add(new Move(player, "t" + card + toMoveString(board.board, null)));
					continue;
				}
				else if (sweepWith7d && card.toString().equals("7d") && !board.board.isEmpty()) {
					all_moves.add(new Move(player, "t" + card + toMoveString(board.board, null)));
					continue;
				}
			}
		}
		
		// This loop skips the sweeping cards, so in basra they never get the matching takes below
		// as well.
		for (Card2 take_card : hand) {
			if ((is_basra && take_card.value == 11)
					|| (is_basra && sweepWith7d && take_card.toString().equals("7d"))) {
				continue;
			}
			// A card above 10 takes only a slot whose first card has the same value, one move per
			// slot. For example, a hand card of value 12 facing two slots headed by value 12
			// yields two moves.
			if (take_card.value > 10) { 
				for (Slot slot : board.board) {
					if (slot.cards.get(0).value == take_card.value) {
						all_moves.add(new Move(player, "t" + take_card + slot.cards.get(0)));
					}
				}
			}
			else {
				// For number cards, getBoardPerm gives the slot groups for the value and
				// permuteDisjoint combines groups that share no slot. Each combination is
				// flattened into one take string, and an empty string gives no move.
				List<Collection<Slot>> perm = board.getBoardPerm(take_card.value, null);
				List<Collection<Collection<Slot>>> perm2 = FuncTools.permuteDisjoint(perm);
							   
				for (Collection<Collection<Slot>> take_perm : perm2) {
					Collection<Slot> flat_perm = FuncTools.flatten(take_perm);
					String move_cards = toMoveString(flat_perm, null);
					if (move_cards.length() > 0) {
						all_moves.add(new Move(player, "t" + take_card + move_cards));
					}
				}
			}
		}
	}

	/**
	 * Concatenates the toString of each card, slot by slot, leaving out cards equal to to_remove;
	 * passing null keeps every card.
	 */
	private static String toMoveString(Collection<Slot> slots, Card2 to_remove) {
		StringBuilder sb = new StringBuilder();
		for (Slot slot : slots) {
			for (Card2 card : slot.cards) {
				if (!card.equals(to_remove)) {
					sb.append(card);
				}
			}
		}
		return sb.toString();
	}

	@Override
	public List<Move> getAllJoins(Board board) {
		throw new Error("not implemented - reserved for human user");
	}

	@Override
	public List<Move> getAllTakes(Board board) {
		throw new Error("not implemented - reserved for human user");
	}

	/**
	 * Every ordered pair of distinct number cards (value 10 or less) gives join candidates. The
	 * move string is "j", the join card, the board cards it groups with (join card left out), then
	 * the take card's value. For example, joining a 3 toward an 8 produces "j3" + board cards +
	 * "8".
	 */
	public static void formulateAllJoins(Board board,
												List<Card2> hand,
												final List<Move> all_moves,
												User player) throws ParseException {
	
		for (Card2 take_card : hand) {
			
			if (take_card.value > 10) {
				continue;
			}
			
			for (Card2 join_card : hand) {
				if (join_card.value > 10) {
					continue;
				}
				if (take_card.equals(join_card)) {
					continue;
				}
				List<Collection<Slot>> perm = board.getBoardPerm(take_card.value, join_card);
				List<Collection<Collection<Slot>>> perm2 = FuncTools.permuteDisjoint(perm);
				for (Collection<Collection<Slot>> take_perm : perm2) {
					String board_cards = toMoveString(FuncTools.flatten(take_perm), join_card);
					
					if (board_cards.length() > 0) {
						all_moves.add(new Move(player, "j" + join_card + board_cards + take_card.value));
					}
				}
			}
		}
	}

	@Override
	public final void postMove(final Move move, int move_number, boolean is_xeri) {
		// Each played move's cards are recorded locally and passed to the Rememberer.
		move.addMoveCardsToSet(seen_cards);
		rememberer.postMove(move, is_basra);
	}

	@Override
	public final void postEndOfGameTake(String user_tostring, boolean is_third_person, List<Card2> cards) {
		seen_cards.addAll(cards);
	}
	
	/**
	 * Adds heuristic points to each move's rank, then sorts. A drop of a card above 10 earns 3;
	 * any other drop earns 2 minus its points, so a 1-point card earns 1. A plain take earns 5
	 * plus three times its point-card points.
	 */
	private void rankAndSortMoves(final Board board, final int move_number) {
		final List<Card2> board_cards = board.toCardList();
		for (Move move : all_moves) {
			// Outside basra, a take that clears the board gets the maximum rank and skips every
			// other adjustment.
			if (!is_basra && move.action.equals(Action.t) && move.boardCardsContainsOnly(board_cards)) {
				move.setMoveRankToMaximum();
				continue; 
			}
			
			if (move.action == Action.d) {
				if (move.hand_card.value > 10) {
					move.addToMoveRank(3);
				}
				else {
					move.addToMoveRank(2 - move.hand_card.points);
				}
			}
			else if (move.action == Action.t) {
				// In basra, sweeping takes start at 1 rather than 5, so matching takes are
				// preferred when the rest is equal.
				if (is_basra && move.hand_card.value == 11
					|| (is_basra && sweepWith7d && move.hand_card.value == 7 && move.hand_card.suit == 'd')
						) {
					move.addToMoveRank(1);
				}
				else {
					move.addToMoveRank(5);
				}
				move.addToMoveRank(move.getPointCardPoints() * 3);
				// A basra take of the whole board adds three times numPointsPerBasra; with 10
				// points per basra, that is 30.
				if (is_basra && move.boardCardsContainsOnly(board_cards)) {
					move.addToMoveRank(numPointsPerBasra * 3);
				}
			}
			else if (move.action == Action.j) {
				// A join scores only when the Rememberer does not report that the other user holds
				// the join value.
				if (!rememberer.otherHas(this, move.join_value)) {
					move.addToMoveRank(4);
					move.addToMoveRank(move.getPointCardPoints() * 3);
					// An extra 5 is added when the join value differs from the board cards' sum
					// plus the hand card and no card of that value is left.
					if (move.join_value != (Card2.sum(move.board_cards) + move.hand_card.value)
									   && !rememberer.anyLeft(move.join_value)) {
						move.addToMoveRank(5);
					}
				}
				if (!rememberer.anyLeft(move.join_value)) {
					move.addToMoveRank(-1);
				}
			}

			// Outside basra, +5 when this move lets this user take the whole board after the other
			// user takes its own join.
			if (!is_basra && possibleXeriForAutoUser(board, move, this, 
															hand, is_basra, 
															numPointsPerBasra, sweepWith7d)) {
				move.addToMoveRank(5);
			}
			
			try {
				// Outside basra, -18 when the other user could take the whole board right after
				// this move.
				if (!is_basra && possibleXeriForHuman(board, move, board.human, is_basra,
											numPointsPerBasra, sweepWith7d,
											rememberer)) {
					move.addToMoveRank(-18);
				}
			} catch (ParseException pe) {
				pe.printStackTrace();
			}
			
			// From move 36 on, drops on odd moves lose 8, and dropping a card above 10 onto an
			// empty board loses 88.
			if (move_number >= 36 && (move_number % 2) == 1 && move.action == Action.d) {
				move.addToMoveRank(-8);
			}
			if (move_number >= 36 && move.action == Action.d && board.cardSize() == 0 && move.hand_card.value > 10) {
				move.addToMoveRank(-88);
			}
			
			if (move.hand_card.value > 10 && move.action.equals(Action.d)
				&& board.boardContainsValue(move.hand_card)) {
				move.addToMoveRank(-6);
				// A drop has no join value, so the ranking goes on with the next move.
				continue;
			}
			// The penalty is applied once, even when several other users hold joins of the same
			// value.
			if (move.join_value != null) {
				// penalize joining to a value another user has already joined
				for (Map.Entry<User, Slot> entry : board.joins.entrySet()) {
					if (entry.getKey() != move.user) {
						if (move.join_value == entry.getValue().value) {
							move.addToMoveRank(-18);
							break;
						}
					}
				}
			}
		}
		// Moves with maximum rank sort first; the rest sort by rank, descending. For ranks 7 and
		// 4, 4 - 7 = -3, so the 7 comes first. Ties go to the move taking more board cards, unless
		// either move uses a sweeping card, and then to more point-card points.
		Collections.sort(all_moves, new Comparator<Move>() {

			@Override
			public final int compare(Move move1, Move move2) {
				if (move1.getMoveRank() == Integer.MAX_VALUE) {
					return -1;
				}
				else if (move2.getMoveRank() == Integer.MAX_VALUE) {
					return 1;
				}
				
				int rank = move2.getMoveRank() - move1.getMoveRank();
				
				if (rank == 0) {
					if (!(is_basra && move1.hand_card.value == 11)
							&& !(is_basra && move2.hand_card.value == 11)
							&& !(is_basra && sweepWith7d && move1.hand_card.toString().equals("7d"))
							&& !(is_basra && sweepWith7d && move2.hand_card.toString().equals("7d"))) {
						int size = move2.board_cards.size() - move1.board_cards.size();
						if (size != 0) {
							return size;
						}
					}
					int points = move2.getPointCardPoints() - move1.getPointCardPoints();
					if (points != 0) {
						rank = points;
					}
				}
				return rank;
			}
		});
	}

	private static final boolean possibleXeriForHuman(final Board board_, 
												final Move auto_move, 
												final User human,
												final boolean is_basra,
												final int numPointsPerBasra,
												final boolean sweepWith7d,
												final Rememberer rememberer) throws ParseException {
		return possibleXeriForHumanForRest(board_, auto_move, human,
										   is_basra,
										   numPointsPerBasra, 
										   sweepWith7d,
										   rememberer);
	}
	
	private static final boolean possibleXeriForHumanForRest(Board board_, 
															final Move auto_move, 
															final User human,
															final boolean is_basra,
															final int numPointsPerBasra,
															final boolean sweepWith7d,
															final Rememberer rememberer) throws ParseException {
		// The simulation works on a copy of the board and of the move, so the real board and the
		// candidate are left unchanged.
		Board board_clone = new Board(board_);
		Game2.applyMove(board_clone, new Move(auto_move), true);

		List<Move> fake_human_moves = new LinkedList<Move>();
		
		formulateFakeTakes(board_clone, human, fake_human_moves, is_basra, numPointsPerBasra, sweepWith7d, rememberer);
					
		int board_size = board_clone.cardSize();
		for (Move fake_human_move : fake_human_moves) {
			// A fake take that captures as many cards as remain on the board means the whole board
			// can be taken.
			if (board_size == fake_human_move.board_cards.size()) {
				return true;
			}
		}
		
		
		return false;
	}

	// builds a hypothetical hand of values the user may still hold and collects its valid takes
	private static void formulateFakeTakes(Board board_clone, User user, List<Move> fake_moves, final boolean is_basra, final int numPointsPerBasra, final boolean sweepWith7d, final Rememberer rememberer) {

		// The fake hand holds one card per value from 1 to 13 that may still be left and that the
		// user is not known to lack; an AutoUser is always assumed to hold it. A value with no
		// card off the board is skipped.
		List<Card2> fake_hand = new LinkedList<Card2>();
		
		for (int i = 1 ; i <= 13 ; i++) {

			if (rememberer.anyLeft(i) && (user instanceof AutoUser || !rememberer.doesntHave(user, i))) {
				Card2 fake_card = board_clone.findCardNotInBoard(i);
				if (fake_card != null) {
					fake_hand.add(fake_card);
				}
			}
		}
		
		try {
			AutoUser.formulateAllTakes(board_clone, fake_hand, fake_moves, user, is_basra, numPointsPerBasra, sweepWith7d);
		}
		catch(ParseException pe) {
			pe.printStackTrace();
		}
		// Each take is validated on a copy of the move, and rejected takes are removed from the
		// list.
		for (Iterator<Move> fake_iter = fake_moves.iterator() ; fake_iter.hasNext() ;) {
			try {
				Move fake_move = new Move(fake_iter.next());
				Validator.validate(board_clone, fake_move, is_basra, numPointsPerBasra, sweepWith7d, null);
			}
			catch(ValidationException fve) {
				fake_iter.remove();
			}
			catch(ParseException pe) {
				pe.printStackTrace();
			}
		}
	}

	private static final boolean possibleXeriForAutoUser(Board board_, 
													final Move move, 
													final AutoUser autouser, 
													final List<Card2> hand,
													final boolean is_basra,
													final int numPointsPerBasra,
													final boolean sweepWith7d) {
		// Picks as the other user the last user with a join other than this one; with none, there
		// is nothing to simulate.
		User human = null;
		for (User user : board_.joins.keySet()) {
			if (user != autouser) {
				human = user;
			}
		}
		if (human == null) {
			return false;
		}
		
		
		Board board_clone = new Board(board_);
		Move move_clone = null;
		try {
			move_clone = new Move(move);
		}
		catch(ParseException pe) {
			pe.printStackTrace();
			Log.p("impossible ParseException : " + pe);
		}

		Game2.applyMove(board_clone, move_clone, true);
		
		// If this move removed the other user's join, there is no join left for it to take.
		if (!board_clone.joins.containsKey(human)) {
			return false;
		}
		List<Card2> hand_clone = new LinkedList<Card2>(hand);
		// The played card leaves the hand copy, so only the cards still held are tried.
		boolean done = hand_clone.remove(move_clone.hand_card);
		assert done;
		
		Slot join_slot = board_clone.joins.get(human);
		Card2 not_in_board = board_clone.findCardNotInBoard(join_slot.value);
		if (not_in_board == null) {
			
			return false;
		}
		
		// simulate the other user taking its own join
		String take_join_string = "t" + not_in_board;
		for (Card2 card : join_slot.cards) {
			take_join_string = take_join_string + card.toString();
		}
		
		try {
			// The take is the other user capturing its join slot with an off-board card of the
			// join's value.
			Move take_join_move = new Move(new Move(human, take_join_string));
			
			Game2.applyMove(board_clone, take_join_move, true);
			
			
			List<Move> all_takes = new LinkedList<Move>();
			formulateAllTakes(board_clone, hand_clone, all_takes, autouser, is_basra, numPointsPerBasra, sweepWith7d);

			// True when any take from the remaining hand captures every card still on the board.
			int board_size = board_clone.cardSize();
			for (Move take_move : all_takes) {
				if (take_move.board_cards.size() == board_size) {
					return true;
				}
			}
			
		}
		catch(ParseException pe) {
			pe.printStackTrace();
		}
		return false;
	}

	@Override
	public final void gameEnd(EndGame end_game) {
		// Only seen_cards is cleared here; the Rememberer is not reset by this method.
		seen_cards.clear();
	}

}
