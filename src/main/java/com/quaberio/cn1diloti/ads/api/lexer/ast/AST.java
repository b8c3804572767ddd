/*
 * Contract for parse-tree nodes: dump prints the tree indented and returns the node,
 * collectAdTypes fills a type map, and calcAdNetwork builds the Network.
 */
package com.quaberio.cn1diloti.ads.api.lexer.ast;

import com.quaberio.cn1diloti.ads.AdType;
import com.quaberio.cn1diloti.ads.manager.network.Network;

import java.io.IOException;
import java.util.Map;

public interface AST {
	public AST dump(int level);

	public void collectAdTypes(Map<AdType, Boolean> adTypes);

	public abstract Network calcAdNetwork() throws IOException;
}
