/*
 * Stand-in for HeyzapAds of the Heyzap ads SDK, written for this project because the real SDK
 * can't be had here. start records that the SDK was started (its banners and interstitials need
 * that); the nested types are the banner options, sizes, listeners and errors the app uses.
 */
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.util.Log;

public final class HeyzapAds {

    private static final String TAG = "HeyzapAds(stand-in)";

    private static boolean started = false;

    private HeyzapAds() {
    }

    public static void start(final String publisherId, final Activity activity, final int flags) {
        started = true;
        Log.i(TAG, "started for publisher " + publisherId + " with flags " + flags);
    }

    static boolean isStarted() {
        return started;
    }

    /** A banner's creative size; the stand-in gives the banner its height. */
    public enum CreativeSize {
        BANNER(50);

        private final int heightDp;

        CreativeSize(final int heightDp) {
            this.heightDp = heightDp;
        }

        int getHeightDp() {
            return heightDp;
        }
    }

    public static final class BannerOptions {

        private CreativeSize genericBannerSize = CreativeSize.BANNER;

        BannerOptions() {
        }

        public void setGenericBannerSize(final CreativeSize size) {
            genericBannerSize = size;
        }

        CreativeSize getGenericBannerSize() {
            return genericBannerSize;
        }
    }

    public static final class BannerError {

        private final String errorMessage;

        BannerError(final String errorMessage) {
            this.errorMessage = errorMessage;
        }

        public String getErrorMessage() {
            return errorMessage;
        }
    }

    public interface BannerListener {

        void onAdError(BannerAdView bannerAdView, BannerError bannerError);

        void onAdLoaded(BannerAdView bannerAdView);

        void onAdClicked(BannerAdView bannerAdView);
    }

    /** Interstitial events; tag names the ad placement. */
    public interface OnStatusListener {

        void onShow(String tag);

        void onClick(String tag);

        void onHide(String tag);

        void onFailedToShow(String tag);

        void onAvailable(String tag);

        void onFailedToFetch(String tag);

        void onAudioStarted();

        void onAudioFinished();
    }
}
