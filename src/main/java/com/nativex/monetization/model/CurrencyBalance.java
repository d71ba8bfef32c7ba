/*
 * One currency balance as Gson maps it from a balance reply, with the amount held as a string.
 * Every field has a setter except the payout id, which is read-only.
 */
package com.nativex.monetization.model;

import com.google.gson.annotations.SerializedName;

public class CurrencyBalance {
	@SerializedName("Id")
	private String id = null;
	@SerializedName("DisplayName")
	private String displayName = null;
	@SerializedName("ExternalCurrencyId")
	private String externalCurrencyId = null;
	/**
	 * Kept as text, so callers must parse it themselves; no numeric check is made here.
	 */
	@SerializedName("Amount")
	private String amount = null;
	@SerializedName("PayoutId")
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
