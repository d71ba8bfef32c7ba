/*
 * Gson-mapped SDK configuration reply holding the session, flags, limits and a URL. Getters turn
 * absent Boolean and Integer keys into fixed values: offerwall and smart-offer checks off,
 * currency on, caching frequency 0. lastSyncTime has no annotation and stays 0 until a caller sets
 * it.
 */
package com.nativex.monetization.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SdkConfig {
	@SerializedName("Session")
	private Session2 session;

	@SerializedName("Violations")
	private List<Object> violations = null;

	@SerializedName("Messages")
	private List<Object> messages = null;

	@SerializedName("Log")
	private List<Object> log = null;

	@SerializedName("IsAfppOfferwallEnabled")
	private Boolean isAfppOfferwallEnabled;

	@SerializedName("ApiDeviceId")
	private String apiDeviceId;

	@SerializedName("IsCurrencyEnabled")
	private Boolean isCurrencyEnabled;

	@SerializedName("PerformanceUrl")
	private String performanceUrl = null;

	@SerializedName("CachingFrequency")
	private Integer cachingFrequency;

	@SerializedName("FreeSpaceMin")
	private Integer freeSpaceMin;

	@SerializedName("CheckSmartOffer")
	private Boolean checkSmartOffer;

	private long lastSyncTime = 0L;

	public void setLastSyncTime(long time) {
		lastSyncTime = time;
	}

	public boolean isAfppOfferwallEnabled() {
		return isAfppOfferwallEnabled == null ? false : isAfppOfferwallEnabled;
	}

	public String getApiDeviceId() {
		return apiDeviceId;
	}

	public String getSessionId() {
		// Returns null both when no session came back and when the session has no id.
		return session == null ? null : session.getSessionId();
	}

	public Session2 getSession() {
		return session;
	}

	public Boolean isCurrencyEnabled() {
		// Unlike the other flags, this defaults to true, so a reply without the key keeps currency
		// on. The boxed result is never null.
		return isCurrencyEnabled == null ? true : isCurrencyEnabled;
	}

	public int getCachingFrequency() {
		return cachingFrequency == null ? 0 : cachingFrequency;
	}

	public Integer getFreeSpaceMin() {
		return freeSpaceMin;
	}

	public boolean isCheckSmartOffer() {
		return checkSmartOffer == null ? false : checkSmartOffer;
	}

	public String getPerformanceUrl() {
		return performanceUrl;
	}

	public long getLastSyncTime() {
		return lastSyncTime;
	}

}
