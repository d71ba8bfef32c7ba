// Stand-in for SuperRewards' SRWebViewClient (offer-wall SDK, not served): keeps navigation in the view, hides the loading dialog.
package com.solrozo.superrewards;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class SRWebViewClient extends WebViewClient {
	private final SRWebViewActivity activity;

	public SRWebViewClient(SRWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		activity.loading = true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.loading = false;
		activity.progressDialog.dismiss();
	}
}
