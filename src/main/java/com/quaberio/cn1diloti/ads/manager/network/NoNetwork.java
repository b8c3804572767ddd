/*
 * Network without parts: it ignores anything added to it, so init reports no banner and
 * triggerInterstitialAd returns false.
 */
package com.quaberio.cn1diloti.ads.manager.network;

public class NoNetwork extends AbstractNetwork
        implements Network {

    public NoNetwork() {
    }

    @Override
    protected void commitAdChoices() {
    }

    public void addSubNetwork(SubNetwork subNetwork) {
    }

}
