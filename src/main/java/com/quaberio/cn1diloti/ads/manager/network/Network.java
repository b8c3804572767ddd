package com.quaberio.cn1diloti.ads.manager.network;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Built from the parsed AST by AdManager2; one instance is shared across activities.
 */
public interface Network {

    /**
     * This method will be called when a new Activity is created.
     */
    boolean init(Activity activity, ViewGroup bannerWrapper, Runnable afterAdHide);

    void addSubNetwork(SubNetwork subNetwork);

    void destroyAdViews();

    boolean triggerInterstitialAd();

    /**
     * n is the indentation depth for nested output.
     */
    void dump(int n);
}
