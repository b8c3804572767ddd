package com.quaberio.cn1diloti.ads.manager.network;

/**
 * Common base for banner and interstitial parts; it keeps a fixed reference to the owning network
 * and prints its class name when dumped.
 */
abstract class AbstractSubNetwork<T extends AbstractNetwork>
        implements SubNetwork<T> {
    protected final T network;

    protected AbstractSubNetwork(T network) {
        this.network = network;
    }

    @Override
    public void dump(final int level) {
        DumpTools.dump(level, getClass().getName());
    }
}
