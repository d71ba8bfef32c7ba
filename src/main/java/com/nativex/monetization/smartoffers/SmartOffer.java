/*
 * Holds one offer as an Id and a Value read from JSON.
 */
package com.nativex.monetization.smartoffers;

import com.google.gson.annotations.SerializedName;

public class SmartOffer {

    @SerializedName("Id")
    private String id;

    /**
     * SmartOffersManager compares this value against installed package names.
     */
    @SerializedName("Value")
    private String value;


    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
