/*
 * A Runnable that, when run, makes the article view activity invalidate its options menu so it
 * gets rebuilt.
 */
package com.cysato.android;

class ArticleViewMenuRefresher implements Runnable {
    final CysatoHelpDeskArticleViewActivity activity;
    ArticleViewMenuRefresher(CysatoHelpDeskArticleViewActivity hhdavc) {
        this.activity = hhdavc;
    }

    @Override
    public void run() {
        this.activity.invalidateOptionsMenu();
    }
}
