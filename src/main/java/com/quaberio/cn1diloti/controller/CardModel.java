/*
 * Immutable card made of a rank string and a suit char. Ranks "j", "q" and "k" score 11 to 13 and
 * any other rank is parsed as an integer. Equality and hashing use both fields.
 */
package com.quaberio.cn1diloti.controller;

public class CardModel {

	public final String num;
	public final char suit;

	public CardModel(String num, char suit) {
		this.num = num;
		this.suit = suit;
	}

	@Override
	final public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(this.num).append(this.suit);
		return sb.toString();
	}

	final public boolean isFaceCard() {
		return num.equals("j") || num.equals("q") || num.equals("k");
	}

	final public int getValue() {
		int result;
		switch (num) {
		case "j":
			result = 11;  break;
		case "q":
			result = 12;  break;
		case "k":
			result = 13;  break;
		default:
			// Any other rank must be a decimal string, so "7" gives 7, while a rank such as "a"
			// makes parseInt throw NumberFormatException.
			result = Integer.parseInt(num);
			break;
		}
		return result;
	}

	@Override
	public int hashCode() {
		final int p1 = 31;
		final int p2 = 37;
		return num.hashCode() * p1 + suit * p2;
	}

	@Override
	public boolean equals(Object obj) {
		final boolean result;
		if (!(obj instanceof CardModel)) {
			// This is always false, since this object is a CardModel and obj (or null) is not.
			result = super.equals(obj);
		} else {
			CardModel other = (CardModel) obj;
			result = num.equals(other.num) && (suit == other.suit);
		}
		return result;
	}
}
