/*
 * Stand-in for RevMob of the RevMob SDK, written for this project because the real SDK can't be
 * had here. startWithListener returns the instance at once and reports the session started (or,
 * without an app id, not started) later on the main thread. Ads asked for before the session is
 * up load once it starts; without a session they never load.
 */
package com.revmob;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.revmob.ads.banner.RevMobBanner;
import com.revmob.ads.interstitial.RevMobFullscreen;

import java.util.ArrayList;
import java.util.List;

public final class RevMob {

    private static final String TAG = "RevMob(stand-in)";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Runnable> waitingForSession = new ArrayList<Runnable>();
    private boolean sessionStarted = false;
    private RevMobBanner banner;

    private RevMob() {
    }

    public static RevMob startWithListener(final Activity activity, final RevMobAdsListener listener, final String appId) {
        final RevMob revmob = new RevMob();
        revmob.startSession(listener, appId);
        return revmob;
    }

    private void startSession(final RevMobAdsListener listener, final String appId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // This stub fails the session only on an empty app id; the real SDK starts its
                // session by contacting RevMob's servers, so it can also fail on network or
                // account errors.
                if (TextUtils.isEmpty(appId)) {
                    Log.e(TAG, "no app id; " + waitingForSession.size() + " ad(s) will not load");
                    waitingForSession.clear();
                    listener.onRevMobSessionNotStarted("no app id");
                    return;
                }
                sessionStarted = true;
                listener.onRevMobSessionStarted();
                for (Runnable load : waitingForSession) {
                    load.run();
                }
                waitingForSession.clear();
            }
        });
    }

    public RevMobFullscreen createFullscreen(final Activity activity, final RevMobAdsListener listener) {
        final RevMobFullscreen fullscreen = new RevMobFullscreen(activity, listener);
        whenSessionStarted(new Runnable() {
            @Override
            public void run() {
                fullscreen.load();
            }
        });
        return fullscreen;
    }

    public RevMobBanner preLoadBanner(final Activity activity, final RevMobAdsListener listener) {
        final RevMobBanner newBanner = new RevMobBanner(activity, listener);
        banner = newBanner;
        whenSessionStarted(new Runnable() {
            @Override
            public void run() {
                newBanner.load();
            }
        });
        return newBanner;
    }

    /** Releases the banner shown (added to a view) in this activity, if there is one. */
    public void releaseBanner(final Activity activity) {
        if (banner != null && banner.getParent() != null && banner.getContext() == activity) {
            banner.release();
            banner = null;
        }
    }

    /** Releases the banner that was preloaded but not shown, if there is one. */
    public void releaseLoadedBanner() {
        if (banner != null && banner.getParent() == null) {
            banner.release();
            banner = null;
        }
    }

    private void whenSessionStarted(final Runnable load) {
        if (sessionStarted) {
            load.run();
        } else {
            waitingForSession.add(load);
        }
    }
}
