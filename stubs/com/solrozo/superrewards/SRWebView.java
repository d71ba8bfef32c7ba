// Stand-in for SuperRewards' SRWebView (offer-wall SDK, not served): the web view the offer wall loads in.
package com.solrozo.superrewards;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

public class SRWebView extends WebView {
	public SRWebView(Activity activity, Context context) {
		super(context);
	}
}
