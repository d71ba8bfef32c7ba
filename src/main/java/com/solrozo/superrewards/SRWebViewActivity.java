/*
 * Builds an offer-wall URL from the intent extras h, uid and cc, fixed query parameters and the
 * SDK version, then loads it in a JavaScript-enabled WebView. A progress dialog is shown before
 * loading.
 */
package com.solrozo.superrewards;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import java.net.URLEncoder;

public class SRWebViewActivity extends Activity {
	Context context;
	private WebView webView;
	ProgressDialog progressDialog;

	boolean loading;

	/**
	 * Removes every non-ASCII character first, then appends only if at most 128 characters remain.
	 * For example, 130 characters with 5 non-ASCII ones shrink to 125 and are sent; anything
	 * longer is dropped. Empty input gives "".
	 */
	public String buildExtraInfo() {
		String extraInfo = SRConfig.extraInfo;
		String q = "";
		if (extraInfo.length() > 0) {
			extraInfo = extraInfo.replaceAll("[^\\x00-\\x7F]", "");
			if (extraInfo.length() <= 128) {
				q += "&srextrainfo=" + URLEncoder.encode(extraInfo);
			} else {
				if (SRSettings.debug)
					Log.d("SRWebViewActivity", "SRExtraInfo too long: " + extraInfo.length());
			}
		}
		return q;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		webView = new SRWebView(this, context);
		progressDialog = ProgressDialog.show(context, "", "Loading Offers ...");
		progressDialog.setIndeterminate(true);
		loading = false;
		webView.setWebViewClient(new SRWebViewClient(this));
		setContentView(webView);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		if (SRSettings.debug)
			Log.i("SRWebViewActivity", "Extra: " + getIntent().getStringExtra("h"));

		// A missing extra is appended as the text null through string concatenation.
		String u = "?h=" + getIntent().getStringExtra("h") + "&uid=" + getIntent().getStringExtra("uid") + "&cc="
				+ getIntent().getStringExtra("cc") + "&hdpay=1&tags=mobile%20-%20iphone&mobile_target=1&ip=0.0.0.0&sdkv="
				+ SRSettings.sdkVersion;
		int sdkNumber = Integer.valueOf(Build.VERSION.SDK_INT);
		// Devices below API 11 get anv=22; newer ones get xml=1&v=2.
		if (sdkNumber < 11) {
			u += "&anv=22";
		} else {
			u += "&xml=1&v=2";
		}

		u += buildExtraInfo();
		// The scheme, host and path are put in front of the query string that has been built up.
		u = SRSettings.scheme + ':' + SRSettings.host + SRSettings.path + u;
		if (SRSettings.debug)
			Log.d("SRWebViewActivity", u);

		webView.loadUrl(u);
	}
}
