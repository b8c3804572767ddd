/*
 * Gson data holder that maps the JSON fields ad_network and count into a value object. Equality
 * covers both fields, and hashCode mixes the same two fields so that equal objects hash alike.
 */
package com.quaberio.cn1diloti.ads.api.rest;

import com.google.gson.annotations.SerializedName;

public class Count {

    @SerializedName("ad_network")
    private String ad_network;
    @SerializedName("count")
    private int    count;

    public String getAd_network() {
        return ad_network;
    }

    public void setAd_network(String ad_network) {
        this.ad_network = ad_network;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public String toString() {
        return "%" + "[ad_network=" + ad_network
                + "," + "count=" + count
                + "]";
    }

    @Override
    public boolean equals(Object obj) {
        // Anything that is not a Count falls back to Object identity, which is false because a
        // different object was passed in.
        if (!(obj instanceof Count)) return super.equals(obj);
        Count count = (Count) obj;
        return this.ad_network.equals(count.ad_network)
            && this.count == count.count;
    }

    @Override
    public int hashCode() {
        return ad_network.hashCode() * 17
                + count * 31;
    }
}
