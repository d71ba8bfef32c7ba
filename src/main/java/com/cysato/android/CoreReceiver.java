package com.cysato.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver that forwards received broadcasts to the core's UI handler.
 *
 */
class CoreReceiver extends BroadcastReceiver {

    final CysatoCore core;

    CoreReceiver(CysatoCore hc) {
        core = hc;
    }

    @Override
    public void onReceive(Context context,Intent intent) {
        // Broadcast receipt is passed to the UI thread as what 36; the content of the intent is
        // not used.
        core.uiHandler.sendEmptyMessageDelayed(36,1);
    }
}
