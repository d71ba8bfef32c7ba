package com.nativex.monetization.model;

import com.google.a.a.c_2;

import java.util.List;

/**
 * Groups the files listed for one offer id in the cache configuration.
 */
public class OfferFiles {
	@c_2(a = "OfferId")
	private long offerId;
	@c_2(a = "Files")
	private List<OfferFile> files;

	public List<OfferFile> getFiles() {
		return files;
	}

	public long getOfferId() {
		return offerId;
	}

}
