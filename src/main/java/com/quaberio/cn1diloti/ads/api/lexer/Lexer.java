/*
 * Splits an input string into tokens for the parser, keeping one character of lookahead in c that
 * every method reads and advances. read skips spaces, tabs and '#' comments, then returns either a
 * one-character punctuation token or a STRING.
 */
package com.quaberio.cn1diloti.ads.api.lexer;

import java.io.IOException;
import java.io.StringReader;

public class Lexer {
	/**
	 * A STRING ends only at one of these characters or at end of input, so spaces inside or after
	 * a name stay part of it.
	 */
	private static String SPECIAL_CHARS = "();,#", WHITESPACE = " \t";

	private int c;
	private StringReader reader;

	public Lexer(String str) throws IOException {
		reader = new StringReader(str);
		c = reader.read();
	}

	public int read(Token token) throws IOException {
		if (c < 0) {
			return token.assign(Token.EOF, "");
		} else if (consumeWhitespaceAndComments() < 0) {
			return token.assign(Token.EOF, "");
		}

		switch (c) {
		case '(':
			token.assign(Token.OPENPAREN, "(");
			c = reader.read();
			return token.token;
		case ')':
			token.assign(Token.CLOSEPAREN, ")");
			c = reader.read();
			return token.token;
		case ';':
			token.assign(Token.SEMICOLON, ";");
			c = reader.read();
			return token.token;
		case ',':
			token.assign(Token.COMMA, ",");
			c = reader.read();
			return token.token;
		}

		return token.assign(Token.STRING, consumeString());
	}

	private String consumeString() throws IOException {
		StringBuilder builder = new StringBuilder();

		builder.append((char) c);

		c = reader.read();

		while (c >= 0 && SPECIAL_CHARS.indexOf(c) < 0) {
			builder.append((char) c);
			c = reader.read();
		}

		return builder.toString();
	}

	// A '#' starts a comment that runs to the end of the input.
	private int consumeWhitespaceAndComments() throws IOException {
		// A comment can start at the current character or right after a run of whitespace, and
		// once incomment is set it stays true, so "  #x" reads on to EOF.
		boolean incomment = ('#' == c);

		while (WHITESPACE.indexOf(c) >= 0) {
			c = reader.read();

			if (incomment || '#' == c) {
				incomment = true;
			} else {
				incomment = false;
			}
		}

		while (incomment && c >= 0) {
			c = reader.read();
		}

		return c;
	}
}
