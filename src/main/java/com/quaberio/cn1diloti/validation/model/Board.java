/*
 * Models the cards on the table as a list of slots. Each slot is either one loose card or a user's
 * join: a stack built from a hand card and board cards under a declared value. The joins map
 * points each user at their join slot, and addCards, removeCards, the copy constructor and
 * clearBoard keep it in step with the list. candidateExists turns chosen board cards into slots,
 * and findCandidate decides whether a card of some value can take them all. It first cancels slots
 * and pairs that already reach the value, then searches groups that sum to it. getBoardPerm lists
 * slot groups summing to a target.
 */
package com.quaberio.cn1diloti.validation.model;

import android.util.SparseArray;

import com.quaberio.cn1diloti.util.ClasspathInspector;
import com.quaberio.cn1diloti.validation.lang.ParseException;
import com.quaberio.cn1diloti.validation.util.Filter;
import com.quaberio.cn1diloti.validation.util.FuncTools;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Board {
	/**
	 * used as building blocks for the board, tighly related with User
	 */
	public final class Slot {
		public final List<Card2> cards = new LinkedList<Card2>();
		public final User user;
		/**
		 * Declared value of the slot: for a loose card it is the card's value, and for a join it
		 * is the value given by the user, which may differ from the cards' sum.
		 */
		public final Integer value;
		public final boolean is_join;
		/**
		 * True when the cards' sum differs from the declared value; for example, 5h and 5d
		 * declared as 5 sum to 10, so the slot is soy, and findCandidate then keeps it out of the
		 * plain pairing.
		 */
		public final boolean is_soy;

		/**
		 * Loose single card with no owner; it is neither a join nor soy.
		 */
		private Slot(final Card2 c) {
			this.user = null;
			this.cards.add(c);
			this.value = c.value;
			this.is_join = false;
			this.is_soy = false;
		}

		/**
		 * hand_card may be null, as the copy constructor passes it, and then only board_cards make
		 * up the slot; their elements are added into this slot's own list.
		 */
		private Slot(final User user, final Card2 hand_card, final List<Card2> board_cards, final int value, final boolean is_join) {
			this.user = user;
			if (hand_card != null) {
				this.cards.add(hand_card);
			}
			this.cards.addAll(board_cards);
			this.value = value;
			this.is_join = is_join;
			this.is_soy = Card2.sum(this.cards) != this.value;

		}

		@Override
		public final int hashCode() {
			return cards.hashCode();
		}

		@Override
		public final boolean equals(final Object obj) {
			if (obj instanceof Slot) {
				final Slot other = (Slot) obj;
				return this.cards.containsAll(other.cards) && other.cards.containsAll(this.cards);
			}
			return super.equals(obj);
		}

		/**
		 * Drops any of the given cards from this slot. If anything was removed from a user's slot,
		 * it also forgets that user's entry in the enclosing board's joins, and the caller then
		 * takes the slot off the board.
		 */
		private boolean removeAll(final List<Card2> coll) {
			if (this.cards.removeAll(coll)) {
				if (this.user != null) {
					joins.remove(this.user);
				}
				return true;
			}
			return false;
		}

		@Override
		public final String toString() {
			final String retval;
			if (this.cards.size() == 1) {
				final Card2 card = this.cards.iterator().next();
				// A loose card's slot carries that card's own value, so it prints like the bare
				// card, for example 7h.
				assert card.value == this.value.intValue();
				retval = card.toString();
			} else {
				retval = this.cards.toString() + "/" + this.user + "/" + this.value;
			}
			return retval;
		}
	}


	/**
	 * Per-target filter caches for calcFilter. The Android SparseArray is used unless JUnit is on
	 * the classpath, in which case the LinkedHashMap is used, so exactly one of the two is
	 * non-null.
	 */
	private static final SparseArray<Filter<Slot>> slotFilters =
			ClasspathInspector.IS_JUNIT_IN_CLASSPATH ? null : new SparseArray<Filter<Slot>>();
	private static final Map<Integer, Filter<Slot>> slotFiltersMap =
			ClasspathInspector.IS_JUNIT_IN_CLASSPATH ? new LinkedHashMap<Integer, Filter<Slot>>() : null;

	public final List<Slot> board = new LinkedList<Slot>();

	/**
	 * Maps each user to the join slot most recently added for them; that slot is also in board.
	 */
	final Map<User, Slot> joins = new HashMap<User, Slot>();

	final User human;

	public Board(final User human) {
		this.human = human;
	}

	/**
	 * Copies slot by slot, giving each slot its own card list so that removals on one board leave
	 * the other alone; Card2 objects are shared, and joins is rebuilt to point at the new slots.
	 */
	Board(final Board board) {
		Slot si;
		for (final Slot slot : board.board) {
			si = new Slot(slot.user, null, new LinkedList<Card2>(slot.cards), slot.value, slot.is_join);
			this.board.add(si);
			if (slot.user != null) {
				this.joins.put(slot.user, si);
			}
		}
		this.human = board.human;
	}

	public final synchronized boolean isEmpty() {
		return this.board.isEmpty();
	}

	public final synchronized void addCard(final Card2 c) {
		this.board.add(new Slot(c));
	}

	public final synchronized void addCards(final User user, final Card2 hand_card, final List<Card2> board_cards,
			final int join_value) {
		final Slot si;
		si = new Slot(user, hand_card, board_cards, join_value, true);
		this.board.add(si);
		this.joins.put(user, si);
	}

	/**
	 * A slot leaves the board as soon as any one of its cards is in the list, together with its
	 * cards that were not listed.
	 */
	public final synchronized void removeCards(final List<Card2> cards) {
		for (final Iterator<Slot> iter = this.board.iterator(); iter.hasNext();) {
			final Slot slot = iter.next();
			if (slot.removeAll(cards)) {
				iter.remove();
			}
		}
	}

	@Override
	public final String toString() {
		return this.board.toString();
	}

	int cardSize() {
		int sz = 0;
		for (final Slot slot : this.board) {
			sz += slot.cards.size();
		}
		return sz;
	}

	public final boolean hasJoin(final User user) {
		return this.joins.containsKey(user);
	}

	public final boolean boardContains(final Card2 c2) {
		for (final Slot si : this.board) {
			if (si.cards.contains(c2)) {
				return true;
			}
		}
		return false;
	}

	public final boolean boardContainsValue(final Card2 c2) {
		for (final Slot si : this.board) {
			for (final Card2 c3 : si.cards) {
				if (c2.value == c3.value) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns false only if some join shares a card with the list without all of its cards being
	 * in it; for example, a join of 3c and 7h against a list holding just 3c gives false, while an
	 * empty list gives true.
	 */
	public final boolean refersToFullJoins(final List<Card2> cards) {
		for (final Slot s : this.joins.values()) {
			if (!Collections.disjoint(s.cards, cards)) {
				if (!cards.containsAll(s.cards)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Returns false if some join overlaps the list while the list also holds cards outside that
	 * join, so chosen cards must lie inside every join they touch; cards touching no join pass.
	 */
	public final boolean refersToSameUserJoins(final List<Card2> cards) {
		for (final Slot s : this.joins.values()) {
			if (!Collections.disjoint(s.cards, cards)) {
				// partial overlap?
				if (!s.cards.containsAll(cards)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Both lookups assume hasJoin(user) is true; otherwise get returns null and the dereference
	 * throws NullPointerException.
	 */
	public final Collection<Card2> joinCards(final User user) {
		return this.joins.get(user).cards;
	}

	public final int joinValue(final User user) {
		return this.joins.get(user).value.intValue();
	}

	/**
	 * Consumes the given list. Board slots whose cards all appear in it are taken whole and their
	 * cards struck off, then each leftover card becomes a fresh loose slot, so a join stays a join
	 * only when all its cards were chosen.
	 */
	private List<Slot> toSlots(final List<Card2> cards) {
		final List<Slot> retval = new LinkedList<Slot>();
		for (final Slot si : this.board) {
			if (cards.containsAll(si.cards)) {
				retval.add(si);
				cards.removeAll(si.cards);
			}
		}
		Slot si;
		for (final Card2 card : cards) {
			si = new Slot(card);
			retval.add(si);
		}
		return retval;
	}

	/**
	 * Copies board_cards first because toSlots empties the list it gets; special names cards that
	 * the pairing and grouping steps keep apart from plain loose cards.
	 */
	public final boolean candidateExists(final Card2 card, final List<Card2> board_cards, final Card2... special) {
		final List<Slot> slots = toSlots(new LinkedList<Card2>(board_cards));
		return findCandidate(card, slots, special);
	}

	/**
	 * Adds declared slot values rather than card values, so a soy slot counts once at its declared
	 * value.
	 */
	private static int sum(final Collection<Slot> slots) {
		int sum = 0;
		for (final Slot s : slots) {
			sum += s.value.intValue();
		}
		return sum;
	}

	/**
	 * Removes slots from the input list and sorts it in place, then returns the slots not yet
	 * accounted for by the target. num_exceptions slots at each end are kept as they are, and the
	 * rest are paired from both ends. Example with target 10 and values 10,1,3,7,9: the 10 is
	 * dropped, then 1+9 and 3+7 cancel, leaving an empty result.
	 */
	private static List<Slot> eliminateSinglesAndPairs(final List<Slot> slots, final int target, final int num_exceptions,
			final Card2 special[]) {
		// drop plain single slots that already match the target
		final Iterator<Slot> iter = slots.iterator();
		Slot slot;
		while (iter.hasNext()) {
			slot = iter.next();
			if (!slot.is_join && !slot.is_soy && slot.value.intValue() == target) {
				iter.remove();
			}
		}
		// sort in order to pair 1,9 or 1,2 etc.
		Collections.sort(slots, new Comparator<Slot>() {
			@Override
			public final int compare(final Slot si1, final Slot si2) {
				return si1.value.intValue() - si2.value.intValue();
			}

		});
		int start = 0 + num_exceptions;
		int end = slots.size() - 1 - num_exceptions;
		if (start <= end) {
			final List<Slot> retval = new LinkedList<Slot>();
			for (int ii = 0; ii < start; ++ii) {
				retval.add(slots.get(ii));
			}
			for (int ii = end + 1; ii < slots.size(); ++ii) {
				retval.add(slots.get(ii));
			}
			final Set<Card2> special_set = new HashSet<Card2>(Arrays.asList(special));
			while (start <= end) {
				final Slot start_slot = slots.get(start);
				final Slot end_slot = slots.get(end);
				// A lone middle slot has no partner left, so it stays.
				if (start == end) {
					retval.add(start_slot);
					start += 1;
				} else if (start_slot.is_join || start_slot.is_soy
						|| special_set.contains(start_slot.cards.get(0))) {
					retval.add(start_slot);
					start += 1;
				} else if (end_slot.is_join || end_slot.is_soy
						|| special_set.contains(end_slot.cards.get(0))) {
					retval.add(end_slot);
					end -= 1;
				} else {
					// The pair uses the smallest and largest plain slots left. Below target, the
					// smaller cannot reach target with any remaining slot; above target, the
					// larger cannot. An exact sum cancels both: for 10, 2+8 cancels while 3+5
					// keeps 3.
					final int sum = start_slot.value.intValue() + end_slot.value.intValue();
					if (sum < target) {
						retval.add(start_slot);
						start += 1;
					} else if (sum > target) {
						retval.add(end_slot);
						end -= 1;
					} else {
						start += 1;
						end -= 1;
					}
				}
			}
			return retval;
		}
		// start already passed end, so the exceptions at both ends cover every slot and the
		// filtered, sorted input list is returned.
		return slots;
	}

	/**
	 * The take is valid when the reduced slots are empty, or when some disjoint grouping with each
	 * group summing to the take card's value covers exactly the reduced slots. In that grouping,
	 * groups holding a join or soy slot are dropped unless they are of an allowed form.
	 */
	private static final boolean findCandidate(final Card2 take_card, final List<Slot> slots, final Card2 special[]) {
		final int target = take_card.value;
		// targets of interest: <=13 since our cards only go up to 13.
		int num_exceptions = 0;
		do {
			final List<Slot> reduced_slots =
				eliminateSinglesAndPairs(slots, target, num_exceptions++, special);
			if (reduced_slots.isEmpty()) {
				return true;
			}

			// calc target, specific pvalue instead of general pvalue
			List<Collection<Slot>> pvalues = FuncTools.permute(reduced_slots, new Filter<Slot>() {
				@Override
				public final boolean accept(final Collection<Slot> container, final Slot it) {
					return sum(container) + it.value.intValue() <= target;
				}
			});
			// Keeps only groups whose declared values add up to exactly the target; for 10, the
			// group 4,6 stays and 4,5 goes.
			for (final Iterator<Collection<Slot>> iter = pvalues.iterator(); iter.hasNext();) {
				if (sum(iter.next()) != target) {
					iter.remove();
				}
			}
			final List<Collection<Collection<Slot>>> candidates = FuncTools.permuteDisjoint(pvalues);
			for (final Collection<Collection<Slot>> candidate : candidates) {
				// The candidate's overall total must be a whole multiple of the target; for
				// example, two groups of 10 give 20.
				if (sum(FuncTools.flatten(candidate)) % target == 0) {
					// drop groups containing joins or soy slots, except the allowed cases
					{
						Collection<Slot> group;
						Iterator<Slot> s_iter;
						Slot first, second;
						int sz;
						for (final Iterator<Collection<Slot>> filter_iter = candidate.iterator(); filter_iter
								.hasNext();) {
							group = filter_iter.next();
							first = null;
							second = null;
							sz = group.size();
							if (group instanceof List<?>) {
								final List<Slot> sl = (List<Slot>) group;
								if (sz > 0) {
									first = sl.get(0);
								}
								if (sz > 1) {
									second = sl.get(1);
								}
							} else {
								s_iter = group.iterator();
								if (s_iter.hasNext()) {
									first = s_iter.next();
								}
								if (s_iter.hasNext()) {
									second = s_iter.next();
								}
							}
							// A group made of one soy slot or one join slot alone stays, as does a
							// pair of a non-soy join and the first special card; any other group
							// holding a join or soy slot is removed from the candidate.
							if (sz == 1 && first.is_soy) {
								continue;
							}
							if (sz == 1 && first.is_join) {
								continue;
							}
							if (sz == 2 && special.length > 0 &&
									((first.is_join && !first.is_soy &&
											second.cards.get(0).equals(special[0])) ||
											(second.is_join && !second.is_soy && first.cards.get(0).equals(
													special[0])))) {
								continue;
							}
							boolean good = true;
							for (final Slot si : group) {
								if (si.is_join || si.is_soy) {
									good = false;
									break;
								}
							}
							if (!good) {
								filter_iter.remove();
							}
						}
					}
					// The surviving groups must use every reduced slot and nothing else, compared
					// through Slot equality by card contents.
					final Set<Slot> candidate_list = new HashSet<Slot>(FuncTools.flatten(candidate));
					if (!candidate_list.containsAll(reduced_slots) || !reduced_slots.containsAll(
							candidate_list)) {
						continue;
					}
					return true;
				}
			}

			// No candidate covered the reduced slots exactly, so false is returned from inside the
			// loop.
			return false;
		} while (true);
	}

	/**
	 * Returns a cached filter that admits a slot only while the group's declared sum stays at or
	 * below target_val; one instance per target is built on first use.
	 */
	private static Filter<Slot> calcFilter(final int target_val) {
		return ClasspathInspector.IS_JUNIT_IN_CLASSPATH
				? calcFilterWithMap(target_val)
				: calcFilterWithSparseArray(target_val);
	}

	private static Filter<Slot> calcFilterWithSparseArray(final int target_value) {
		if (slotFilters.indexOfKey(target_value) < 0) {
			slotFilters.put(target_value, new Filter<Slot>() {
				@Override
				public boolean accept(final Collection<Slot> container, final Slot it) {
					return sum(container) + it.value.intValue() <= target_value;
				}
			});
		}

		return slotFilters.get(target_value);
	}

	private static Filter<Slot> calcFilterWithMap(final int target_value) {
		if (!slotFiltersMap.containsKey(target_value)) {
			slotFiltersMap.put(target_value, new Filter<Slot>() {
				@Override
				public boolean accept(final Collection<Slot> container, final Slot it) {
					return sum(container) + it.value.intValue() <= target_value;
				}
			});
		}

		return slotFiltersMap.get(target_value);
	}

	/**
	 * Lists slot groups from the board whose declared values sum exactly to target_value, adding c
	 * as an extra loose slot when it is not null; the list is copied before c is added, so board
	 * itself is not changed.
	 */
	List<Collection<Slot>> getBoardPerm(final int target_value, final Card2 c) {
		final List<Slot> board_to_perm;
		if (c == null) {
			board_to_perm = this.board;
		} else {
			board_to_perm = new LinkedList<Slot>(this.board);
			board_to_perm.add(new Slot(c));
		}
		// permutation filtered for performance
		final List<Collection<Slot>> perm =
				FuncTools.permute(board_to_perm, calcFilter(target_value));

		// filter by target value only
		for (final Iterator<Collection<Slot>> iter = perm.iterator(); iter.hasNext();) {
			final Collection<Slot> slots = iter.next();
			if (sum(slots) != target_value) {
				iter.remove();
			}
		}
		return perm;
	}

	public User newAutoUser(final int i, final int num_cards_in_hand, final boolean is_basra,
			final int numPointsPerBasra, final boolean sweepWith7d) {
		// The automatic player is named autouser followed by i and is bound to this board.
		final String autoplayer_text = "autouser" + i;
		return new AutoUser(autoplayer_text, this, num_cards_in_hand, is_basra, numPointsPerBasra, sweepWith7d);
	}

	/**
	 * Flattens slots in board order, with the assertion checking that no card sits in two slots at
	 * once.
	 */
	List<Card2> toCardList() {
		final List<Card2> retval = new LinkedList<Card2>();
		for (final Slot slot : this.board) {
			//joins creating new board entries stacked on the same card is to be watched out for
			assert FuncTools.disjoint(retval, slot.cards);
			retval.addAll(slot.cards);
		}
		return retval;
	}

	/**
	 * Same flattening as toCardList but without the check, returned as a read-only view of a fresh
	 * list.
	 */
	public Collection<? extends Card2> asCards() {
		final List<Card2> retval = new LinkedList<Card2>();
		for (final Slot slot : this.board) {
			retval.addAll(slot.cards);
		}
		return Collections.unmodifiableCollection(retval);
	}

	/**
	 * Tries suits h, c, d, s in turn and returns the first card of value num that is not on the
	 * board. It returns null when all four are there or when num is outside 1 to 13, since Card2
	 * then throws ParseException, which is caught here.
	 */
	public Card2 findCardNotInBoard(final int num) {
		final char[] suits = {'h', 'c', 'd', 's'};
		try {
			for (final char suit : suits) {
				final Card2 card = Card2.get(num, suit);
				if (!boardContains(card)) {
					return card;
				}
			}
		} catch (final ParseException pe) {
			pe.printStackTrace();
		}
		return null;
	}

	/**
	 * Both this and hasNumericCardsOnly are true for an empty board; values 11 to 13 count as face
	 * cards and 1 to 10 as numeric.
	 */
	public boolean hasFaceCardsOnly() {
		for (final Card2 card: asCards()) {
			if (card.value <= 10) {
				return false;
			}
		}
		return true;
	}

	public boolean hasNumericCardsOnly() {
		for (final Card2 card: asCards()) {
			if (card.value > 10) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Clears joins together with board so that no user keeps a join to a removed slot.
	 */
	public void clearBoard() {
		board.clear();
		joins.clear();
	}
}
