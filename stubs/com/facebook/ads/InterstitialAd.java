/*
 * Stand-in for InterstitialAd of the Facebook Audience Network SDK, written for this project
 * because the real SDK can't be had here. loadAd reports onAdLoaded (or onError, without a
 * placement id) later on the main thread; shown, the ad is displayed and dismissed at once, each
 * reported later on the main thread. No one clicks it, so onAdClicked never comes. A destroyed ad
 * reports nothing more.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

public class InterstitialAd implements Ad {

    private static final String TAG = "FAN Interstitial(stand-in)";
    private static final int NO_PLACEMENT_ERROR_CODE = 1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private InterstitialAdListener adListener;
    private boolean adLoaded = false;

    public InterstitialAd(final Context context, final String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(final InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        final InterstitialAd ad = this;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only an empty placement id fails here; the real SDK fetches over the network and
                // can report other errors.
                if (TextUtils.isEmpty(placementId)) {
                    adLoaded = false;
                    if (adListener != null) {
                        adListener.onError(ad, new AdError(NO_PLACEMENT_ERROR_CODE, "no placement id"));
                    }
                    return;
                }
                adLoaded = true;
                if (adListener != null) {
                    adListener.onAdLoaded(ad);
                }
            }
        });
    }

    public void destroy() {
        adListener = null;
        adLoaded = false;
        mainHandler.removeCallbacksAndMessages(null);
    }

    public boolean isAdLoaded() {
        return adLoaded;
    }

    public void show() {
        if (!adLoaded) {
            Log.w(TAG, "show called before the interstitial was loaded; ignored");
            return;
        }
        // An ad shows once; another must be loaded for the next show.
        adLoaded = false;
        Log.i(TAG, "interstitial shown, closing at once");
        final InterstitialAd ad = this;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onInterstitialDisplayed(ad);
                }
            }
        });
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onInterstitialDismissed(ad);
                }
            }
        });
    }
}
