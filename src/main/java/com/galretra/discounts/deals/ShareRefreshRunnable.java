/*
 * When run, asks the fragment to load its share attachment.
 */
package com.galretra.discounts.deals;

class ShareRefreshRunnable implements Runnable {
	final ShareFragment fragment;
	ShareRefreshRunnable(ShareFragment fragment){
	    this.fragment = fragment;
    }
	public void run() {
		fragment.loadAttachment();
	}
}
