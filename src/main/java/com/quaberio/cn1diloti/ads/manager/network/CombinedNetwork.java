package com.quaberio.cn1diloti.ads.manager.network;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Runs two networks side by side, forwarding each call first to the left one and then to the right
 * one.
 */
public class CombinedNetwork
        implements Network {
    private Network left;
    private Network right;

    public CombinedNetwork(Network left, Network right) {
        this.left = left;
        this.right = right;
    }

    @Override
    public boolean init(Activity activity, ViewGroup bannerWrapper, Runnable afterAdHide) {
        // Both sides are initialised before the results are combined, so the right network is set
        // up even when the left one already added a banner; the result is true if either side
        // added one.
        boolean l = left.init(activity, bannerWrapper, afterAdHide);
        boolean r = right.init(activity, bannerWrapper, afterAdHide);
        return l || r;
    }

    @Override
    public void addSubNetwork(SubNetwork subNetwork) {
        throw new UnsupportedOperationException(
                "cannot add " + subNetwork + " to CombinedNetwork");
    }

    @Override
    public void destroyAdViews() {
        left.destroyAdViews();
        right.destroyAdViews();
    }

    @Override
    public boolean triggerInterstitialAd() {
        // Both countdowns advance on every call: if the left side shows an ad, the right side
        // still decrements and may show one too.
        boolean l = left.triggerInterstitialAd();
        boolean r = right.triggerInterstitialAd();
        return l || r;

    }

    @Override
    public void dump(final int level) {
        DumpTools.dump(level, "=====");
        left.dump(level + 1);
        DumpTools.dump(level, "-----");
        right.dump(level + 1);
        DumpTools.dump(level, "=====");
    }
}
