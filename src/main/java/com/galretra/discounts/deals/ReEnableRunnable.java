/*
 * Runnable posted by GoalPurchaseClickListener that re-enables that listener's button when it
 * runs.
 */
package com.galretra.discounts.deals;

class ReEnableRunnable implements Runnable {
    final GoalPurchaseClickListener owner;

    ReEnableRunnable(GoalPurchaseClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.button.setEnabled(true);
    }
}
