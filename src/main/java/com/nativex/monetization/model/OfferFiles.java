/*
 * Gson-mapped group that ties one numeric offer id to that offer's list of files, read-only.
 */
package com.nativex.monetization.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OfferFiles {
	@SerializedName("OfferId")
	private long offerId;
	@SerializedName("Files")
	private List<OfferFile> files;

	public List<OfferFile> getFiles() {
		return files;
	}

	public long getOfferId() {
		return offerId;
	}

}
