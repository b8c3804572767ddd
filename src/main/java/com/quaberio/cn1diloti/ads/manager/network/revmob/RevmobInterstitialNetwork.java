/*
 * Loads and shows RevMob fullscreen ads, using fullscreenIsLoaded to track whether one is ready.
 * allocateAndRegisterAdInterstitialAction stores the action to run after an ad and calls
 * requestNewInterstitial, and doNewInterstitialRequest starts loadFullScreen. The listener sets
 * the flag when an ad arrives. On failure, dismissal or click it clears the flag and requests
 * again, so a fresh ad is loaded after each one is used or lost.
 */
package com.quaberio.cn1diloti.ads.manager.network.revmob;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.revmob.RevMobAdsListener;
import com.revmob.ads.interstitial.RevMobFullscreen;
import com.quaberio.cn1diloti.ads.manager.network.AbstractInterstitialNetwork;
import com.quaberio.cn1diloti.util.DialogTools;

public class RevmobInterstitialNetwork extends AbstractInterstitialNetwork<RevmobNetwork> {

	private boolean fullscreenIsLoaded = false;
	private RevMobFullscreen fullscreen;
	private Runnable revmobAfterAdHide;

	public RevmobInterstitialNetwork(RevmobNetwork ctx) {
		super(ctx);
	}

	@Override
	protected boolean showInterstitialAd() {
		boolean result = false;
		
		// Returns false until an ad has been received. The flag is cleared right after show, so
		// the same ad is not shown twice.
		if (fullscreenIsLoaded) {
			Log.i("RevMob(2)", "fullscreen.show()");
			fullscreen.show();
	    	fullscreenIsLoaded = false;
	    	result = true;
		}
		return result;
	}

	@Override
	public void allocateAndRegisterAdInterstitialAction(final Runnable afterAdHide) {
		// This must be set before an ad is dismissed or clicked, because both callbacks use it.
		revmobAfterAdHide = afterAdHide;
		requestNewInterstitial();
	}

	@Override
	protected void doNewInterstitialRequest() {
		loadFullScreen();
	}
	
	void loadFullScreen() {
		fullscreen = network.getRevMob().createFullscreen(network.getActivity(), new RevMobAdsListener(){
		    @Override
		    public void onRevMobAdReceived() {
		    	Log.i("RevMob", "Fullscreen loaded.");
		    	fullscreenIsLoaded = true;
		    }
		    
		    @Override
		    public void onRevMobAdNotReceived(String message) {
		    	Log.i("RevMob", "Fullscreen not received.");
		    	fullscreenIsLoaded = false;
		    	// Asks for another ad at once after a failed load.
		    	requestNewInterstitial();
		    }
		    
		    @Override
		    public void onRevMobAdDismissed() {
		    	// interstitial was dismissed
		    	Log.i("RevMob", "Fullscreen dismissed.");
		    // Runs the after-hide action on the main thread 500 ms after the ad is dismissed.
		    new Handler(Looper.getMainLooper()).postDelayed(revmobAfterAdHide, 500);
		    	fullscreenIsLoaded = false;
		    	requestNewInterstitial();
		    }
		    
		    @Override
		    public void onRevMobAdClicked() {
		    	Log.i("RevMob", "Fullscreen clicked.");
				// After a click, waits 500 ms on the main thread and then shows a "Pause" alert.
				// The alert is handed revmobAfterAdHide instead of the action being run directly.
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
        			public void run() {
					    DialogTools.alert(network.getActivity(), "Pause", "Tap to continue", false, revmobAfterAdHide);
					}
				}, 500);
		    	fullscreenIsLoaded = false;
		    	requestNewInterstitial();
		    }

		    @Override
		    public void onRevMobAdDisplayed() {
		    	Log.i("RevMob", "Fullscreen displayed.");
		    }

		});
	}
	
}
