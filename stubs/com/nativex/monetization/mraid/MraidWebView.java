// Stand-in for NativeX's MraidWebView (ad SDK, not served): the ad web view that the MRAID clients serve.
package com.nativex.monetization.mraid;

import android.content.Context;
import android.webkit.WebView;

public class MraidWebView extends WebView {
	interface UrlSchemeHandler {
		boolean handle(UrlScheme scheme, String url, Object schemeContext);
	}

	final AdHost host;
	UrlSchemeHandler urlSchemeHandler;
	Object schemeContext;
	boolean isMraidAd;

	public MraidWebView(Context context, AdHost host) {
		super(context);
		this.host = host;
		setWebViewClient(new MraidWebViewClient(this));
		setWebChromeClient(new MraidChromeClient(this));
	}
}
