// Stand-in for NativeX's MraidUtils (ad SDK, not served): JavaScript escaping and opening links.
package com.nativex.monetization.mraid;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

class MraidUtils {
	static String escape(String s) {
		return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("'", "\\'");
	}

	static void openInBrowser(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
