package com.nativex.monetization.model;

import com.google.a.a.c_2;

import java.util.List;

/**
 * Request body that names the session and the payouts it covers.
 */
public class PayoutRequest {

	@c_2(a = "Session")
	private Session2 session;

	@c_2(a = "PayoutIds")
	private List<String> payoutIds;

	public PayoutRequest() {
	}

	public void setSession(Session2 s) {
		this.session = s;
	}

	public void setPayoutIds(List<String> payoutIds) {
		this.payoutIds = payoutIds;
	}
}
