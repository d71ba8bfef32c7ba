// Stand-in for NativeX's AdHost (ad SDK, not served): what the MRAID views report to.
package com.nativex.monetization.mraid;

import android.app.Activity;
import android.webkit.JsResult;

import com.nativex.monetization.events.AdEventType;

public interface AdHost {
	Activity getActivity();

	void showJsDialog(String url, String message, JsResult result, JsDialogType type);

	void onPageLoaded();

	void fireAdEvent(AdEventType type, String message);

	void fireError(String message, Exception e, MraidCommand command);
}
