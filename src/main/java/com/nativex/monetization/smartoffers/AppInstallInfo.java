/*
 * Holds one install result to be sent out: an offer id, a first-install time string and an
 * installed flag, serialized under the keys Id, FirstUTC and Value.
 */
package com.nativex.monetization.smartoffers;

import com.google.gson.annotations.SerializedName;

public class AppInstallInfo {

    @SerializedName("Id")
    private String id;

    /**
     * SmartOffersManager fills this with the package's firstInstallTime, written as a decimal
     * string of milliseconds.
     */
    @SerializedName("FirstUTC")
    private String firstUtc;

    @SerializedName("Value")
    private Boolean installed;

    public void setInstalled(Boolean installed) {
        this.installed = installed;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setFirstUtc(String firstUtc) {
        this.firstUtc = firstUtc;
    }
}
