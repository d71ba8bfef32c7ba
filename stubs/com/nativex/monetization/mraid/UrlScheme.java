// Stand-in for NativeX's UrlScheme (ad SDK, not served): the scheme of a URL an ad loads.
package com.nativex.monetization.mraid;

import android.net.Uri;

class UrlScheme {
	final String name;

	private UrlScheme(String name) {
		this.name = name;
	}

	static UrlScheme fromUrl(String url) {
		return new UrlScheme(Uri.parse(url).getScheme());
	}
}
