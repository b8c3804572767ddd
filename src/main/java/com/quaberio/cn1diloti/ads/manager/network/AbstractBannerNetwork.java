package com.quaberio.cn1diloti.ads.manager.network;

/**
 * Base for the banner half of a network; the boolean returned by addAdBannerIfAvailable becomes
 * the result of AbstractNetwork.init.
 */
public abstract class AbstractBannerNetwork<T extends AbstractNetwork>
        extends AbstractSubNetwork<T> {

    protected AbstractBannerNetwork(T network) {
        super(network);
    }

    public abstract boolean addAdBannerIfAvailable();

    public abstract void destroyAdViews();
}
