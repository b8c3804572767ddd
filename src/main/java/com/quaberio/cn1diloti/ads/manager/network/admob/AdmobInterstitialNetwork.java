/*
 * Keeps one AdMob interstitial for the network's activity, loads it ahead of time, and shows it
 * only once it has loaded. allocateAndRegisterAdInterstitialAction must be called first, because
 * it creates the ad that doNewInterstitialRequest and showInterstitialAd both use.
 */
package com.quaberio.cn1diloti.ads.manager.network.admob;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.quaberio.cn1diloti.R;
import com.quaberio.cn1diloti.ads.manager.network.AbstractInterstitialNetwork;

public class AdmobInterstitialNetwork extends AbstractInterstitialNetwork<AdmobNetwork> {

    private static final AdRequest.Builder AD_REQUEST_BUILDER = new AdRequest.Builder();
    private InterstitialAd interstitialAd;

    public AdmobInterstitialNetwork(final AdmobNetwork network) {
        super(network);
    }

    @Override
    protected void doNewInterstitialRequest() {
        interstitialAd.loadAd(AD_REQUEST_BUILDER.build());
    }

    /**
     * Returns false without showing anything when no ad has loaded yet, so the caller can carry on
     * without one.
     */
    @Override
    protected boolean showInterstitialAd() {
        boolean isAvailable = interstitialAd.isLoaded();
        if (isAvailable) {
            interstitialAd.show();
        }
        return isAvailable;
    }

    @Override
    public void allocateAndRegisterAdInterstitialAction(final Runnable afterAdHide) {
        interstitialAd = new InterstitialAd(network.getActivity());
        final String adUnitId = network.getActivity().getResources().getString(R.string.adUnitId);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(new AdListener() {
            // On close, a replacement is requested at once and afterAdHide runs 500 ms later on
            // the main looper, so the next show can find a loaded ad.
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
                new Handler(Looper.getMainLooper()).postDelayed(afterAdHide, 500);
            }
        });
        // The first request comes right after the listener is set, so an ad can be ready before
        // the first show.
        requestNewInterstitial();
    }

}
