/*
 * OK button of the optional update prompt: opens the store listing and then closes the dialog. The
 * link is chosen by manufacturer string, as in StoreLinkClickListener, using the package name of
 * the activity held by the task.
 */
package com.galretra.discounts.deals;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

class UpdateStoreClickListener implements View.OnClickListener {

    final AppVersionCheckTask task;
    final Dialog dialog;

    UpdateStoreClickListener(AppVersionCheckTask task, Dialog dialog) {
        this.task = task;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Uri webpage = Uri.parse("http://www.deals-site.example/");
        Uri intentUri;
        if (Build.MANUFACTURER.equalsIgnoreCase("amazon")) {
            intentUri = Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.mojo.theapp");
        } else {
            intentUri = Uri.parse("market://details?id=" + task.activity.getPackageName());
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, intentUri);
        // hasPendingCheck is left unchanged here, so a later version check can show the prompt
        // again.
        task.activity.startActivity(intent);
        dialog.dismiss();
    }
}
