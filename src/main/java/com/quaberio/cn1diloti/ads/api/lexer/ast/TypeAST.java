/*
 * Leaf holding one ad type name from a type list.
 */
package com.quaberio.cn1diloti.ads.api.lexer.ast;

import com.quaberio.cn1diloti.ads.AdType;

import java.util.Map;

public class TypeAST extends AbstractAST implements AST {
	private final String type;

	public TypeAST(String type) {
		this.type = type;
	}

	@Override
	public AST dump(int level) {
		dump(level, type);
		return this;
	}

	@Override
	public void collectAdTypes(Map<AdType, Boolean> adTypes) {
		try {
			// valueOf needs the exact enum constant name; an unknown name prints a stack trace and
			// is dropped.
			adTypes.put(AdType.valueOf(type), true);
		} catch (IllegalArgumentException iae) {
			iae.printStackTrace();
		}
	}
}
