/*
 * When run, calls the fragment's shareOnGooglePlus on whatever thread runs it.
 */
package com.galretra.discounts.deals;

class UpdateRunnable implements Runnable {
	final ShareFragment fragment;
	UpdateRunnable(ShareFragment fragment){
	this.fragment = fragment;
}
	public void run() {
		fragment.shareOnGooglePlus();
	}
}
