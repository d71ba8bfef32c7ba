/*
 * Turns a VerifyClickListener's button back on; that listener posts this three seconds after
 * disabling the button.
 */
package com.galretra.discounts.deals;

class VerifyButtonReenableRunnable implements Runnable {
    final VerifyClickListener clickListener;

    VerifyButtonReenableRunnable(VerifyClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        clickListener.verifyButton.setEnabled(true);
    }
}
