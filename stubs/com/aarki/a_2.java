package com.aarki;

import android.app.Activity;
import android.content.Context;

// Stand-in for Aarki: registers the app, then has no offers to show.
public final class a_2 {
    private static boolean registered;

    /** registerApp */
    public static void a(Context context, String secretKey, String userId, d listener) {
        registered = true;
        listener.a(g.OK);
    }

    /** showOffers */
    public static void a(Activity activity, String placementId, d listener) {
        listener.a(registered ? g.NoOffers : g.AppNotRegistered);
    }
}
