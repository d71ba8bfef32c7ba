/*
 * When run, retries posting the fragment's current attachmentBitmap through postPhoto.
 */
package com.galretra.discounts.deals;

class ReloadRunnable implements Runnable {
	final ShareFragment fragment;
	ReloadRunnable(ShareFragment fragment){
	    this.fragment = fragment;
    }
	public void run() {
		fragment.postPhoto(fragment.attachmentBitmap);
	}
}
