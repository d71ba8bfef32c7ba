/*
 * A Runnable that, when run, builds a LocationResolver for the given activity and stores it in
 * that activity's cleanupHelper field.
 */
package com.galretra.discounts.deals;

import com.galretra.discounts.deals.utils.LocationResolver;

class ActivityInitTask implements Runnable {

	final MainFragmentActivity activity;

	ActivityInitTask(MainFragmentActivity context) {
		this.activity = context;
	}

	@Override
	public void run() {
		activity.cleanupHelper = new LocationResolver(activity);
	}

}
