package com.woobi;

import android.app.Activity;

// Stand-in for Woobi: initializes, then has no offers to show.
public final class u {
    private static w listener;

    /** init */
    public static void a(Activity activity, w eventListener) {
        listener = eventListener;
        if (listener != null) {
            listener.a();
        }
    }

    /** showOffers */
    public static void a(Activity activity, String appId, String clientId) {
        if (listener != null) {
            listener.a(new v("No offers available"));
        }
    }
}
