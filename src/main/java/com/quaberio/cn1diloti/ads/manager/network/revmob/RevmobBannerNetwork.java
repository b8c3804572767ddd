/*
 * Shows a RevMob banner. loadBanner preloads it through the RevMob instance of the owning network,
 * and the received callback calls showBanner, which adds the banner to the network's banner
 * wrapper and shows it.
 */
package com.quaberio.cn1diloti.ads.manager.network.revmob;

import android.util.Log;

import com.revmob.RevMobAdsListener;
import com.revmob.ads.banner.RevMobBanner;
import com.quaberio.cn1diloti.ads.manager.network.AbstractBannerNetwork;

public class RevmobBannerNetwork extends AbstractBannerNetwork<RevmobNetwork> {

	/**
	 * Static, so every instance shares it for the life of the process. It holds the hash code of
	 * the first network that asked to add a banner.
	 */
	private static Integer OrigNetworkHashcode = null;
	private RevMobBanner banner;

	public RevmobBannerNetwork(RevmobNetwork ctx) {
		super(ctx);
	}
	@Override
	public boolean addAdBannerIfAvailable() {
		boolean result = true;

		// The first call records this network's hash and returns true. Later calls return true
		// only when this network's hashCode equals the recorded one, so a network with a different
		// hash gets false.
		if (OrigNetworkHashcode == null)
			OrigNetworkHashcode = network.hashCode();
		else
			result = OrigNetworkHashcode.intValue() == network.hashCode();
		return result;
	}

	@Override
	public void destroyAdViews() {
		// Releases both the banner tied to the activity and the preloaded one.
		network.getRevMob().releaseBanner(network.getActivity());
		network.getRevMob().releaseLoadedBanner();
	}
	
	void loadBanner() {
		//Pre-load banner ad before showing for faster display speed
		banner = network.getRevMob().preLoadBanner(network.getActivity(), new RevMobAdsListener() {
	        @Override
	        public void onRevMobAdReceived() {
	    		showBanner();
	            Log.i("RevMob", "Banner Ready to be Displayed");
	        }

	        @Override
	        public void onRevMobAdNotReceived(String message) {
	        	Log.i("RevMob", "Banner Not Failed to Load");
	        }
	        
	        @Override
	        public void onRevMobAdDisplayed() {
	            Log.i("RevMob", "Banner Displayed");
	        }

	    });
	}
	
	private void showBanner() {
		//Show banner ad
		network.getActivity().runOnUiThread(new Runnable() {
	        public void run() {
	        	network.getBannerWrapper().addView(banner);
	        	banner.show();
	        }
		});
	}
}
