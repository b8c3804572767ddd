/*
 * Stand-in for RevMobBanner of the RevMob SDK, written for this project because the real SDK
 * can't be had here. Made by RevMob.preLoadBanner, which calls load once the session is up; the
 * listener hears onRevMobAdReceived later on the main thread. Shown, the banner is a plain view
 * of one solid colour, so that its place shows, and the listener hears onRevMobAdDisplayed.
 * RevMob releases it: it leaves its parent and stops.
 */
package com.revmob.ads.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.revmob.RevMobAdsListener;

public class RevMobBanner extends View {

    private static final String TAG = "RevMob Banner(stand-in)";
    private static final int BANNER_COLOR = 0xFF9C27B0;    // purple
    private static final int BANNER_HEIGHT_DP = 50;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final RevMobAdsListener listener;
    private boolean loaded = false;
    private boolean released = false;

    /** For RevMob.preLoadBanner; the app gets its banners from RevMob. */
    public RevMobBanner(final Activity activity, final RevMobAdsListener listener) {
        super(activity);
        this.listener = listener;
        setMinimumHeight(Math.round(BANNER_HEIGHT_DP * getResources().getDisplayMetrics().density));
    }

    /** For RevMob, once its session is up. */
    public void load() {
        if (released) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                listener.onRevMobAdReceived();
            }
        });
    }

    public void show() {
        if (released || !loaded) {
            Log.w(TAG, "show called on a banner that is " + (released ? "released" : "not loaded") + "; ignored");
            return;
        }
        // A solid colour takes the place of the ad creative that the real banner draws.
        setBackgroundColor(BANNER_COLOR);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRevMobAdDisplayed();
            }
        });
    }

    /** For RevMob's releaseBanner and releaseLoadedBanner. */
    public void release() {
        released = true;
        loaded = false;
        mainHandler.removeCallbacksAndMessages(null);
        setBackground(null);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
