/*
 * Turns a ClaimVerifyClickListener's verify button back on; that listener posts this three seconds
 * after disabling the button.
 */
package com.galretra.discounts.deals;

class ClaimButtonReenableRunnable implements Runnable {
    final ClaimVerifyClickListener clickListener;

    ClaimButtonReenableRunnable(ClaimVerifyClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        clickListener.verifyButton.setEnabled(true);
    }
}
