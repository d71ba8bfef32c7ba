package com.nativex.monetization.model;

import com.google.a.a.c_2;

import java.util.List;

public class CacheConfig {
	@c_2(a = "Offers")
	private List<OfferFiles> offers = null;

	@c_2(a = "FreeSpaceMin")
	private Integer freeSpaceMin;

	@c_2(a = "CacheSizeMax")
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
