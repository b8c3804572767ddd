/*
 * Stand-in for RevMobAdsListener of the RevMob SDK, written for this project because the real
 * SDK can't be had here. Subclasses override the events they want; the stand-in calls them on
 * the main thread.
 */
package com.revmob;

public abstract class RevMobAdsListener {

    public void onRevMobSessionStarted() {
    }

    public void onRevMobSessionNotStarted(String message) {
    }

    public void onRevMobAdReceived() {
    }

    public void onRevMobAdNotReceived(String message) {
    }

    public void onRevMobAdDisplayed() {
    }

    public void onRevMobAdDismissed() {
    }

    public void onRevMobAdClicked() {
    }
}
