/*
 * Turns the title view of a ClaimOptionClickListener back on; that listener posts this five
 * seconds after disabling the view.
 */
package com.galretra.discounts.deals;

class ClaimOptionReenableRunnable implements Runnable {
    final ClaimOptionClickListener clickListener;

    ClaimOptionReenableRunnable(ClaimOptionClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        clickListener.titleView.setEnabled(true);
    }
}
