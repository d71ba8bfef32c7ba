package com.nativex.monetization;

import android.app.Activity;
import android.content.Context;

import com.nativex.monetization.f.a_2;
import com.nativex.monetization.f.e;
import com.nativex.monetization.g.h;
import com.nativex.monetization.g.j;

import java.util.UUID;

// Stand-in for NativeX's MonetizationManager: a session is created, and then there is no ad.
public final class b_2 {
    /** createSession */
    public static void a(Context context, String appId, String publisherUserId, j listener) {
        listener.a(true, false, UUID.randomUUID().toString());
    }

    /** fetchAd */
    public static void b(Activity activity, e placement, h listener) {
        listener.a(a_2.NO_AD, null, "No ad available");
    }

    /** showReadyAd: none was fetched. */
    public static void a(Activity activity, e placement, h listener) {
        listener.a(a_2.NO_AD, null, "No ad available");
    }
}
