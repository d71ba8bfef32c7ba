/*
 * Gson-serialized request wrapping one session under the Session key.
 */
package com.nativex.monetization.model;

import com.google.gson.annotations.SerializedName;

public class SessionRequest {
	@SerializedName("Session")
	private Session2 session;

	public void setSession(Session2 session) {
		this.session = session;
	}
}
