/*
 * Represents a playing card and caches one instance per lookup key, so equality and hashing rest
 * on the ordinal alone. The ordinal packs suit and value as suit index times 13 plus value minus
 * 1, with suits h, c, d, s at indexes 0 to 3. Each card reads its points once from the POINTS
 * table when it is built. The cache is an Android SparseArray unless JUnit is on the classpath, in
 * which case a LinkedHashMap is used.
 */
package com.quaberio.cn1diloti.validation.model;

import android.util.SparseArray;

import com.quaberio.cn1diloti.util.ClasspathInspector;
import com.quaberio.cn1diloti.validation.lang.ParseException;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Card2 {
	private final static SparseArray<Card2> warehouse =
			ClasspathInspector.IS_JUNIT_IN_CLASSPATH
			? null
			: new SparseArray<Card2>() ;
	private final static Map<Integer, Card2> warehouseMap =
			ClasspathInspector.IS_JUNIT_IN_CLASSPATH
			? new LinkedHashMap<Integer, Card2>()
			: null;

	/**
	 * Value-and-suit key for POINTS; equality compares both parts, and the hash is computed once
	 * in the constructor.
	 */
	private final static class Pair<T1, T2> {
		private final T1 t1;
		private final T2 t2;
		private final int hashcode;

		private Pair(final T1 t1, final T2 t2) {
			this.t1 = t1;
			this.t2 = t2;
			this.hashcode = t1.hashCode() * 37 + t2.hashCode() * 19;
		}

		@Override
		public final int hashCode() {
			return this.hashcode;
		}

		@Override
		public final boolean equals(final Object obj) {
			if (obj instanceof Pair<?, ?>) {
				final Pair<?, ?> other = (Pair<?, ?>) obj;
				return this.t1.equals(other.t1) && this.t2.equals(other.t2);
			}
			return super.equals(obj);
		}

	}

	/**
	 * Default point table keyed by value and suit: each 1 scores 1, 2c scores 1, 10d scores 2, and
	 * any card not listed scores 0.
	 */
	private static final Map<Pair<Integer, Character>, Integer> POINTS =
			new LinkedHashMap<Pair<Integer, Character>, Integer>();

	static {
		POINTS.put(new Pair<Integer, Character>(1, 'c'), 1);
		POINTS.put(new Pair<Integer, Character>(1, 'd'), 1);
		POINTS.put(new Pair<Integer, Character>(1, 'h'), 1);
		POINTS.put(new Pair<Integer, Character>(1, 's'), 1);
		POINTS.put(new Pair<Integer, Character>(2, 'c'), 1);
		POINTS.put(new Pair<Integer, Character>(10, 'd'), 2);
	}


	public final int ordinal;

	/**
	 * 1 to 13
	 */
	public final int value;

	public final char suit;

	public final int points;

	private final int hashcode;

	public static Card2 get(final int num, final char suit) {
		return ClasspathInspector.IS_JUNIT_IN_CLASSPATH
			? getWithMap(num, suit)
			: getWithSparseArray(num, suit);
	}

	public static Card2 get(final int ordinal) {
		return ClasspathInspector.IS_JUNIT_IN_CLASSPATH
			? getWithMap(ordinal)
			: getWithSparseArray(ordinal);
	}

	public static Card2 getWithSparseArray(final int num, final char suit) {
		// The key uses the suit's character code; for example, 5h gives 104*13+4 = 1356, so it
		// never meets the 0 to 51 ordinal keys of get(int). The same card fetched both ways can
		// therefore be two instances, which equals and hashCode still treat as one.
		final int key = suit * 13 + num - 1;
		if (warehouse.indexOfKey(key) < 0) {
			warehouse.put(key,new Card2(num, suit));
		}
		return warehouse.get(key);
	}

	/**
	 * Builds the card from the ordinal on first request; an ordinal of 52 or more makes calcSuit
	 * throw.
	 */
	public static Card2 getWithSparseArray(final int ordinal) {
		if (warehouse.indexOfKey(ordinal) < 0) {
			warehouse.put(ordinal, new Card2(ordinal));
		}
		return warehouse.get(ordinal);
	}

	public static Card2 getWithMap(final int num, final char suit) {
		final int key = suit * 13 + num - 1;
		if (!warehouseMap.containsKey(key)) {
			warehouseMap.put(key,new Card2(num, suit));
		}
		return warehouseMap.get(key);
	}

	public static Card2 getWithMap(final int ordinal) {
		if (!warehouseMap.containsKey(ordinal)) {
			warehouseMap.put(ordinal, new Card2(ordinal));
		}
		return warehouseMap.get(ordinal);
	}

	/**
	 * Decodes an ordinal; for 35, the value is 35 % 13 + 1 = 10 and the suit index is 35 / 13 = 2,
	 * which is d.
	 */
	private Card2(final int ordinal) {
		this.ordinal = ordinal;
		this.value = ordinal % 13 + 1;
		this.suit = calcSuit(ordinal);
		final Pair<Integer, Character> pair = new Pair<Integer, Character>(this.value, this.suit);
		this.points = calcPoints(pair);
		hashcode = this.ordinal * 31;
	}

	/**
	 * Rejects values outside 1 to 13 and suits other than h, c, d, s with ParseException before
	 * any field is set; 10d gets ordinal 2*13+9 = 35.
	 */
	private Card2 (final int num, final char suit_char)
	throws ParseException {
		if (num < 1 || num > 13) {
			throw new ParseException("card value must be between 1 and 13");
		}
		int suit;
		switch (suit_char) {
		case 'h':
			suit = 0;
			break;
		case 'c':
			suit = 1;
			break;
		case 'd':
			suit = 2;
			break;
		case 's':
			suit = 3;
			break;
		default:
			throw new ParseException("impossible: suit_char of " + suit_char + " encountered ?!");
		}
		this.ordinal = suit*13 + num-1;
		this.value = num;
		this.suit = suit_char;
		final Pair<Integer, Character> pair = new Pair<Integer, Character>(this.value, this.suit);
		this.points = calcPoints(pair);
		hashcode = this.ordinal * 31;
	}

	@Override
	public final String toString() {
		return Integer.toString(this.value) + this.suit;
	}

	@Override
	public final int hashCode() {
		return this.hashcode;
	}

	/**
	 * Cards are equal exactly when their ordinals match, which keeps instances built under the two
	 * cache keys interchangeable in lists and sets.
	 */
	@Override
	public final boolean equals(final Object obj) {
		if (obj instanceof Card2) {
			return this.ordinal == ((Card2) obj).ordinal;
		}
		return super.equals(obj);
	}

	public static char calcSuit(final int ordinal) {
		switch (ordinal/13) {
		case 0:
			return 'h';
		case 1:
			return 'c';
		case 2:
			return 'd';
		case 3:
			return 's';
		default:
			throw new RuntimeException("impossible: ordinal = " + ordinal + ", ordinal/13 = " + (ordinal/13));
		}
	}

	public static int sum(final Collection<Card2> container) {
		int sum = 0;
		for (final Card2 it : container) {
			sum += it.value;
		}
		return sum;
	}

	/**
	 * Adds or replaces a table entry; cards already built keep the points they read at
	 * construction, so registering must happen before a card is first fetched.
	 */
	public static void registerPoints(final int value, final char suit, final int points) {
		Card2.POINTS.put(new Pair<Integer, Character>(value, suit), points);
	}

	private static int calcPoints(final Pair<Integer, Character> pair) {
		if (POINTS.containsKey(pair)) {
			return POINTS.get(pair);
		}
		return 0;
	}

	public static int points(final List<Card2> cards) {
		int points = 0;
		for (final Card2 c: cards) {
			points += c.points;
		}
		return points;
	}

	/**
	 * Gives the text of each card worth more than zero points, for example 10d.
	 */
	public static List<String> pointCards(final List<Card2> cards) {
		final List<String> retval = new LinkedList<String>();
		for (final Card2 c: cards) {
			if (c.points > 0) {
				retval.add(c.toString());
			}
		}
		return retval;
	}

}
