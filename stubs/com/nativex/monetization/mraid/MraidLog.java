// Stand-in for NativeX's MraidLog (ad SDK, not served): MRAID messages to logcat.
package com.nativex.monetization.mraid;

import android.util.Log;

class MraidLog {
	private static final String TAG = "MRAID";

	static void verbose(String message) {
		Log.v(TAG, message);
	}

	static void debug(String message) {
		Log.d(TAG, message);
	}

	static void debug(AdHost host, String message) {
		Log.d(TAG, message);
	}

	static void error(String message, Throwable t) {
		Log.e(TAG, message, t);
	}

	static void error(AdHost host, String message) {
		Log.e(TAG, message);
	}

	static void error(AdHost host, String message, Throwable t) {
		Log.e(TAG, message, t);
	}
}
