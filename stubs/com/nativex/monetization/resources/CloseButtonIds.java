// Stand-in for NativeX's CloseButtonIds (ad SDK, not served): the MRAID close button styles.
package com.nativex.monetization.resources;

public enum CloseButtonIds {
	MRAID_CLOSE_BUTTON_TOP_LEFT,
	MRAID_CLOSE_BUTTON_TOP_RIGHT,
	MRAID_CLOSE_BUTTON_TOP_CENTER,
	MRAID_CLOSE_BUTTON_CENTER,
	MRAID_CLOSE_BUTTON_BOTTOM_LEFT,
	MRAID_CLOSE_BUTTON_BOTTOM_RIGHT,
	MRAID_CLOSE_BUTTON_BOTTOM_CENTER
}
