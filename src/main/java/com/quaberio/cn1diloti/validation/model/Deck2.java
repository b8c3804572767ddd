/*
 * Holds a draw pile of cards in a linked list, built from a string of ordinals, from card texts
 * such as 10d, or as a shuffled deck. Cards are drawn from the end of the list. Package-level
 * helpers remove given cards, compared by ordinal, or check whether a value is still in the pile.
 */
package com.quaberio.cn1diloti.validation.model;

import com.quaberio.cn1diloti.validation.lang.ParseException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class Deck2 {

	private static final int DECK_SIZE = 52;
	private static final List<Card2> TEST_DECK = new ArrayList<Card2>(DECK_SIZE);

	@Override
	public final String toString() {
		return cards.toString();
	}

	private final LinkedList<Card2> cards;

	/**
	 * Digits build an ordinal, a comma adds it, brackets are skipped, and any other character,
	 * spaces included, throws. For example, [12,25] gives ordinals 12 and 25, while a final 0 is
	 * not added because it looks the same as no number.
	 */
	public Deck2(final String ordinals_string) {
		this.cards = new LinkedList<Card2>();
		char c;
		int num = 0;
		for (int i=0; i<ordinals_string.length(); ++i) {
			c = ordinals_string.charAt(i);
			switch (c) {
			case ',':
				this.cards.add(Card2.get(num));
				num = 0;
				break;
			case '[':
			case ']':
				break;
			default:
				if ('0' <= c && c <= '9') {
					num = num*10 + (c - '0');
				} else {
					throw new RuntimeException("invalid char in ordinals_string: "+c+" in "+ordinals_string);
				}
			}
		}
		if (num != 0) {
			this.cards.add(Card2.get(num));
		}
	}

	public Deck2(final String[] card_str_arr)
	throws ParseException {
		this.cards = new LinkedList<Card2>();
		int val;
		char suit;
		for (final String card_str : card_str_arr) {
			// The last character is the suit and the rest is the value, so 10d gives 10 and d; an
			// empty string makes substring throw.
			val = Integer.parseInt(card_str.substring(0, card_str.length() - 1));
			suit = card_str.charAt(card_str.length() - 1);
			this.cards.add(Card2.get(val, suit));
		}
	}

	public Deck2(final boolean is_basra) {
		final List<Card2> cards = new ArrayList<Card2>(DECK_SIZE);
		if (TEST_DECK != null && !TEST_DECK.isEmpty()) {
			cards.addAll(TEST_DECK);
		} else {
			Card2 card;
			for (int i=0; i<DECK_SIZE; ++i) {
				card = Card2.get(i);
				// With is_basra only values 1 to 11 are kept, which leaves 44 of the 52 cards.
				if (!is_basra || card.value <= 11) {
					cards.add(card);
				}
			}
			Collections.shuffle(cards);
		}
		this.cards = new LinkedList<Card2>(cards);
	}

	/**
	 * Takes the last card; LinkedList throws NoSuchElementException on an empty deck, so callers
	 * check isEmpty first.
	 */
	public final Card2 drawCard() {
		return this.cards.removeLast();
	}

	public final boolean isEmpty() {
		return this.cards.isEmpty();
	}

	public final int size() {
		return this.cards.size();
	}

	final void removeAll(final Collection<? extends Card2> cards_to_remove) {
		this.cards.removeAll(cards_to_remove);
	}

	final boolean remove(final Card2 card) {
		return this.cards.remove(card);
	}

	final boolean containsValue(final int value) {
		for (final Card2 card : this.cards) {
			if (value == card.value) {
				return true;
			}
		}

		return false;
	}
}
