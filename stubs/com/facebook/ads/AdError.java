/*
 * Stand-in for AdError of the Facebook Audience Network SDK, written for this project because the
 * real SDK can't be had here. Why an ad failed, as a code and a message.
 */
package com.facebook.ads;

public final class AdError {

    private final int errorCode;
    private final String errorMessage;

    AdError(final int errorCode, final String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
