/*
 * Runs 5 seconds after a share tap to re-enable the row's share action, and for some networks it
 * also closes the progress dialog.
 */
package com.galretra.discounts.deals;

class ShareReenableRunnable implements Runnable {
    final ShareClickListener2 parent;

    ShareReenableRunnable(ShareClickListener2 parent) {
        this.parent = parent;
    }

    public void run() {
        // Twitter (2) and Facebook (1) dismiss the progress dialog themselves
        if (ShareFragment.requestCode != 2 && ShareFragment.requestCode != 1) {
            ((MainFragmentActivity) parent.adapter.fragment.getActivity()).dismissProgressDialog();
        }
        // Re-enabled for every request code.
        parent.holder.action.setEnabled(true);
    }
}
