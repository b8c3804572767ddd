/*
 * Stand-in for InterstitialAd of the Heyzap ads SDK, written for this project because the real
 * SDK can't be had here. One ad state and one listener for the whole process: fetch makes an ad
 * available (onAvailable) later on the main thread; display shows it and hides it at once (onShow,
 * then onHide), or reports onFailedToShow when none is available. No one clicks it and it plays
 * no audio, so onClick and the audio events never come. Fetching or displaying before HeyzapAds
 * was started is an error in the caller and throws.
 */
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class InterstitialAd {

    private static final String TAG = "Heyzap Interstitial(stand-in)";
    private static final String DEFAULT_TAG = "default";

    private static HeyzapAds.OnStatusListener onStatusListener;
    private static boolean available = false;

    private InterstitialAd() {
    }

    public static void setOnStatusListener(final HeyzapAds.OnStatusListener listener) {
        onStatusListener = listener;
    }

    public static void fetch() {
        checkStarted();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                available = true;
                if (onStatusListener != null) {
                    onStatusListener.onAvailable(DEFAULT_TAG);
                }
            }
        });
    }

    public static boolean isAvailable() {
        return available;
    }

    public static void display(final Activity activity) {
        checkStarted();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        if (!available) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (onStatusListener != null) {
                        onStatusListener.onFailedToShow(DEFAULT_TAG);
                    }
                }
            });
            return;
        }
        // An ad shows once; another must be fetched for the next display.
        available = false;
        Log.i(TAG, "interstitial shown, hiding at once");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (onStatusListener != null) {
                    onStatusListener.onShow(DEFAULT_TAG);
                }
            }
        });
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (onStatusListener != null) {
                    onStatusListener.onHide(DEFAULT_TAG);
                }
            }
        });
    }

    private static void checkStarted() {
        if (!HeyzapAds.isStarted()) {
            throw new IllegalStateException("HeyzapAds.start must be called first");
        }
    }
}
