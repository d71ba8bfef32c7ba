/*
 * Holds the IsCurrencyAvailable flag read from JSON, defaulting to false.
 */
package com.nativex.monetization.smartoffers;

import com.google.gson.annotations.SerializedName;

public class CurrencyStatus {

    @SerializedName("IsCurrencyAvailable")
    boolean currencyAvailable;

    /**
     * Gson uses this constructor, so a response without IsCurrencyAvailable reads as false.
     */
    public CurrencyStatus() {
        currencyAvailable = false;
    }

    public boolean isCurrencyAvailable() {
        return currencyAvailable;
    }
}
