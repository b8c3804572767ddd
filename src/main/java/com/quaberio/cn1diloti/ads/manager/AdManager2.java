/*
 * Holds one process-wide choice of ad network and passes ad calls to it. init parses a fallback
 * description right away and then asks the ads API for a replacement; while the choice is still
 * open, the API's handlers may overwrite the parsed tree and its source string. The first later
 * use builds the network from whichever tree is current and closes the choice. Each new activity
 * reopens the choice so that the network is rebuilt against that activity's views.
 */
package com.quaberio.cn1diloti.ads.manager;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.quaberio.cn1diloti.ads.api.AdsApi;
import com.quaberio.cn1diloti.ads.api.lexer.Yacc;
import com.quaberio.cn1diloti.ads.api.lexer.ast.AST;
import com.quaberio.cn1diloti.ads.manager.network.Network;
import com.quaberio.cn1diloti.util.MyAppCompatActivity;

import java.io.IOException;

public class AdManager2 {

    private static final String FALLBACK = "ADMOB";
    AST    globalNetworkAst;
    String globalNetworkParam;
    // Not final because we re-commit on recreate of activity
    volatile boolean globalAdTypeCommitted = false;
    Network globalNetwork                  = null;
    private static AdManager2 instance = null;

    /**
     * Creates the single shared instance lazily on the first call.
     */
    public static AdManager2 getInstance() {
        if (instance == null) {
            instance = new AdManager2();
        }
        return instance;
    }


    public void init(final SharedPreferences settings,
                     final MyAppCompatActivity appCompatActivity) {
        try {
            // The fallback is parsed before the API request, so a usable tree exists even if no
            // answer ever arrives; a parse failure here is fatal.
            globalNetworkParam = FALLBACK;
            globalNetworkAst = new Yacc(globalNetworkParam).parse();
        } catch (final IOException ioe) {
            throw new ExceptionInInitializerError(ioe);
        }
        AdsApi.askAdNetwork(appCompatActivity,
                new ApiResponseHandler(this, appCompatActivity, settings),
                new ApiErrorHandler(this, appCompatActivity));
    }

    private Network getGlobalNetwork() {
        if (!globalAdTypeCommitted) {
            globalAdTypeCommitted = true;
            try {
                Log.i("AdManager2",
                        "globalNetworkAst = " + globalNetworkAst);
                globalNetwork = globalNetworkAst.calcAdNetwork();
                globalNetwork.dump(0);
            } catch (final IOException ioe) {
                ioe.printStackTrace();
                throw new ExceptionInInitializerError(ioe);
            }
        }
        return globalNetwork;
    }


    public void newActivityInstance
            (final Activity activity,
             final ViewGroup bannerWrapper,
             final Runnable afterAdHide) {
        // Clearing the flag makes the next line build a new network from the current tree instead
        // of reusing the one bound to the previous activity's views.
        globalAdTypeCommitted = false;
        final Network network = getGlobalNetwork();
        if (!network.init(activity, bannerWrapper, afterAdHide)) {
            // If init reports that no banner was added, the wrapper is taken out of the layout.
            bannerWrapper.setVisibility(View.GONE);
        }
    }

    public void destroyAdViews() {
        getGlobalNetwork().destroyAdViews();
    }

    public boolean triggerInterstitialAd() {
        return getGlobalNetwork().triggerInterstitialAd();
    }

}
