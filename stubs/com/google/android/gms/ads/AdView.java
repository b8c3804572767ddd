/*
 * Stand-in for AdView of the Google Mobile Ads SDK (AdMob), written for this project because the
 * real SDK can't be had here. The banner is a plain view that turns one solid colour once its ad
 * has "loaded", on the main thread after loadAd returns, so that its place shows.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {

    private static final String TAG = "AdMob AdView(stand-in)";
    private static final int BANNER_COLOR = 0xFF34A853;    // green

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdSize adSize;
    private String adUnitId;
    private boolean destroyed = false;

    public AdView(final Context context, final AttributeSet attrs) {
        // Unlike the real view, this ignores the adSize and adUnitId layout attributes; call both
        // setters before loadAd.
        super(context, attrs);
    }

    public void setAdSize(final AdSize adSize) {
        this.adSize = adSize;
        final float density = getResources().getDisplayMetrics().density;
        setMinimumHeight(Math.round(adSize.getHeightDp() * density));
    }

    public void setAdUnitId(final String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(final AdRequest adRequest) {
        if (adSize == null || adUnitId == null) {
            throw new IllegalStateException("The ad size and ad unit id must be set before loadAd is called.");
        }
        if (destroyed) {
            Log.w(TAG, "loadAd called on a destroyed AdView; ignored");
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                setBackgroundColor(BANNER_COLOR);
                Log.i(TAG, "banner loaded for " + adUnitId);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        mainHandler.removeCallbacksAndMessages(null);
        setBackground(null);
    }
}
