/*
 * Stand-in for AdRequest of the Google Mobile Ads SDK (AdMob), written for this project because
 * the real SDK can't be had here. A request carries nothing: the stand-in serves every request.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
