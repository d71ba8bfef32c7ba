package com.nativex.monetization.model;

import com.google.a.a.c_2;

/**
 * Links a payout id to the receipt id returned for it.
 */
public class PayoutReceipt {
	@c_2(a = "PayoutId")
	private String payoutId;
	@c_2(a = "ReceiptId")
	private String receiptId;

	public String getPayoutId() {
		return payoutId;
	}

	public String getReceiptId() {
		return receiptId;
	}
}
