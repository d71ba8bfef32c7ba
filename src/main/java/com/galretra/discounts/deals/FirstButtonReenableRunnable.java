/*
 * Posted by FirstDealClickListener with a 5000 ms delay to turn its button back on after a tap
 * disabled it.
 */
package com.galretra.discounts.deals;

class FirstButtonReenableRunnable implements Runnable {

    final FirstDealClickListener listener;

    FirstButtonReenableRunnable(FirstDealClickListener firstDealClickListener) {
        this.listener = firstDealClickListener;
    }

    public void run() {
        this.listener.button.setEnabled(true);
    }
}
