/*
 * A WebViewClient that marks the search view's offline page ready once loading finishes, which
 * lets SearchTask fall back to offline search.
 */
package com.cysato.android;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class OfflineWebViewClient extends WebViewClient {
    final CysatoSearchView owner;
    OfflineWebViewClient(CysatoSearchView rv) {this.owner = rv;}
    @Override
    public void onPageFinished (WebView view, String url) {
        this.owner.onPageReady();
    }
}
