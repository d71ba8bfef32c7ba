package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;

// Stand-in for Google Play services' Api client builder: priority, and buildClient.
public interface k<A extends Api.Client, O> {
    int a();

    A a(Context context, Looper looper, com.google.android.gms.common.internal.l clientSettings, O options, r callbacks, t failedListener);
}
