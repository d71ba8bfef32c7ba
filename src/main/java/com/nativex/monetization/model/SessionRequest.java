package com.nativex.monetization.model;

import com.google.a.a.c_2;

/**
 * Wraps a session under the "Session" JSON key.
 */
public class SessionRequest {
	@c_2(a = "Session")
	private Session2 session;

	public void setSession(Session2 session) {
		this.session = session;
	}
}
