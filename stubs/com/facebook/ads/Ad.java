/*
 * Stand-in for Ad of the Facebook Audience Network SDK, written for this project because the
 * real SDK can't be had here. The ad that a listener's callback is about.
 */
package com.facebook.ads;

public interface Ad {

    String getPlacementId();
}
