// Stand-in for NativeX's ContextProvider (ad SDK, not served): no NativeX session holds a context here.
package com.nativex.monetization.utils;

import android.content.Context;

public class ContextProvider {
	public static Context getContext() {
		return null;
	}
}
