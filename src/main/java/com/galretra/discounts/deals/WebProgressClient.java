/*
 * Ties the progress dialog of the activity hosting WebFragment to page-load progress. Below 98 the
 * dialog is shown, above 98 it is dismissed, and exactly 98 leaves it as it is. When the fragment
 * is detached, only the default handling runs.
 */
package com.galretra.discounts.deals;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class WebProgressClient extends WebChromeClient {
    final WebFragment fragment;

    public WebProgressClient(WebFragment webFragment) {
        super();
        fragment = webFragment;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (fragment.getActivity() == null) {
            super.onProgressChanged(view, newProgress);
            return;
        } else {
            // Every callback below 98, for example at 10, 40 and 70, calls showProgressDialog
            // again during one load.
            if (newProgress < 98) {
                ((MainFragmentActivity) fragment.getActivity()).showProgressDialog();

            } else if (newProgress > 98) {
                ((MainFragmentActivity) fragment.getActivity()).dismissProgressDialog();
            }

            super.onProgressChanged(view, newProgress);
            return;
        }
    }
    

}
