/*
 * Implements k: the first a() always returns 2, and the second builds an internal h client. It
 * substitutes a new default g when options are null, copies g's string set b into an array, and
 * passes that array with values from clientSettings and the package name into a new PlusSession.
 */
package com.google.android.gms.plus;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.b.ad;
import com.google.android.gms.common.api.r;
import com.google.android.gms.common.api.t;
import com.google.android.gms.plus.internal.PlusCommonExtras;
import com.google.android.gms.plus.internal.PlusSession;

final class f implements com.google.android.gms.common.api.k<com.google.android.gms.plus.internal.h, g> {
    @Override
    public int a() {
        return 2;
    }

    @Override
    public com.google.android.gms.plus.internal.h a(Context context, Looper looper, com.google.android.gms.common.internal.l clientSettings, g options, r connectedListener, t connectionFailedListener) {
        g plusOptions;

        if (options == null) {
            plusOptions = new g();
        } else {
            plusOptions = options;
        }
        // The package name fills two arguments, an empty array fills another, and a fresh
        // PlusCommonExtras is passed each time.
        PlusSession plusSession = new PlusSession(clientSettings.b(), ad.a(clientSettings.e()), (String[]) plusOptions.b.toArray(new String[plusOptions.b.size()]), new String[0], context.getPackageName(), context.getPackageName(), null, new PlusCommonExtras());
        return new com.google.android.gms.plus.internal.h(context, looper, clientSettings, plusSession, connectedListener, connectionFailedListener);
    }
}
