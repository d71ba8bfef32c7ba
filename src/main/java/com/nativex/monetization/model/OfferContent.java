/*
 * Gson-mapped offer content, read-only: the offer ids it covers, a view timeout and the content
 * string.
 */
package com.nativex.monetization.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OfferContent {
	@SerializedName("OfferIds")
	private List<String> offerIds;
	@SerializedName("ViewTimeout")
	private long viewTimeout;
	@SerializedName("Content")
	private String content;

	public List<String> getOfferIds() {
		return offerIds;
	}

	public long getViewTimeout() {
		return viewTimeout;
	}

	public String getContent() {
		return content;
	}
}
