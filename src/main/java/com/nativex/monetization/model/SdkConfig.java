package com.nativex.monetization.model;

import com.google.a.a.c_2;

import java.util.List;

/**
 * Configuration returned at session start; lastSyncTime has no JSON name and is set locally.
 */
public class SdkConfig {
	@c_2(a = "Session")
	private Session2 session;

	@c_2(a = "Violations")
	private List<Object> violations = null;

	@c_2(a = "Messages")
	private List<Object> messages = null;

	@c_2(a = "Log")
	private List<Object> log = null;

	@c_2(a = "IsAfppOfferwallEnabled")
	private Boolean isAfppOfferwallEnabled;

	@c_2(a = "ApiDeviceId")
	private String apiDeviceId;

	@c_2(a = "IsCurrencyEnabled")
	private Boolean isCurrencyEnabled;

	@c_2(a = "PerformanceUrl")
	private String performanceUrl = null;

	@c_2(a = "CachingFrequency")
	private Integer cachingFrequency;

	@c_2(a = "FreeSpaceMin")
	private Integer freeSpaceMin;

	@c_2(a = "CheckSmartOffer")
	private Boolean checkSmartOffer;

	private long lastSyncTime = 0L;

	public void setLastSyncTime(long time) {
		lastSyncTime = time;
	}

	public boolean isAfppOfferwallEnabled() {
		// Unboxes directly, so a missing IsAfppOfferwallEnabled throws NullPointerException.
		return isAfppOfferwallEnabled;
	}

	public String getApiDeviceId() {
		return apiDeviceId;
	}

	public String getSessionId() {
		return session == null ? null : session.getSessionId();
	}

	public Session2 getSession() {
		return session;
	}

	public Boolean isCurrencyEnabled() {
		// A missing value counts as enabled.
		return isCurrencyEnabled == null ? true : isCurrencyEnabled;
	}

	public int getCachingFrequency() {
		// A missing value reads as 0.
		return cachingFrequency == null ? 0 : cachingFrequency;
	}

	public Integer getFreeSpaceMin() {
		return freeSpaceMin;
	}

	public boolean isCheckSmartOffer() {
		// A missing value reads as false.
		return checkSmartOffer == null ? false : checkSmartOffer;
	}

	public String getPerformanceUrl() {
		return performanceUrl;
	}

	public long getLastSyncTime() {
		return lastSyncTime;
	}

}
