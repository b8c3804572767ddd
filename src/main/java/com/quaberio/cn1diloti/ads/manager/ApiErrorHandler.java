/*
 * Error callback for the ad-network request. It logs the failure and reports it as a tracked
 * event, leaving the manager's current network description unchanged, so the earlier parsed choice
 * (the fallback by default) stays in use.
 */
package com.quaberio.cn1diloti.ads.manager;

import android.util.Log;

import com.quaberio.cn1diloti.ads.api.Func;
import com.quaberio.cn1diloti.util.MyAppCompatActivity;

class ApiErrorHandler implements Func<String, Void> {

    final AdManager2 adManager;
    final MyAppCompatActivity appCompatActivity;

    ApiErrorHandler(final AdManager2 adManager, final MyAppCompatActivity appCompatActivity) {
        this.adManager = adManager;
        this.appCompatActivity = appCompatActivity;
    }

    @Override
    public Void call(final String param) {
        Log.e("ad api error", "param = " + param +
                ".  Using: " + adManager.globalNetworkParam);
        appCompatActivity.trackEvent("Ads ApiError", param,
                "Using " + adManager.globalNetworkParam, 1L);
        return null;
    }
}
