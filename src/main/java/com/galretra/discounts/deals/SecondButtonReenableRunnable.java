/*
 * Posted by SecondDealClickListener with a 5000 ms delay to turn its button back on after a tap
 * disabled it.
 */
package com.galretra.discounts.deals;

class SecondButtonReenableRunnable implements Runnable {

    final SecondDealClickListener listener;

    SecondButtonReenableRunnable(SecondDealClickListener secondDealClickListener) {
        this.listener = secondDealClickListener;
    }

    public void run() {
        this.listener.button.setEnabled(true);
    }
}
