/*
 * Runnable whose run does nothing; it only keeps the splash activity reference.
 */
package com.galretra.discounts.deals;

class NoOpRunnable implements Runnable {
    final SplashPermissionsActivity activity;

    NoOpRunnable(SplashPermissionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run()
    {

    }
}
