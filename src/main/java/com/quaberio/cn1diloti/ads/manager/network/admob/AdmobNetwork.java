/*
 * AdMob network whose commitAdChoices step is empty, so it adds no setup of its own.
 */
package com.quaberio.cn1diloti.ads.manager.network.admob;

import com.quaberio.cn1diloti.ads.manager.network.AbstractNetwork;

public class AdmobNetwork extends AbstractNetwork {

    public AdmobNetwork() {
    }

    @Override
    protected void commitAdChoices() {
    }

}
