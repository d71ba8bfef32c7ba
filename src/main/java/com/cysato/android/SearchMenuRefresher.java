/*
 * A Runnable that, when run, makes the search activity invalidate its options menu so it gets
 * rebuilt.
 */
package com.cysato.android;

class SearchMenuRefresher implements Runnable {
    final CysatoHelpDeskSearchActivity activity;
    SearchMenuRefresher(CysatoHelpDeskSearchActivity hhdsa) {
        this.activity = hhdsa;
    }

    @Override
    public void run() {
        this.activity.invalidateOptionsMenu();
    }
}
