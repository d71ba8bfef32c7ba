/*
 * Gson-mapped reply holding free-form messages and a list of payout receipts; each list stays null
 * when its key is absent.
 */
package com.nativex.monetization.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReceiptResponse {

	@SerializedName("Messages")
	private List<Object> messages;
	@SerializedName("Receipts")
	private List<PayoutReceipt> receipts;

	public List<Object> getMessages() {
		return messages;
	}

	public List<PayoutReceipt> getReceipts() {
		return receipts;
	}
}
