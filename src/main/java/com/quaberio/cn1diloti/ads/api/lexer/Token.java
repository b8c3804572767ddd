/*
 * Holds the parser's current token, a kind constant and its text, which each Lexer.read call
 * overwrites in place.
 */
package com.quaberio.cn1diloti.ads.api.lexer;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

class Token {
	static final int EOF = 0;
	static final int COMMA = 1;
	static final int OPENPAREN = 2;
	static final int CLOSEPAREN = 3;
	static final int SEMICOLON = 4;
	static final int STRING = 5;
	int token;
	public String string;

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
	}

	/**
	 * Returns the kind so read can return it in a single statement.
	 */
	int assign(int token, String string) {
		this.string = string;
		this.token = token;
		return token;
	}
}
