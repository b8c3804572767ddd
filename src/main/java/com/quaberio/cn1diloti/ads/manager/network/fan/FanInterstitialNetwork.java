/*
 * Loads and shows Facebook Audience Network interstitials and logs each callback. The listener
 * built in allocateAndRegisterAdInterstitialAction is kept in a field and attached to every new ad
 * object, so that method has to run before any request. Dismissing an ad triggers the next request
 * and then the caller's afterAdHide.
 */
package com.quaberio.cn1diloti.ads.manager.network.fan;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.quaberio.cn1diloti.R;
import com.quaberio.cn1diloti.ads.manager.network.AbstractInterstitialNetwork;

/**
 * FAN interstitial; a fresh ad object is built for every request, with the shared listener
 * attached, and the previous one is destroyed.
 */
public class FanInterstitialNetwork extends AbstractInterstitialNetwork<FanNetwork> {

    private com.facebook.ads.InterstitialAd fanInterstitialAd;
    /**
     * Assigned only in allocateAndRegisterAdInterstitialAction and reused for every ad object this
     * class creates afterwards.
     */
    private InterstitialAdListener fanInterstitialAdListener;

    public FanInterstitialNetwork(final FanNetwork network) {
        super(network);
    }

    @Override
    protected void doNewInterstitialRequest() {
        // The first request has no earlier ad object, hence the null check before destroying.
        if (fanInterstitialAd != null) fanInterstitialAd.destroy();
        fanInterstitialAd = new com.facebook.ads.InterstitialAd(network.getActivity().getApplicationContext(), network.getActivity().getResources().getString(R.string.facebook_fan_interstitial));
        fanInterstitialAd.setAdListener(fanInterstitialAdListener);
        fanInterstitialAd.loadAd();
    }

    /**
     * Reports whether the current ad object has finished loading; on false the ad is left as is,
     * so a later call can try again.
     */
    @Override
    protected boolean showInterstitialAd() {
        boolean isAvailable = fanInterstitialAd.isAdLoaded();
        if (isAvailable) {
            fanInterstitialAd.show();
        }
        return isAvailable;
    }

    @Override
    public void allocateAndRegisterAdInterstitialAction(final Runnable afterAdHide) {
        Log.i("FAN", "containsFanIntersitial() !!!");
        fanInterstitialAdListener = new InterstitialAdListener() {
            // Load errors are only logged; no new request starts from this listener, so the ad
            // stays unloaded until the next request.
            @Override
            public void onError(final Ad ad, final AdError adError) {
                Log.e("FAN callback", "FAN load ad error for " + ad.getPlacementId() + ": " + adError.getErrorMessage() + " (" + adError.getErrorCode() + ")");
            }

            @Override
            public void onAdLoaded(final Ad ad) {
                Log.i("FAN callback", ad.getPlacementId() + " LOADED");
            }

            @Override
            public void onAdClicked(final Ad ad) {
                Log.i("FAN callback", ad.getPlacementId() + " CLICKED");
            }

            @Override
            public void onInterstitialDisplayed(final Ad ad) {
                Log.i("FAN callback", ad.getPlacementId() + " DISPLAYED");
            }

            // The replacement is requested first, which destroys the dismissed ad object;
            // afterAdHide is then posted to the main thread to run 500 ms later.
            @Override
            public void onInterstitialDismissed(final Ad ad) {
                requestNewInterstitial();
                new Handler(Looper.getMainLooper()).postDelayed(afterAdHide, 500);
            }
        };
        requestNewInterstitial();
    }

}
