/*
 * Gson-mapped cache settings, read-only through getters: per-offer file lists, a minimum free
 * space and a maximum cache size.
 */
package com.nativex.monetization.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CacheConfig {
	@SerializedName("Offers")
	private List<OfferFiles> offers = null;

	@SerializedName("FreeSpaceMin")
	private Integer freeSpaceMin;

	@SerializedName("CacheSizeMax")
	private int cacheSizeMax;

	public int getCacheSizeMax() {
		return cacheSizeMax;
	}

	public Integer getFreeSpaceMin() {
		return freeSpaceMin;
	}

	public List<OfferFiles> getOffers() {
		return offers;
	}
}
