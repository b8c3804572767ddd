/*
 * Part of a network that can print itself at a given indent level.
 */
package com.quaberio.cn1diloti.ads.manager.network;

public interface SubNetwork<T extends Network> {
    void dump(int level);
}
