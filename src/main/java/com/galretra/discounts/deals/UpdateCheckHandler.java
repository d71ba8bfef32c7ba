/*
 * Starts a new AppVersionCheckTask for each message it handles and ignores the message contents,
 * so every message sent to this handler triggers one version check.
 */
package com.galretra.discounts.deals;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

public class UpdateCheckHandler extends Handler {

    final MainFragmentActivity activity;

    UpdateCheckHandler(MainFragmentActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        AppVersionCheckTask appVersionCheckTask = new AppVersionCheckTask(activity);
        appVersionCheckTask.execute();
    }
}
