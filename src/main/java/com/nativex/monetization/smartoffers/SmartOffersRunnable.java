/*
 * Runs on the manager's handler thread, checking the current offer list and then clearing it.
 */
package com.nativex.monetization.smartoffers;

class SmartOffersRunnable implements Runnable {
    @Override
    public void run() {
        SmartOffersManager.checkInstalledApps(SmartOffersManager.offers);
        // Clearing happens after the check, even if the check swallowed an exception, so each
        // submitted list is processed at most once.
        SmartOffersManager.offers = null;
    }
}
