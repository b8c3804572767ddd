/*
 * Stand-in for InterstitialAd of the Google Mobile Ads SDK (AdMob), written for this project
 * because the real SDK can't be had here. An ad is loaded on the main thread after loadAd
 * returns; shown, it closes at once and the listener hears onAdClosed later on the main thread.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class InterstitialAd {

    private static final String TAG = "AdMob Interstitial(stand-in)";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded = false;

    public InterstitialAd(final Context context) {
    }

    public void setAdUnitId(final String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(final AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(final AdRequest adRequest) {
        if (adUnitId == null) {
            throw new IllegalStateException("The ad unit id must be set before loadAd is called.");
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // No listener hears the load here, unlike the real SDK, which calls onAdLoaded.
                loaded = true;
                Log.i(TAG, "interstitial loaded for " + adUnitId);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            Log.w(TAG, "show called before an interstitial was loaded; ignored");
            return;
        }
        // An ad shows once; another must be loaded for the next show.
        loaded = false;
        Log.i(TAG, "interstitial shown, closing at once");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }
        });
    }
}
