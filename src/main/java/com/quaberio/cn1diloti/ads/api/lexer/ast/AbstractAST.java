/*
 * Base for tree nodes with an indented print helper; collectAdTypes and calcAdNetwork throw
 * UnsupportedOperationException naming the node class unless a subclass overrides them.
 */
package com.quaberio.cn1diloti.ads.api.lexer.ast;

import com.quaberio.cn1diloti.ads.AdType;
import com.quaberio.cn1diloti.ads.manager.network.Network;

import java.io.IOException;
import java.util.Map;

public class AbstractAST {
	AbstractAST() {
	}

	private String spaces(int level) {
		// Builds level NUL characters and turns each into a space, so level 3 gives three spaces.
		return new String(new char[level]).replace('\0', ' ');
	}

	protected void dump(int level, String str) {
		System.out.println(spaces(level) + str);
	}

	public void collectAdTypes(Map<AdType, Boolean> adTypes) {
		throw new UnsupportedOperationException(
			"not overridden for " + this.getClass().getSimpleName()
		);
	}

	public Network calcAdNetwork() throws IOException {
		throw new UnsupportedOperationException(
			"not overridden for " + this.getClass().getSimpleName()
		);
	}
}
