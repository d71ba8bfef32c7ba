package com.nativex.monetization.model;

import com.google.a.a.c_2;

/**
 * Balance entry deserialized from JSON; each field stays null when its key is absent.
 */
public class CurrencyBalance {
	@c_2(a = "Id")
	private String id = null;
	@c_2(a = "DisplayName")
	private String displayName = null;
	@c_2(a = "ExternalCurrencyId")
	private String externalCurrencyId = null;
	/**
	 * Kept as the raw string from the JSON rather than parsed to a number.
	 */
	@c_2(a = "Amount")
	private String amount = null;
	@c_2(a = "PayoutId")
	private String payoutId = null;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getExternalCurrencyId() {
		return externalCurrencyId;
	}

	public void setExternalCurrencyId(String externalCurrencyId) {
		this.externalCurrencyId = externalCurrencyId;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getPayoutId() {
		return payoutId;
	}
}
