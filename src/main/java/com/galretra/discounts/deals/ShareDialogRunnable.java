/*
 * Calls the fragment's shareOnGooglePlus from the background thread that ShareClickListener2
 * starts for a Google+ share.
 */
package com.galretra.discounts.deals;

class ShareDialogRunnable implements Runnable {
    final ShareClickListener2 parent;

    ShareDialogRunnable(ShareClickListener2 parent) {
        this.parent = parent;
    }

    public void run() {
        parent.adapter.fragment.shareOnGooglePlus();

    }
}
