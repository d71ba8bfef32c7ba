/*
 * Runnable that starts the activity class returned by getNextActivity, then finishes the splash
 * activity so it leaves the back stack.
 */
package com.galretra.discounts.deals;

import android.content.Intent;

class LaunchLoginRunnable implements Runnable {
    final SplashPermissionsActivity activity;

    LaunchLoginRunnable(SplashPermissionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        Intent i = new Intent(activity, activity.getNextActivity());
        activity.startActivity(i);
        activity.finish();
    }
}
