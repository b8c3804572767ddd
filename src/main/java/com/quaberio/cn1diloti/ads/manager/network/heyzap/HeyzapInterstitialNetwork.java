/*
 * Drives Heyzap interstitials through the SDK's static InterstitialAd calls, so the class keeps no
 * ad field. A status listener set in allocateAndRegisterAdInterstitialAction decides after each
 * event whether to fetch again and when to run the caller's afterAdHide. That happens after a
 * hide, after a failed show, or, after a click, through a pause alert.
 */
package com.quaberio.cn1diloti.ads.manager.network.heyzap;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.InterstitialAd;
import com.quaberio.cn1diloti.ads.manager.network.AbstractInterstitialNetwork;
import com.quaberio.cn1diloti.util.DialogTools;

public class HeyzapInterstitialNetwork extends AbstractInterstitialNetwork<HeyzapNetwork> {

    public HeyzapInterstitialNetwork(final HeyzapNetwork network) {
        super(network);
    }

    @Override
    public void allocateAndRegisterAdInterstitialAction(final Runnable afterAdHide) {
        InterstitialAd.setOnStatusListener(new HeyzapAds.OnStatusListener() {
            // volatile makes a write in one callback visible to a callback running on any other
            // thread.
            private volatile boolean skipOnHide = false;

            @Override
            public void onShow(String tag) {
                Log.i("--- SHOW", "SHOW: " + tag);
            }

            // After a click, a new fetch starts at once, and 500 ms later a "Pause" alert is shown
            // on the main thread with afterAdHide passed to it.
            @Override
            public void onClick(String tag) {
                Log.i("--- CLICK", "CLICK: " + tag);
                skipOnHide = true;
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DialogTools.alert(network.getActivity(), "Pause", "Tap to continue", false, afterAdHide);
                    }
                }, 500);
                requestNewInterstitial();
            }

            // For a click followed by a hide, onClick sets the flag and posts the alert. onHide
            // then sees true, clears the flag and does nothing else, so afterAdHide is left to the
            // alert rather than also posted here.
            @Override
            public void onHide(String tag) {
                if (skipOnHide) {
                    Log.i("--- HIDE", "SKIPPING onHide: " + tag);
                    skipOnHide = false;
                } else {
                    Log.i("--- HIDE", "HIDE: " + tag);
                    requestNewInterstitial();
                    new Handler(Looper.getMainLooper()).postDelayed(afterAdHide, 500);
                }
            }

            // Here afterAdHide runs at once on the calling thread, with no delay, before the next
            // fetch starts.
            @Override
            public void onFailedToShow(String tag) {
                Log.i("--- FAILED", "FAILED: " + tag);
                afterAdHide.run();
                requestNewInterstitial();
            }

            @Override
            public void onAvailable(String tag) {
                Log.i("--- AVAILABLE", "AVAILABLE: " + tag);
            }

            // A failed fetch immediately starts another fetch.
            @Override
            public void onFailedToFetch(String tag) {
                Log.i("--- FAILEDtoFETCH", "FAILEDtoFETCH: " + tag);
                requestNewInterstitial();
            }

            @Override
            public void onAudioStarted() {
                Log.i("--- AUDIOstarted", "AUDIOstarted");
            }

            @Override
            public void onAudioFinished() {
                Log.i("--- AUDIOfinished", "AUDIOfinished");
            }
        });
        requestNewInterstitial();
    }

    @Override
    protected void doNewInterstitialRequest() {
        InterstitialAd.fetch();
    }

    @Override
    protected boolean showInterstitialAd() {
        boolean isAvailable = InterstitialAd.isAvailable();
        if (isAvailable) {
            InterstitialAd.display(network.getActivity());
            Log.i("AFTER", "AFTER");
        }
        return isAvailable;
    }

}
