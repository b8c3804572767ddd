/*
 * Stand-in for RevMobFullscreen of the RevMob SDK, written for this project because the real SDK
 * can't be had here. Made by RevMob.createFullscreen, which calls load once the session is up;
 * the listener hears onRevMobAdReceived later on the main thread. Shown, the ad is displayed and
 * dismissed at once, each reported later on the main thread. No one clicks it, so
 * onRevMobAdClicked never comes.
 */
package com.revmob.ads.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.revmob.RevMobAdsListener;

public class RevMobFullscreen {

    private static final String TAG = "RevMob Fullscreen(stand-in)";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final RevMobAdsListener listener;
    private boolean loaded = false;

    /** For RevMob.createFullscreen; the app gets its fullscreens from RevMob. */
    public RevMobFullscreen(final Activity activity, final RevMobAdsListener listener) {
        this.listener = listener;
    }

    /** For RevMob, once its session is up. */
    public void load() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                listener.onRevMobAdReceived();
            }
        });
    }

    public void show() {
        if (!loaded) {
            Log.w(TAG, "show called before the fullscreen was loaded; ignored");
            return;
        }
        // An ad shows once; another must be created for the next show.
        loaded = false;
        Log.i(TAG, "fullscreen shown, dismissed at once");
        // In this stub the ad is dismissed right after it is displayed; a real fullscreen ad stays
        // up until the user closes it.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRevMobAdDisplayed();
            }
        });
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRevMobAdDismissed();
            }
        });
    }
}
