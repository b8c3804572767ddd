/*
 * Recursive-descent parser that turns a network list such as "a(x,y);b" into an AST tree. It
 * shares one Token with the Lexer as single-token lookahead: the constructor loads the first
 * token, and expect or lexer.read advance it after each match.
 */
package com.quaberio.cn1diloti.ads.api.lexer;

import com.quaberio.cn1diloti.ads.api.lexer.ast.AST;
import com.quaberio.cn1diloti.ads.api.lexer.ast.AllTypesAST;
import com.quaberio.cn1diloti.ads.api.lexer.ast.ListAST;
import com.quaberio.cn1diloti.ads.api.lexer.ast.NetworkAST;
import com.quaberio.cn1diloti.ads.api.lexer.ast.NopAST;
import com.quaberio.cn1diloti.ads.api.lexer.ast.TypeAST;

import java.io.IOException;

public class Yacc {
	private final Lexer lexer;
	private final Token token = new Token();

	public Yacc(String str) throws IOException {
		lexer = new Lexer(str);
		lexer.read(token);
	}

	/**
	 * Checks the current kind, returns its text, then advances; on a mismatch the message shows
	 * the numeric kind.
	 */
	private String expect(int yytoken) throws IOException {
		if (token.token != yytoken) {
			throw new IOException("Expecting " + yytoken + ", got " + token);
		}

		String retval = token.string;

		lexer.read(token);

		return retval;
	}

	// Program : NetworkList EOF | EOF
	public AST parse() throws IOException {
		if (token.token == Token.EOF) {
			return new NopAST();
		} else {
			AST retval = NetworkList();
			expect(Token.EOF);
			return retval;
		}
	}

	// NetworkList : Network | NetworkList NetworkSep Network
	private AST NetworkList() throws IOException {
		AST left = Network();
		// Builds a left-nested tree, so "a,b;c" becomes ListAST(ListAST(a, b), c).
		while (token.token == Token.SEMICOLON || token.token == Token.COMMA) {
			lexer.read(token);
			left = new ListAST(left, Network());
		}
		return left;
	}

	// NetworkSep: , | ;
	// Network : STRING | STRING ( TypeList ) | ;
	private AST Network() throws IOException {
		// A separator followed by ';' yields an empty entry without consuming it, and the loop in
		// NetworkList then takes that ';'.
		if (token.token == Token.SEMICOLON) {
			return new NopAST();
		}

		NetworkAST retval = new NetworkAST(expect(Token.STRING));

		if (token.token == Token.OPENPAREN) {
			lexer.read(token);

			ListAST typelist = TypeList();

			// Empty parentheses parse as ListAST(NopAST, NopAST), whose left child is NopAST, so
			// "a()" is treated like "a" and means every ad type.
			retval.addTypeList(typelist.hasChildren() ? typelist : AllTypesAST.instance);

			expect(Token.CLOSEPAREN);
		} else {
			retval.addTypeList(AllTypesAST.instance);
		}

		return retval;
	}

	// TypeList: TypeList < , Type > | Type
	private ListAST TypeList() throws IOException {
		ListAST tl = new ListAST(Type(), new NopAST());

		while (token.token == Token.COMMA) {
			lexer.read(token);
			tl = new ListAST(tl, Type());
		}

		return tl;
	}

	// Type: STRING | ;
	private AST Type() throws IOException {
		if (token.token == Token.CLOSEPAREN) {
			return new NopAST();
		}

		return new TypeAST(expect(Token.STRING));
	}
}
