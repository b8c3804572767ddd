/*
 * Facebook Audience Network holder whose commitAdChoices step passes the activity to
 * installFacebookTestDevices, a helper with an empty body.
 */
package com.quaberio.cn1diloti.ads.manager.network.fan;

import android.app.Activity;

import com.quaberio.cn1diloti.ads.manager.network.AbstractNetwork;

public class FanNetwork extends AbstractNetwork {

    public FanNetwork() {
        super();
    }

    @Override
    protected void commitAdChoices() {
        installFacebookTestDevices(activity);
    }

    private static void installFacebookTestDevices(final Activity activity) {
    }

}
