/*
 * Stand-in for InterstitialAdListener of the Facebook Audience Network SDK, written for this
 * project because the real SDK can't be had here. The stand-in's InterstitialAd calls it on the
 * main thread.
 */
package com.facebook.ads;

public interface InterstitialAdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
