/*
 * Re-enables the row's Google+ sign-in button after GooglePlusClickListener's delay, leaving the
 * progress dialog as it is.
 */
package com.galretra.discounts.deals;

class GooglePlusEnableRunnable implements Runnable {
    final GooglePlusClickListener parent;

    GooglePlusEnableRunnable(GooglePlusClickListener parent) {
        this.parent = parent;
    }

    public void run() {
        parent.holder.signInButton.setEnabled(true);
    }
}
