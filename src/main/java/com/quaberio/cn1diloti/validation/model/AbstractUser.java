/*
 * Holds the state shared by every kind of player and implements the User operations over it: the
 * cards in hand, the cards claimed from the board, and a count of xeris. The hand list is
 * synchronized, but the claimed list is not. getScore builds a Score from the claimed cards and
 * the xeri count, then calls reset. reset clears all of that state and tells observers whether the
 * hand stayed in its first deal. Equality and hash code depend only on the name, so two users with
 * the same name compare equal.
 */
package com.quaberio.cn1diloti.validation.model;

import com.quaberio.cn1diloti.validation.controller.Move;
import com.quaberio.cn1diloti.validation.controller.Score;
import com.quaberio.cn1diloti.validation.lang.ParseException;
import com.quaberio.cn1diloti.validation.util.Observable;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class AbstractUser extends Observable implements User {

	private static final boolean NOTIFY = false;
	protected final List<Card2> hand = Collections.synchronizedList(new LinkedList<Card2>());
	protected final List<Card2> claimed = new LinkedList<Card2>();
	protected final String name;
	private final boolean third_person;
	private final int num_cards_in_hand; 
	private int num_xeris = 0;
	/**
	 * Stays true until the hand first reaches num_cards_in_hand or a card is removed; reset hands
	 * its value to observers and then sets it back to true.
	 */
	private boolean first_time = true;
	
	protected AbstractUser(String i_name, boolean i_third_person, int i_num_cards_in_hand) {
		name = i_name;
		third_person = i_third_person;
		num_cards_in_hand = i_num_cards_in_hand;
	}

	@Override
	public final int handSize() {
		return hand.size();
	}

	@Override
	public String toString() {
		return name;
	}
	
	@Override
	public final void addCardToHand(Card2 card) {
		hand.add(card);
		// Only an exact match clears the flag: with a hand size of 6, adding the sixth card sets
		// first_time to false.
		if (hand.size() == num_cards_in_hand) {
			first_time = false;
		}
	}
	
	@Override
	public final void removeCardFromHand(Card2 card) {
		boolean removed = hand.remove(card);
		// The assertion is checked only when assertions are enabled; otherwise a card missing from
		// the hand passes silently.
		assert(removed);
		first_time = false;
	}
	
	@Override
	public final void reset() {
		hand.clear();
		claimed.clear();
		num_xeris = 0;
		setChanged();
		// Observers receive the flag as it stood before this reset, and only then is it set back
		// to true.
		notifyObservers(first_time);
		first_time = true;
	}

	@Override
	public final boolean handIsEmpty() {
		return hand.isEmpty();
	}
	
	@Override
	public final void claim(Card2 card) {
		claimed.add(card);
	}
	
	@Override
	public final void claim(List<Card2> board_cards) {
		claimed.addAll(board_cards);
	}
	
	@Override
	public final void claimXeri() {
		num_xeris++;
	}

	@Override
	public final int hashCode() {
		return 17 * name.hashCode();
	}

	@Override
	public final boolean equals(Object obj) {
		// Any two AbstractUser objects with equal names are equal; any other object falls back to
		// Observable's equals.
		return (obj instanceof AbstractUser) ? name.equals(((AbstractUser)obj).name) : super.equals(obj);
	}
	
	@Override
	public final boolean handContains(Card2 card) {
		return hand.contains(card);
	}
	
	@Override
	public final Card2 getValueFromHand(int val, Card2 exclude) {
		// Returns the first card in hand with value val that is not equal to exclude, or null.
		// card is set back to null on each miss so that a loop with no match ends with null.
		Card2 card = null;
		for (Iterator<Card2> iter = hand.iterator() ; iter.hasNext() ; ) {
			card = iter.next();
			if (!card.equals(exclude) && card.value == val) {
				break;
			}
			else {
				card = null;
			}
		}
		return card;
	}

	@Override
	public final Score getScore(List<Score> all_scores) {
		Score score = new Score(this, all_scores,
				Card2.pointCards(claimed),
				Card2.points(claimed),
				claimed.size(),
				num_xeris);
		// Scoring clears the hand, the claimed cards and the xeri count, so a second call straight
		// after gives a Score built from an empty claimed list.
		reset();
		return score;
	}
	
	@Override
	public boolean isThirdPerson() {
		return third_person;
	}

	@Override
	public Move getAutoMove(Board board, int move_number) throws ParseException {
		throw new Error("not implemented");
	}

	@Override
	public void clearHand() {
		hand.clear();
	}
}
