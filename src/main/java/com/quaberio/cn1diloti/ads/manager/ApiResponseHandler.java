/*
 * Success callback for the ad-network request. While the manager has not yet built its network,
 * the answer is parsed. On success it becomes the manager's tree and source string, is saved in
 * preferences under prevNetwork and is tracked. On a parse failure the current choice is kept and
 * the failure is tracked. An answer arriving after the network was built is only logged and
 * tracked.
 */
package com.quaberio.cn1diloti.ads.manager;

import android.content.SharedPreferences;
import android.util.Log;

import com.quaberio.cn1diloti.ads.api.Func;
import com.quaberio.cn1diloti.ads.api.lexer.Yacc;
import com.quaberio.cn1diloti.util.MyAppCompatActivity;

import java.io.IOException;

class ApiResponseHandler implements Func<String, Void> {

    final AdManager2           adManager;
    final MyAppCompatActivity appCompatActivity;
    final SharedPreferences    settings;

    ApiResponseHandler(final AdManager2 adManager, final MyAppCompatActivity appCompatActivity,
                       final SharedPreferences settings) {
        this.adManager = adManager;
        this.appCompatActivity = appCompatActivity;
        this.settings = settings;
    }

    @Override
    public Void call(final String param) {
        Log.i("ad api", "param = " + param);
        // Once the choice is committed, the built network stays in use, so a late answer is
        // dropped rather than applied.
        if (adManager.globalAdTypeCommitted) {
            Log.i("init", "Response too late: " + param + " ... using " +
                    adManager.globalNetwork);
            appCompatActivity.trackEvent("Ads Late", "Got: " + param,
                    "Using " + adManager.globalNetwork.getClass().getName(), 1L);

        } else {
            try {
                // Both fields change only after parse succeeds, so an IOException leaves the
                // previous tree and its matching string in place.
                adManager.globalNetworkAst = new Yacc(param).parse().dump(0);
                adManager.globalNetworkParam = param;
                Log.i("init", "applied global ad type " + param);
                final SharedPreferences.Editor editor = settings.edit();
                editor.putString("prevNetwork", param);
                editor.apply();
                appCompatActivity.trackEvent("Ads", "Set", param, 1L);
            } catch (final IOException ioe) {
                ioe.printStackTrace();
                Log.i("init", "IO exception caught for param " + param +
                        " ... defaulting to : " + adManager.globalNetworkParam);
                appCompatActivity.trackEvent("Ads IOException", ioe.getMessage(),
                        "Using " + adManager.globalNetworkParam, 1L);
            }
        }
        return null;
    }
}
