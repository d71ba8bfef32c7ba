/*
 * Keeps link navigation inside the same WebView. Every URL the page tries to open is loaded into
 * that view, and returning true suppresses the default handling.
 */
package com.galretra.discounts.deals;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class LoadInPlaceWebClient extends WebViewClient {

    final WebFragment fragment;

    LoadInPlaceWebClient(WebFragment webFragment) {
        super();
        fragment = webFragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url1) {
        view.loadUrl(url1);
        return true;
    }

}
