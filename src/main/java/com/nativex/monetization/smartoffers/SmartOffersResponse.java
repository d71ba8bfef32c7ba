/*
 * Holds the list of offers read from the JSON key SmartOffers. The list is null when that key is
 * absent.
 */
package com.nativex.monetization.smartoffers;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SmartOffersResponse {

    @SerializedName("SmartOffers")
    private List<SmartOffer> smartOffers;

    public List<SmartOffer> getSmartOffers() {
        return smartOffers;
    }
}
