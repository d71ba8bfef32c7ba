/*
 * Runnable that sets the stored view enabled when run, and does nothing if that view is null. The
 * controller field is not used.
 */
package com.galretra.discounts.deals;

import android.view.View;

class EnableViewRunnable implements Runnable {
    final WalletDialogController fragment;
    final View view;

    EnableViewRunnable(WalletDialogController fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void run() {
        if (view != null) {
            view.setEnabled(true);
        }
    }
}
