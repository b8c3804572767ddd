/*
 * Shared node meaning every ad type; its children are null, so it overrides dump and
 * collectAdTypes.
 */
package com.quaberio.cn1diloti.ads.api.lexer.ast;

import com.quaberio.cn1diloti.ads.AdType;

import java.util.Map;

public class AllTypesAST extends ListAST implements AST {
	public static AllTypesAST instance = new AllTypesAST();

	private AllTypesAST() {
		super(null, null);
	}

	@Override
	public AST dump(int level) {
		dump(level, "ALLTYPES");
		return this;
	}

	@Override
	public void collectAdTypes(Map<AdType, Boolean> adTypes) {
		for (AdType type : AdType.values()) {
			// The value false marks the type as implied, so NetworkAST logs and skips a missing
			// class for it.
			adTypes.put(type, false);
		}
	}
}
