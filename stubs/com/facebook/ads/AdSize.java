/*
 * Stand-in for AdSize of the Facebook Audience Network SDK, written for this project because the
 * real SDK can't be had here. A size gives the banner its height, so that its place shows.
 */
package com.facebook.ads;

public final class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

    private final int heightDp;

    private AdSize(final int heightDp) {
        this.heightDp = heightDp;
    }

    int getHeightDp() {
        return heightDp;
    }
}
