/*
 * Describes the device and app to the server as a Gson-serialized object whose JSON keys come from
 * the annotations. Callers fill it through setters before it is serialized. buildType is the
 * exception: it is set only by fillBuildType, which must be called explicitly or the field stays
 * null. setUdids rejects null, while every other setter accepts any value, including null.
 */
package com.nativex.monetization.model;

import com.google.gson.annotations.SerializedName;
import com.nativex.common.BuildInfo;
import com.nativex.common.Udids;

public class DeviceInfo {
	@SerializedName("AppId")
	private String appId;

	@SerializedName("PublisherSDKVersion")
	private String publisherSdkVersion;

	@SerializedName("UDIDs")
	private Udids udids;

	@SerializedName("PublisherUserId")
	private String publisherUserId;

	@SerializedName("DeviceGenerationInfo")
	private String deviceGenerationInfo;

	@SerializedName("OSVersion")
	private String osVersion;

	@SerializedName("IsOnWifi")
	private Boolean isOnWifi;

	/**
	 * Starts as true, so it goes out as true unless a caller sets it otherwise; every other
	 * Boolean here starts null.
	 */
	@SerializedName("IsAdvertiserTrackingEnabled")
	private Boolean isAdvertiserTrackingEnabled = true;

	@SerializedName("IsHacked")
	private Boolean isHacked;

	@SerializedName("IsUsingSdk")
	private Boolean isUsingSdk;

	@SerializedName("IsOfferCacheAvailable")
	private Boolean isOfferCacheAvailable;

	@SerializedName("PreviousSessionId")
	private String previousSessionId;

	@SerializedName("ClientIp")
	private String clientIp;

	@SerializedName("WebViewUserAgent")
	private String webViewUserAgent;

	/**
	 * The build type of this app.
	 */
	@SerializedName("BuildType")
	private String buildType;

	/**
	 * Fills buildType.
	 */
	public void fillBuildType() {
		// Copies the current value once; the field is not refreshed before later serializations
		// unless this runs again.
		buildType = BuildInfo.getBuildType();
	}

	/**
	 * 
	 * @param udids
	 *            Must not be null, otherwise an NPE will be thrown.
	 */
	public void setUdids(Udids udids) {
		// Fails fast, and a null argument throws before the field changes, so any earlier UDIDs
		// are kept.
		if (udids == null)
			throw new NullPointerException("UDIDs must not be null");
		this.udids = udids;
	}

	public void setAdvertiserTrackingEnabled(Boolean isAdvertiserTrackingEnabled) {
		// Accepts null, which replaces the true default.
		this.isAdvertiserTrackingEnabled = isAdvertiserTrackingEnabled;
	}

	public void setDeviceGenerationInfo(String deviceGenerationInfo) {
		this.deviceGenerationInfo = deviceGenerationInfo;
	}

	public void setOfferCacheAvailable(Boolean isOfferCacheAvailable) {
		this.isOfferCacheAvailable = isOfferCacheAvailable;
	}

	public void setOsVersion(String OSVersion) {
		this.osVersion = OSVersion;
	}

	public void setHacked(Boolean isHacked) {
		this.isHacked = isHacked;
	}

	public void setPublisherUserId(String publisherUserId) {
		this.publisherUserId = publisherUserId;
	}

	public void setOnWifi(Boolean isOnWifi) {
		this.isOnWifi = isOnWifi;
	}

	public void setPublisherSdkVersion(String publisherSdkVersion) {
		this.publisherSdkVersion = publisherSdkVersion;
	}

	public void setUsingSdk(Boolean isUsingSdk) {
		this.isUsingSdk = isUsingSdk;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setPreviousSessionId(String previousSessionId) {
		this.previousSessionId = previousSessionId;
	}

	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}

	public void setWebViewUserAgent(String ua) {
		this.webViewUserAgent = ua;
	}

}
