/*
 * Binary node joining two subtrees: in a type list it merges both sides' types into one map, and
 * in a network list it combines the two built networks into a CombinedNetwork.
 */
package com.quaberio.cn1diloti.ads.api.lexer.ast;

import com.quaberio.cn1diloti.ads.AdType;
import com.quaberio.cn1diloti.ads.manager.network.CombinedNetwork;
import com.quaberio.cn1diloti.ads.manager.network.Network;

import java.io.IOException;
import java.util.Map;

public class ListAST extends AbstractAST implements AST {
	private final AST left, right;

	public ListAST(AST left, AST right) {
		this.left = left;
		this.right = right;
	}

	public boolean hasChildren() {
		// Only the left child is checked, because TypeList puts the first type on the left and
		// NopAST on the right, and an empty "()" leaves NopAST on the left.
		return !(left instanceof NopAST);
	}

	@Override
	public AST dump(int level) {
		dump(level, "===");
		left.dump(level + 2);
		dump(level, "---");
		right.dump(level + 2);
		dump(level, "===");
		return this;
	}

	@Override
	public void collectAdTypes(Map<AdType, Boolean> adTypes) {
		left.collectAdTypes(adTypes);
		right.collectAdTypes(adTypes);
	}

	@Override
	public Network calcAdNetwork() throws IOException {
		return new CombinedNetwork(left.calcAdNetwork(), right.calcAdNetwork());
	}
}
