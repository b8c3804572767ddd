/*
 * Stand-in for AdSize of the Google Mobile Ads SDK (AdMob), written for this project because the
 * real SDK can't be had here. A size gives the banner its height, so that its place shows.
 */
package com.google.android.gms.ads;

public final class AdSize {

    /** Full width; the stand-in gives it the common banner height of 50 dp. */
    public static final AdSize SMART_BANNER = new AdSize(50);

    private final int heightDp;

    private AdSize(final int heightDp) {
        this.heightDp = heightDp;
    }

    int getHeightDp() {
        return heightDp;
    }
}
