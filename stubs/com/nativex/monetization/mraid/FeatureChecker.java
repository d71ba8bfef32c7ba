// Stand-in for NativeX's FeatureChecker (ad SDK, not served): the stand-in MRAID engine offers no optional feature.
package com.nativex.monetization.mraid;

import android.app.Activity;

class FeatureChecker {
	static boolean isSupported(Activity activity, MraidFeature feature) {
		return false;
	}

	static int getSupportCode(Activity activity, MraidFeature feature) {
		return 0;
	}
}
