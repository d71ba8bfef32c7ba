/*
 * Undoes GooglePlusClickListener's tap state after its delay: it re-enables the sign-in button and
 * dismisses the progress dialog.
 */
package com.galretra.discounts.deals;

class GooglePlusReenableRunnable implements Runnable {
    final GooglePlusClickListener parent;

    GooglePlusReenableRunnable(GooglePlusClickListener parent) {
        this.parent = parent;
    }

    public void run() {
        parent.holder.signInButton.setEnabled(true);
        MainFragmentActivity activity = (MainFragmentActivity) parent.adapter.fragment.getActivity();
        // The fragment may be detached by the time this runs, and then getActivity returns null.
        if (activity != null) {
            activity.dismissProgressDialog();
        }
    }
}
