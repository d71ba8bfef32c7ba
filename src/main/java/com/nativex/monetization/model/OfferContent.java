package com.nativex.monetization.model;

import com.google.a.a.c_2;

import java.util.List;

/**
 * Offer markup with the offer ids it covers and how long it may be shown.
 */
public class OfferContent {
	@c_2(a = "OfferIds")
	private List<String> offerIds;
	@c_2(a = "ViewTimeout")
	private long viewTimeout;
	@c_2(a = "Content")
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
