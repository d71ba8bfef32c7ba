package com.galretra.discounts.deals;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class OfferWebViewClient extends WebViewClient {
	final OfferWebFragment fragment;

	public OfferWebViewClient(OfferWebFragment webFragment) {
		super();
		fragment = webFragment;
	}

	@Override
	public void onReceivedError(WebView webview, int i, String s1, String s2) {
		super.onReceivedError(webview, i, s1, s2);
		fragment.goBackInHistory();
		if (fragment.getActivity() != null)
		Toast.makeText(fragment.getActivity(), "Cannot load this page",
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url1) {
		if (fragment.getActivity() != null) {
			if (url1.contains("market://")
					|| url1.contains("://play.google.com")) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url1));
					fragment.startActivity(intent);
					// For finish-on-load or history pages, the web screen is also closed and
					// polling is stopped, so PollTask's timeout does not fire after the hand-off.
					if (fragment.finishOnLoad || fragment.hasHistory) {
						fragment.getActivity().onBackPressed();
						fragment.polling = false;

					}
				} catch (Exception e)
				{
					
				}
			} else {
				((MainFragmentActivity) fragment.getActivity())
						.showProgressDialog();
				view.loadUrl(url1);

			}
		}
		// Always true, so the WebView never handles navigation itself; when the fragment is
		// detached, the URL is dropped.
		return true;
	}
}
