// Stand-in for NativeX's NavigationHelper (ad SDK, not served): notes that the user left the app from an ad.
package com.nativex.monetization.mraid;

class NavigationHelper {
	static void onUserLeftApp(AdHost host) {
		MraidLog.debug(host, "User left the app");
	}
}
