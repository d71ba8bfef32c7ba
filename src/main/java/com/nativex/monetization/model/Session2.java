/*
 * Session id and device id pair. Equality looks only at the session id, so two sessions with the
 * same id but different device ids are equal.
 */
package com.nativex.monetization.model;

import com.google.gson.annotations.SerializedName;

public class Session2 {
	@SerializedName("SessionId")
	private String sessionId;
	@SerializedName("DeviceId")
	private String deviceId;

	public String getSessionId() {
		
		return sessionId;
	}

	public void setSessionId(String sID) {
		this.sessionId = sID;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	@Override
	public boolean equals(Object o) {
		boolean equal = false;
		if( o != null && o instanceof Session2 ){
			// Two null ids count as equal, and a null id never equals a non-null one.
			if( getSessionId() == null ){
				equal = ((Session2)o).getSessionId() == null;
			}else{
				equal = sessionId.equals(((Session2)o).getSessionId());
			}
		}
		
		return equal;
	}
}
