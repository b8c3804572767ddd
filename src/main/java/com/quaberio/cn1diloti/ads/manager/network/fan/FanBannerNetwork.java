/*
 * Creates a Facebook Audience Network banner 50 dp high, using the placement id from resources,
 * adds it to the banner wrapper and loads it. destroyAdViews tears that view down, so the add call
 * must come first.
 */
package com.quaberio.cn1diloti.ads.manager.network.fan;

import android.view.ViewGroup;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.quaberio.cn1diloti.R;
import com.quaberio.cn1diloti.ads.manager.network.AbstractBannerNetwork;

public class FanBannerNetwork extends AbstractBannerNetwork<FanNetwork> {

    private AdView fanAdView;

    public FanBannerNetwork(final FanNetwork network) {
        super(network);
    }

    /**
     * Returns true as soon as loading starts; a failed load is not reported back through this
     * result.
     */
    @Override
    public boolean addAdBannerIfAvailable() {
        fanAdView = new AdView(network.getActivity().getApplicationContext(), network.getActivity().getResources().getString(R.string.facebook_fan_banner), AdSize.BANNER_HEIGHT_50);
        final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        network.getBannerWrapper().addView(fanAdView, params);
        network.getActivity().getResources().getStringArray(R.array.fan_test_devices);

        // Load the fanAdView with an ad request.
        fanAdView.loadAd();
        return true;
    }

    @Override
    public void destroyAdViews() {
        fanAdView.destroy();
    }
}
