/*
 * Posted with a delay by MobileVerifyTask, this shows the server message in a message dialog using
 * that task's context, with false as the flag.
 */
package com.galretra.discounts.deals.c;

import com.galretra.discounts.deals.utils.DialogHelper;

class DelayedDialogRunnable implements Runnable {
    final MobileVerifyTask owner;
    final String message;

    DelayedDialogRunnable(MobileVerifyTask owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        DialogHelper.showMessageDialog(owner.context, message, false);
    }
}
