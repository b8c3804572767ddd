package com.quaberio.cn1diloti.ads.manager.network;

import android.util.Log;

/**
 * Base for the interstitial half of a network, adding a countdown that lets only some show
 * requests reach showInterstitialAd.
 */
public abstract class AbstractInterstitialNetwork<T extends AbstractNetwork>
        extends AbstractSubNetwork<T> {

    private Integer gameCountUntilAd = null;

    protected AbstractInterstitialNetwork(T network) {
        super(network);
    }

    /**
     * Resets the countdown after each request: to 2 on the very first request, so one chance is
     * skipped, and to 1 on later ones.
     */
    protected void requestNewInterstitial() {
        doNewInterstitialRequest();
        // skip the first opportunity after the initial request
        boolean initial = (gameCountUntilAd == null);
        gameCountUntilAd = 1;
        if (initial)
            gameCountUntilAd += 1;
        Log.i("gameCountUntilAd", "value = " + gameCountUntilAd + (initial ?
                " including skipping initial" :
                ""));
    }

    protected abstract void doNewInterstitialRequest();

    public abstract void allocateAndRegisterAdInterstitialAction(Runnable afterAdHide);

    public final boolean triggerInterstitialAd() {
        Log.i("AdManager2", "gameCountUntilAd = " + gameCountUntilAd);
        // The null test runs first, so the Integer is never unboxed while it is unset. Example:
        // after the first request the count is 2; the first trigger lowers it to 1 and returns
        // false, and the second lowers it to 0 and shows the ad.
        return !dump("no interstitials yet?",
                gameCountUntilAd == null) && !dump("not yet", --gameCountUntilAd > 0) &&
                showInterstitialAd();
    }

    private static boolean dump(final String s, final boolean val) {
        Log.i("DUMP - " + s, "val = " + val);
        return val;
    }

    protected abstract boolean showInterstitialAd();

    @Override
    public void dump(int level) {
        DumpTools.dump(level, getClass().getName());
    }

}
