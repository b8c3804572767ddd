/*
 * Starts the Heyzap SDK in commitAdChoices with the publisher id from resources and the network's
 * activity, then calls a test-device helper whose body is empty.
 */
package com.quaberio.cn1diloti.ads.manager.network.heyzap;

import android.app.Activity;
import android.util.Log;

import com.heyzap.sdk.ads.HeyzapAds;
import com.quaberio.cn1diloti.R;
import com.quaberio.cn1diloti.ads.manager.network.AbstractNetwork;
import com.quaberio.cn1diloti.ads.manager.network.Network;

public class HeyzapNetwork extends AbstractNetwork implements Network {

    public HeyzapNetwork() {
        super();
    }

    @Override
    protected void commitAdChoices() {
        Log.i("AdManager2", "STARTING HEYZAP!");
        HeyzapAds.start(activity.getResources().getString(R.string.heyzap_pub_id), activity, 1);
        installHeyzapTestDevices(activity);
    }

    private static void installHeyzapTestDevices(final Activity activity) {

    }

}
