package com.nativex.monetization.model;

import com.google.a.a.c_2;

import java.util.List;

/**
 * Server reply with the receipts for requested payouts and any messages.
 */
public class ReceiptResponse {

	@c_2(a = "Messages")
	private List<Object> messages;
	@c_2(a = "Receipts")
	private List<PayoutReceipt> receipts;

	public List<Object> getMessages() {
		return messages;
	}

	public List<PayoutReceipt> getReceipts() {
		return receipts;
	}
}
