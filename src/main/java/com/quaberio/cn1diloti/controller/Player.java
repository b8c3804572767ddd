/*
 * Lays out seats for two- and four-player games as two rings of constants. In each ring, the first
 * constant is the group's "me" and holds the list of every seat, and each later constant names the
 * seat before it. Each constructor adds itself to its "me" list and sets its predecessor's next
 * link, so declaration order fixes turn order. next() and prev() follow these links and wrap at
 * the ends by walking back to the other end of the chain.
 */
package com.quaberio.cn1diloti.controller;

import java.util.ArrayList;
import java.util.Collection;

public enum Player {
	ME2(0, "You", "You", 2),
	OTHER2(1, "AutoPlayer", "Plyr", ME2, 2, ME2),
	ME4(0, "You", "You", 4),
	OTHER41(1, "AutoPlayer1", "Plyr1", ME4, 4, ME4),
	OTHER42(2, "AutoPlayer2", "Plyr2", ME4, 4, OTHER41),
	OTHER43(3, "AutoPlayer3", "Plyr3", ME4, 4, OTHER42)
	;

	public static final int PLAYER_TYPE_ME = 0;
	public static final int PLAYER_TYPE_OTHER = 1;
	public static final int PLAYER_TYPE_OTHER2 = 2;
	public static final int PLAYER_TYPE_OTHER3 = 3;

	public final int playerType;
	public final String noun;
	public final String smallNoun;
	public final Player me;
	public final int numPlayers;
	public final boolean isMe;
	private final Player prevPlayer;
	/**
	 * This is the only mutable field; the successor's constructor sets it, and it stays null for
	 * the last seat of each group.
	 */
	private Player nextPlayer = null;
	/**
	 * Only "me" constants own a list; the others reach it through me.
	 */
	private final Collection<Player> allPlayers;

	Player(int playerType, String noun, String smallNoun, int numPlayers) {
		this(playerType, noun, smallNoun, null, numPlayers, null);
	}
	
	Player(int playerType, String noun, String smallNoun, Player me, int numPlayers, Player prevPlayer) {
		this.playerType = playerType;
		this.noun = noun;
		this.smallNoun = smallNoun;
		this.numPlayers = numPlayers;
		this.prevPlayer = prevPlayer;
		if (this.prevPlayer != null) this.prevPlayer.nextPlayer = this;
		// A null me makes the constant its own "me", as the four-argument constructor does.
		this.me = (me == null) ? this : me;
		this.isMe = this == this.me;
		if (this.isMe) {
			this.allPlayers = new ArrayList<>(numPlayers);
			this.allPlayers.add(this);
		} else {
			this.allPlayers = null;
			// The "me" constant must be declared earlier, or its list would not exist yet.
			this.me.allPlayers.add(this);
		}
	}

	public Player next() {
		Player ptr;
		if (this.nextPlayer != null) {
			ptr = this.nextPlayer;
		} else {
			// For example, OTHER43 has no next link, so the loop walks OTHER42 and OTHER41 back to
			// ME4, which has no predecessor.
			for (ptr = this; ptr.prevPlayer != null; ptr = ptr.prevPlayer) {}
		}
		return ptr;
	}

	public Player prev() {
		Player ptr;
		if (this.prevPlayer != null) {
			ptr = this.prevPlayer;
		} else {
			for (ptr = this; ptr.nextPlayer != null; ptr = ptr.nextPlayer) {}
		}
		return ptr;
	}

	public String verb(String verb) {
		String result;
		if (this.isMe) {
			result = this.noun + " " + verb;
		} else {
			// Non-"me" seats get an s suffix whose case follows the verb's first letter: "take"
			// gives "AutoPlayer takes" and "TAKE" gives "AutoPlayer TAKES".
			result = this.noun + " " + calcCase(verb, "S");
		}
		return result;
	}

	private static String calcCase(String verb, String ending) {
		char c = verb.charAt(0);
		// Only the first character is checked, and an empty verb throws
		// StringIndexOutOfBoundsException.
		return verb + (isLower(c)? ending.toLowerCase() : ending.toUpperCase());
	}

	private static boolean isLower(char c) {
		return 'a' <= c && c <= 'z';
	}

	public static Player getMe(int numPlayers) {
		for (Player player : values()) {
			if (player.isMe && numPlayers == player.numPlayers) {
				return player;
			}
		}
		// Only 2 and 4 match a "me" constant.
		throw new IllegalArgumentException("cannot find a 'me' player with " + numPlayers + " player(s)");
	}

	public Collection<Player> getAllPlayers() {
		return this.me.allPlayers;
	}
}
