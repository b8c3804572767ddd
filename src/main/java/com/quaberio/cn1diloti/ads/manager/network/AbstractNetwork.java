package com.quaberio.cn1diloti.ads.manager.network;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Base for a concrete ad network that holds at most one banner part and one interstitial part.
 * Subclasses fill these slots through addSubNetwork. init binds the network to an activity and
 * banner container, lets the subclass commit its choices, registers the interstitial action and
 * tries to add a banner. Later ad calls go to whichever slots are filled, and an empty slot turns
 * them into no-ops or false.
 */
public abstract class AbstractNetwork implements Network {

    private ViewGroup bannerWrapper;

    protected Activity activity;
    protected AbstractBannerNetwork        bannerNetwork;
    protected AbstractInterstitialNetwork  interstitialNetwork;

    public final Activity getActivity() {
        return activity;
    }

    public ViewGroup getBannerWrapper() {
        return bannerWrapper;
    }

    public boolean init(final Activity activity, final ViewGroup bannerWrapper, final Runnable afterAdHide) {
        // Activity and wrapper are stored before commitAdChoices so that the subclass can read
        // them through the getters.
        this.activity = activity;
        this.bannerWrapper = bannerWrapper;
        commitAdChoices();
        if (interstitialNetwork != null) {
            interstitialNetwork.allocateAndRegisterAdInterstitialAction(afterAdHide);
        }
        return (bannerNetwork != null) && bannerNetwork.addAdBannerIfAvailable();
    }       // end init

    protected abstract void commitAdChoices();

    public void addSubNetwork(SubNetwork subNetwork) {
        // A second part of the same kind replaces the first; any type other than the two base
        // classes is rejected.
        if (subNetwork instanceof AbstractInterstitialNetwork) {
            interstitialNetwork = (AbstractInterstitialNetwork) subNetwork;
        } else if (subNetwork instanceof AbstractBannerNetwork) {
            bannerNetwork = (AbstractBannerNetwork) subNetwork;
        } else {
            throw new IllegalArgumentException("Unsupported subNetwork type : " +
                    subNetwork.getClass() + "  [" + subNetwork + "]");
        }
    }

    public boolean triggerInterstitialAd() {
        return interstitialNetwork != null && interstitialNetwork.triggerInterstitialAd();
    }

    public void destroyAdViews() {
        if (bannerNetwork != null)
            bannerNetwork.destroyAdViews();
    }

    public void dump(int level) {
        DumpTools.dump(level, getClass().getName());
        if (bannerNetwork != null)
            bannerNetwork.dump(level + 1);
        if (interstitialNetwork != null)
            interstitialNetwork.dump(level + 1);
    }

}
