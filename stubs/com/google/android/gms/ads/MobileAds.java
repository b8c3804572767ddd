/*
 * Stand-in for MobileAds of the Google Mobile Ads SDK (AdMob), written for this project because
 * the real SDK can't be had here. There is no service to reach, so initializing only records
 * that it happened; ads load with or without it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class MobileAds {

    private static final String TAG = "MobileAds(stand-in)";

    private static boolean initialized = false;

    private MobileAds() {
    }

    public static void initialize(final Context context) {
        if (!initialized) {
            initialized = true;
            Log.i(TAG, "initialized for " + context.getPackageName());
        }
    }
}
