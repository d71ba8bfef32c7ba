/*
 * Posted by armPollTimeout with a 9 second delay; clearing pollPaused lets PollTask fire its
 * timeout.
 */
package com.galretra.discounts.deals;

class ResetFlagRunnable implements Runnable {
	final OfferWebFragment fragment;

	ResetFlagRunnable(OfferWebFragment webFragment) {
		super();
		fragment = webFragment;
	}

	@Override
	public void run() {
		fragment.pollPaused = false;
	}

}
