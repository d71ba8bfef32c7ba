/*
 * Reacts to page-load progress in OfferWebFragment. Once progress passes 98, a normal page closes
 * the progress dialog. A finish-on-load page instead arms the fragment's 9 second poll timeout.
 */
package com.galretra.discounts.deals;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class OfferProgressClient extends WebChromeClient {
	final OfferWebFragment fragment;

	public OfferProgressClient(OfferWebFragment webFragment) {
		super();
		fragment = webFragment;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// Only 99 and 100 pass the check. Each such callback re-arms the timeout, because
		// armPollTimeout replaces the pending reset.
		if (newProgress > 98 && !fragment.finishOnLoad) {
			if (fragment.getActivity() != null)
			{
			((MainFragmentActivity) fragment.getActivity()).dismissProgressDialog();
			}
		}

		else if (fragment.finishOnLoad && newProgress>98) 
		{
			fragment.armPollTimeout();
		}

		super.onProgressChanged(view, newProgress);
	}

}
