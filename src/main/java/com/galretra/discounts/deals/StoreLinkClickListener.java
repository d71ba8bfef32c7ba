/*
 * Opens the app's store listing and then closes the dialog. Devices whose manufacturer string
 * matches one vendor name, ignoring case, get an HTTP store link, and all others get a market URI
 * built from the package name. An ActivityNotFoundException is caught, so the dialog still closes
 * when nothing can open the link.
 */
package com.galretra.discounts.deals;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

class StoreLinkClickListener implements View.OnClickListener {

    final MainFragmentActivity activity;
    final Dialog dialog;

    StoreLinkClickListener(MainFragmentActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Uri webpage = Uri.parse("http://www.deals-site.example/");
        Uri intentUri;
        if (Build.MANUFACTURER.equalsIgnoreCase("amazon")) {
            intentUri = Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.mojo.theapp");
        } else {
            intentUri = Uri.parse("market://details?id=" + activity.getPackageName());
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, intentUri);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app on this device can open the store link.
        }
        // The dialog is dismissed after startActivity returns or fails.
        dialog.dismiss();
    }
}
