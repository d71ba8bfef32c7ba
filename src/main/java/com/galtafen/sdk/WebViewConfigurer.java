/*
 * Prepares a web view for offer pages: it enables JavaScript and script-opened windows, turns zoom
 * off and plugins on, and installs a console-logging chrome client and an OfferWebViewClient. Any
 * clients already set are replaced. The passed webViewClient is wrapped inside the new client, and
 * networkIndicatorEnabled becomes its showProgress flag.
 */
package com.galtafen.sdk;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

final class WebViewConfigurer
{
	@SuppressLint("SetJavaScriptEnabled")
	public static void configure(WebView webView, WebViewClient webViewClient, ProgressBar progressBar, 
			CommandListener commandListener, boolean debug, boolean networkIndicatorEnabled) {
		WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(false);
        webSettings.setPluginState(android.webkit.WebSettings.PluginState.ON);
        webSettings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.NORMAL);
        
        webView.setWebChromeClient(new ConsoleLogChromeClient(debug));
        // 0 is View.SCROLLBARS_INSIDE_OVERLAY.
        webView.setScrollBarStyle(0);
        webView.setWebViewClient(new OfferWebViewClient(webViewClient, progressBar, commandListener, debug, networkIndicatorEnabled));
	}
}
