/*
 * Gson-serialized request carrying a session and a list of payout ids; both are set through
 * setters and have no getters.
 */
package com.nativex.monetization.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PayoutRequest {

	@SerializedName("Session")
	private Session2 session;

	@SerializedName("PayoutIds")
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
