/*
 * Receives the install referrer broadcast and stores its referrer extra in private preferences; a
 * static getter reads it back later.
 */
package com.galretra.discounts.deals.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps the "referrer" extra of the store's INSTALL_REFERRER broadcast, which sign-in sends as
 * referralUser. Stored in its own "Referrer" file, so a logout that clears "Login" keeps it.
 */
public class ReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        // A broadcast without the extra leaves any referrer stored earlier in place.
        if (referrer != null) {
            // commit writes synchronously, so the value is stored before onReceive returns; mode 0
            // is MODE_PRIVATE.
            context.getSharedPreferences("Referrer", 0).edit().putString("referrer", referrer).commit();
        }
    }

    /**
     * "" until a referrer broadcast has arrived.
     */
    public static String getReferrer(Context context) {
        return context.getSharedPreferences("Referrer", 0).getString("referrer", "");
    }
}
