// Stand-in for NativeX's AdEventType (ad SDK, not served): the ad events the MRAID views fire.
package com.nativex.monetization.events;

public enum AdEventType {
	USER_NAVIGATES_OUT_OF_APP
}
