package com.nativex.monetization.model;

import com.google.a.a.c_2;
import com.nativex.common.BuildInfo;
import com.nativex.common.Udids;

/**
 * Device and app details serialized under the given JSON names.
 */
public class DeviceInfo {
	@c_2(a = "AppId")
	private String appId;

	@c_2(a = "PublisherSDKVersion")
	private String publisherSdkVersion;

	@c_2(a = "UDIDs")
	private Udids udids;

	@c_2(a = "PublisherUserId")
	private String publisherUserId;

	@c_2(a = "DeviceGenerationInfo")
	private String deviceGenerationInfo;

	@c_2(a = "OSVersion")
	private String osVersion;

	@c_2(a = "IsOnWifi")
	private Boolean isOnWifi;

	/**
	 * Defaults to true until set, unlike the other flags, which stay null.
	 */
	@c_2(a = "IsAdvertiserTrackingEnabled")
	private Boolean isAdvertiserTrackingEnabled = true;

	@c_2(a = "IsHacked")
	private Boolean isHacked;

	@c_2(a = "IsUsingSdk")
	private Boolean isUsingSdk;

	@c_2(a = "IsOfferCacheAvailable")
	private Boolean isOfferCacheAvailable;

	@c_2(a = "PreviousSessionId")
	private String previousSessionId;

	@c_2(a = "ClientIp")
	private String clientIp;

	@c_2(a = "WebViewUserAgent")
	private String webViewUserAgent;

	/**
	 * The build type of this app.
	 */
	@c_2(a = "BuildType")
	private String buildType;

	/**
	 * Fills buildType.
	 */
	public void fillBuildType() {
		// Reads the build type at call time; without this call buildType stays null and may be
		// left out of the JSON.
		buildType = BuildInfo.getBuildType();
	}

	/**
	 * 
	 * @param udids
	 *            Must not be null, otherwise an NPE will be thrown.
	 */
	public void setUdids(Udids udids) {
		// Rejects null early so the UDIDs field is never cleared once set.
		if (udids == null)
			throw new NullPointerException("UDIDs must not be null");
		this.udids = udids;
	}

	public void setAdvertiserTrackingEnabled(Boolean isAdvertiserTrackingEnabled) {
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
