/*
 * Empty placeholder node: it prints nothing, adds no ad types and builds a NoNetwork, so empty
 * input or empty list entries still give a usable tree.
 */
package com.quaberio.cn1diloti.ads.api.lexer.ast;

import com.quaberio.cn1diloti.ads.AdType;
import com.quaberio.cn1diloti.ads.manager.network.Network;
import com.quaberio.cn1diloti.ads.manager.network.NoNetwork;

import java.io.IOException;
import java.util.Map;

public class NopAST extends AbstractAST implements AST {
	@Override
	public AST dump(int level) {
		return this;
	}

	@Override
	public void collectAdTypes(Map<AdType, Boolean> adTypes) {
		// nothing
	}

	@Override
	public Network calcAdNetwork() throws IOException {
		return new NoNetwork();
	}
}
