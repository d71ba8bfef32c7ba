/*
 * Passes operator online status from the listener callback on to the article view activity; error
 * callbacks are ignored.
 */
package com.cysato.android;

class ArticleViewListener implements OperatorStatusListener {
    final CysatoHelpDeskArticleViewActivity activity;
    ArticleViewListener(CysatoHelpDeskArticleViewActivity hhdavc) {
        this.activity = hhdavc;
    }

    @Override
    public void onOperatorStatus(boolean isOnline) {
        this.activity.onOperatorStatus(isOnline);
    }

    @Override
    public void onError(String errorDescription, Exception e) {
    }
}
