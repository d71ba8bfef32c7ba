/*
 * Continue button of the optional update prompt. It sets the static hasPendingCheck flag, which
 * makes later AppVersionCheckTask replies skip both update dialogs, and then closes the dialog.
 */
package com.galretra.discounts.deals;

import android.app.Dialog;
import android.view.View;

class UpdateDismissClickListener implements View.OnClickListener {

    final AppVersionCheckTask task;
    final Dialog dialog;

    UpdateDismissClickListener(AppVersionCheckTask task, Dialog dialog) {
        this.task = task;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        MainFragmentActivity.hasPendingCheck = true;
        dialog.dismiss();
    }
}
