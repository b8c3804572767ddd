/*
 * Stand-in for AdView of the Facebook Audience Network SDK, written for this project because the
 * real SDK can't be had here. The banner is a plain view that turns one solid colour once its ad
 * has "loaded", on the main thread after loadAd returns, so that its place shows.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

public class AdView extends View {

    private static final String TAG = "FAN AdView(stand-in)";
    private static final int BANNER_COLOR = 0xFF3B5998;    // blue

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private boolean destroyed = false;

    public AdView(final Context context, final String placementId, final AdSize adSize) {
        super(context);
        this.placementId = placementId;
        final float density = getResources().getDisplayMetrics().density;
        setMinimumHeight(Math.round(adSize.getHeightDp() * density));
    }

    public void loadAd() {
        if (destroyed) {
            Log.w(TAG, "loadAd called on a destroyed AdView; ignored");
            return;
        }
        if (TextUtils.isEmpty(placementId)) {
            Log.e(TAG, "no placement id; no banner");
            return;
        }
        // Loading always succeeds here; the real view fetches an ad over the network and can fail.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                setBackgroundColor(BANNER_COLOR);
                Log.i(TAG, "banner loaded for " + placementId);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        mainHandler.removeCallbacksAndMessages(null);
        setBackground(null);
    }
}
