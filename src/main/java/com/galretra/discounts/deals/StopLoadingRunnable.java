/*
 * Runs on the UI thread when PollTask's timeout fires. It stops the page load, closes the progress
 * dialog, shows the something_wrong_msg toast and goes back, leaving the web screen. The fragment
 * must still be attached, because its activity is used directly.
 */
package com.galretra.discounts.deals;

import android.widget.Toast;

class StopLoadingRunnable implements Runnable {

    final PollTask task;

    StopLoadingRunnable(PollTask task1) {
        super();
        task = task1;
    }

    @Override
    public void run() {
        task.fragment.webView.stopLoading();
        MainFragmentActivity activity=((MainFragmentActivity) task.fragment.getActivity());
        activity.dismissProgressDialog();
        Toast.makeText(task.fragment.getActivity(), task.fragment.getString(R.string.something_wrong_msg),
                Toast.LENGTH_LONG).show();
        
        activity.onBackPressed();
    }

}
