/*
 * Stand-in for BannerAdView of the Heyzap ads SDK, written for this project because the real SDK
 * can't be had here. The banner is a plain view that turns one solid colour once its ad has
 * "loaded", on the main thread after load returns, so that its place shows; the listener hears
 * onAdLoaded then, or onAdError when HeyzapAds was not started or the banner was destroyed.
 */
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

public class BannerAdView extends View {

    private static final String TAG = "Heyzap Banner(stand-in)";
    private static final int BANNER_COLOR = 0xFFFF9800;    // orange

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final HeyzapAds.BannerOptions bannerOptions = new HeyzapAds.BannerOptions();
    private HeyzapAds.BannerListener bannerListener;
    private boolean destroyed = false;

    public BannerAdView(final Activity activity) {
        super(activity);
    }

    public HeyzapAds.BannerOptions getBannerOptions() {
        return bannerOptions;
    }

    public void setBannerListener(final HeyzapAds.BannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    public void load() {
        if (destroyed) {
            reportError("the banner was destroyed");
            return;
        }
        if (!HeyzapAds.isStarted()) {
            reportError("HeyzapAds.start has not been called");
            return;
        }
        final BannerAdView view = this;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                final float density = getResources().getDisplayMetrics().density;
                setMinimumHeight(Math.round(bannerOptions.getGenericBannerSize().getHeightDp() * density));
                setBackgroundColor(BANNER_COLOR);
                Log.i(TAG, "banner loaded");
                if (bannerListener != null) {
                    bannerListener.onAdLoaded(view);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        mainHandler.removeCallbacksAndMessages(null);
        setBackground(null);
    }

    private void reportError(final String message) {
        final BannerAdView view = this;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (bannerListener != null) {
                    bannerListener.onAdError(view, new HeyzapAds.BannerError(message));
                }
            }
        });
    }
}
