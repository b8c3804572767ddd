package com.quaberio.cn1diloti.ads.manager.network.revmob;

import android.util.Log;

import com.revmob.RevMob;
import com.revmob.RevMobAdsListener;
import com.quaberio.cn1diloti.R;
import com.quaberio.cn1diloti.ads.manager.network.AbstractNetwork;

/**
 * Starts the RevMob session and owns the SDK instance that the banner and interstitial classes
 * use.
 */
public class RevmobNetwork extends AbstractNetwork {

	private RevMob revmob;
	
	@Override
	protected void commitAdChoices() {
		//Initializes the RevMob SDK. With this instance you will be able to show banners and fullscreen ads.
		revmob = RevMob.startWithListener(activity, new RevMobAdsListener() {
	        @Override
	        public void onRevMobSessionStarted() {
				//Once the session is up, pre-load the banner and the fullscreen ad
				if (null != bannerNetwork)
					((RevmobBannerNetwork)bannerNetwork).loadBanner();
				if (null != interstitialNetwork)
					((RevmobInterstitialNetwork)interstitialNetwork).loadFullScreen();
	    		Log.i("RevMob", "Session Started");
	        }

	        @Override
	        public void onRevMobSessionNotStarted(String message) {
	            Log.i("RevMob", "Session Failed to Start");
	        }

	    }, activity.getResources().getString(R.string.revmobAdUnitId));
		Log.i("revmob", "called RevMob.startWithListener()");
	}

	RevMob getRevMob() {
		return revmob;
	}

}
