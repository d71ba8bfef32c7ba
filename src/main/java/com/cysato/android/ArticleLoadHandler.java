/*
 * Handler that finishes a HelpDeskView article load. For message code 1 it hides the spinner. If
 * the message carries a result, it shows that freshly loaded article and refreshes the cache.
 * Otherwise it falls back to the copy from readCachedArticle, and if there is none it notifies the
 * error listener. It reads the view's package-private fields directly, so it always acts on the
 * view given at construction.
 */
package com.cysato.android;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import org.json.JSONObject;

class ArticleLoadHandler extends Handler {

    final HelpDeskView view;

    ArticleLoadHandler(HelpDeskView view) {
        super();
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only what == 1 is handled; any other message code is ignored.
        switch (msg.what) {
            case 1: // article load finished
                view.progressBar.setVisibility(View.GONE);
                view.progressBar.setIndeterminate(false);
                if (msg.obj != null) {
                    // update the screen
                    Object[] result = (Object[]) msg.obj;
                    // The result array is positional: index 0 is the title sent to the listener, 2
                    // is the base URL, 3 is the HTML, and 4 is the JSON stored in the cache. Index
                    // 1 is not read here.
                    view.webView.loadDataWithBaseURL(result[2].toString(), result[3].toString(), "text/html", "utf-8", null);
                    if (view.loadListener != null) {
                        view.loadListener.onArticleLoaded(String.valueOf(result[0]), false);
                    }
                    // update the cached version
                    ArticleCacheUpdater.refreshCache(view.getContext(), view.appId, view.articleId, (JSONObject) result[4]);
                } else {
                    // need to load from the cache, if it's available
                    Object[] cachedArticle = view.readCachedArticle();
                    if (cachedArticle != null) {
                        // The cached tuple uses the same order as readCachedArticle returns
                        // (title, url, base url, content), so indexes 2 and 3 line up with the
                        // live result.
                        view.webView.loadDataWithBaseURL(cachedArticle[2].toString(), cachedArticle[3].toString(), "text/html", "utf-8", null);
                        if (view.loadListener != null) {
                            view.loadListener.onArticleLoaded(String.valueOf(cachedArticle[0]), true);
                        }
                    } else {
                        // there is no cached version, so we need to let the person know something is up
                        if (view.errorListener != null) {
                            view.errorListener.onError();
                        }
                    }
                }
                break;
        }
    }
}
