/*
 * Stand-in for AdListener of the Google Mobile Ads SDK (AdMob), written for this project because
 * the real SDK can't be had here. Subclasses override the events they want; the stand-in's
 * InterstitialAd calls them on the main thread.
 */
package com.google.android.gms.ads;

/**
 * Only onAdClosed exists here; the real class also has onAdLoaded and others.
 */
public abstract class AdListener {

    /** The ad was closed and the app is in front again. */
    public void onAdClosed() {
    }
}
