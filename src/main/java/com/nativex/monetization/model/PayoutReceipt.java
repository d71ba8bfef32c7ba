/*
 * Gson-mapped receipt that pairs a payout id with a receipt id, both read-only strings.
 */
package com.nativex.monetization.model;

import com.google.gson.annotations.SerializedName;

public class PayoutReceipt {
	@SerializedName("PayoutId")
	private String payoutId;
	@SerializedName("ReceiptId")
	private String receiptId;

	public String getPayoutId() {
		return payoutId;
	}

	public String getReceiptId() {
		return receiptId;
	}
}
