package com.nativex.monetization.mraid;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.nativex.monetization.events.AdEventType;

/**
 * This is a web view client so that the MraidAdWebView can have
 * more control over page loading on behalf of the Mraid ad.
 */
class MraidWebViewClient extends WebViewClient {

	/**
	 * The webview that contains this webviewclient
	 */
	final MraidWebView owner;

	/**
	 * Constructs the client for the MraidWebView
	 * @param owner MraidWebView that creates this client
	 */
	MraidWebViewClient(MraidWebView owner) {
		this.owner = owner;
	}

	/**
	 * Raise this event after the page has been loaded. It notifies the host
	 * and clears the WebView cache data.
	 */
	@Override
	public void onPageFinished(WebView view, String url) {
		// The host is told before the cache is cleared, so the loaded page stays shown while cache
		// data is dropped.
		super.onPageFinished(view, url);
		owner.host.onPageLoaded();
		view.clearCache(true);
	}

	/**
	 * Raise this event before the page has been loaded. 
	 */
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}

	/**
	 * Responsible for determining whether the WebView is trying to do anything that
	 * is not allowed.
	 * <ul>
	 * <li>Custom url schemes are passed to the scheme handler</li>
	 * <li>Links of non-MRAID ads are opened in the browser</li>
	 * <li>All other url loading is blocked</li>
	 * </ul>
	 * @param view WebView that received the attempt to override host
	 * @param url Url which was trying to be loaded
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		try {
			//If the ad is a custom scheme and the scheme has been handled, don't continue
			if (owner.urlSchemeHandler != null ) {
				UrlScheme scheme = UrlScheme.fromUrl(url);
				if (owner.urlSchemeHandler.handle(scheme, url, owner.schemeContext)) {
					MraidLog.debug(owner.host, "Loading custom url scheme");
					return true;
				}
			}
			//Ads that are not MRAID ads open their links in the browser
			if (!owner.isMraidAd)
			{
				MraidLog.error(owner.host, "Not MRAID AD. Opening url in android browser - " + url);
				MraidUtils.openInBrowser(owner.getContext(), url);
				owner.host.fireAdEvent(AdEventType.USER_NAVIGATES_OUT_OF_APP, "The user clicked on a link in the ad and is navigating out of the app");

				NavigationHelper.onUserLeftApp(owner.host);
				return true;
			}
		} catch (Exception ex) {
			// Returning true blocks the load even when handling failed.
			MraidLog.error(owner.host, "Error loading url " + url, ex);
			//Never allow an exception to pass back into the MRAID JS engine
			return true;
		}
		
		//Any other url loading is blocked
		MraidLog.debug(owner.host, "Url blocked " + url);
		// Every path returns true, so the WebView itself never loads a new URL.
		return true;
	}
}
