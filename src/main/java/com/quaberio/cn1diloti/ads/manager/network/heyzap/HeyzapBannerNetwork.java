/*
 * Creates a Heyzap banner view on the network's activity and sets it to the generic banner size.
 * It logs load, error and click events, adds the view to fill the banner wrapper and starts
 * loading. destroyAdViews releases the view made by the last add call, so an add must come first.
 */
package com.quaberio.cn1diloti.ads.manager.network.heyzap;

import android.util.Log;
import android.view.ViewGroup;

import com.heyzap.sdk.ads.BannerAdView;
import com.heyzap.sdk.ads.HeyzapAds;
import com.quaberio.cn1diloti.ads.manager.network.AbstractBannerNetwork;

public class HeyzapBannerNetwork extends AbstractBannerNetwork<HeyzapNetwork> {

    private BannerAdView bannerAdView;

    public HeyzapBannerNetwork(final HeyzapNetwork network) {
        super(network);
    }

    /**
     * Returns true once loading begins. Errors reach only the listener, which logs them and does
     * not change this result.
     */
    @Override
    public boolean addAdBannerIfAvailable() {
        bannerAdView = new BannerAdView(network.getActivity());

        // The options object is read from the view and changed in place, before load() is called
        // further down.
        HeyzapAds.BannerOptions bannerOptions = bannerAdView.getBannerOptions();
        bannerOptions.setGenericBannerSize(HeyzapAds.CreativeSize.BANNER);

        // Set listeners for banner events.
        bannerAdView.setBannerListener(new HeyzapAds.BannerListener() {
            @Override
            public void onAdError(BannerAdView bannerAdView, HeyzapAds.BannerError bannerError) {
                // Something went wrong when fetching or displaying an ad.
                Log.e("HEYZAP", bannerError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(BannerAdView bannerAdView) {
                // An ad was loaded.
                Log.i("HEYZAP", "bannerAdView loaded");
            }

            @Override
            public void onAdClicked(BannerAdView bannerAdView) {
                // An ad was clicked and the user will be taken out of your app.
                Log.i("HEYZAP", "bannerAdView clicked");
            }
        });

        // The view is attached to the wrapper before load() runs, so a loaded ad has a parent to
        // appear in.
        final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        network.getBannerWrapper().addView(bannerAdView, params);

        // Load the adView
        Log.i("heyzap", "calling bannerAdView.load()");
        bannerAdView.load();
        return true;
    }

    @Override
    public void destroyAdViews() {
        bannerAdView.destroy();
    }

}
