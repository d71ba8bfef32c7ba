/*
 * Passes operator online status from the listener callback on to the search activity; error
 * callbacks are ignored.
 */
package com.cysato.android;

class SearchListener implements OperatorStatusListener {
    final CysatoHelpDeskSearchActivity activity;
    SearchListener(CysatoHelpDeskSearchActivity hhdsa) {
        this.activity = hhdsa;
    }

    @Override
    public void onOperatorStatus(boolean isOnline) {
        this.activity.onOperatorStatus(isOnline);
    }

    @Override
    public void onError(String errorDescription, Exception e) {

    }
}
