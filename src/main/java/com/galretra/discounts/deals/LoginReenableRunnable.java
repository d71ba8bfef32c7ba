/*
 * Restores a row after LoginClickListener's 5-second delay: it re-enables the Facebook login
 * button and, if the fragment still has an activity, dismisses the progress dialog.
 */
package com.galretra.discounts.deals;

class LoginReenableRunnable implements Runnable {
    final LoginClickListener parent;

    LoginReenableRunnable(LoginClickListener parent) {
        this.parent = parent;
    }

    public void run() {
        parent.holder.loginButton.setEnabled(true);
        MainFragmentActivity activity = (MainFragmentActivity) parent.adapter.fragment.getActivity();
        if (activity != null) {
            activity.dismissProgressDialog();
        }
    }
}
