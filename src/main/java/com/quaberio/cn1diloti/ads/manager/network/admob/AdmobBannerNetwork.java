/*
 * Builds an AdMob banner inside the network's banner wrapper, starts loading it, and destroys that
 * view on request. addAdBannerIfAvailable has to run before destroyAdViews, since only it creates
 * the view.
 */
package com.quaberio.cn1diloti.ads.manager.network.admob;

import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.quaberio.cn1diloti.R;
import com.quaberio.cn1diloti.ads.manager.network.AbstractBannerNetwork;

public class AdmobBannerNetwork extends AbstractBannerNetwork<AdmobNetwork> {

    private static final AdRequest.Builder AD_REQUEST_BUILDER = new AdRequest.Builder();

    private AdView adView;

    public AdmobBannerNetwork(final AdmobNetwork network) {
        super(network);
    }

    /**
     * Initializes the SDK and creates the view from the application context. It attaches the view
     * to fill the wrapper, sets its size and unit id, then loads it. It returns true whether or
     * not an ad later arrives.
     */
    @Override
    public boolean addAdBannerIfAvailable() {
        MobileAds.initialize(network.getActivity().getApplicationContext());
        adView = new AdView(network.getActivity().getApplicationContext(), null);
        final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        network.getBannerWrapper().addView(adView, params);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(network.getActivity().getResources().getString(R.string.admobBannerUnitId));

        // Load the adView with an ad request.
        adView.loadAd(AD_REQUEST_BUILDER.build());
        return true;
    }

    @Override
    public void destroyAdViews() {
        adView.destroy();
    }
}
