/*
 * Background loop for OfferWebFragment's finish-on-load timeout. It spins while polling is on and
 * the fragment is attached. Once ResetFlagRunnable unpauses it, it clears polling and posts
 * StopLoadingRunnable to the UI thread.
 */
package com.galretra.discounts.deals;

import android.os.AsyncTask;

class PollTask extends AsyncTask<Void, Void, Void> {

    final OfferWebFragment fragment;

	PollTask(OfferWebFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	final protected Void doInBackground(Void... params) {
        while (fragment.polling && fragment.getActivity() != null) {
            if (!fragment.pollPaused) {
                fragment.polling = false;
                fragment.getActivity().runOnUiThread(new StopLoadingRunnable(this));
            }

        }
        return null;
	}

}
