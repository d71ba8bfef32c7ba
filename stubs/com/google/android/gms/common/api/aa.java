package com.google.android.gms.common.api;

// Stand-in for Google Play services' ResultCallback: onResult.
public interface aa<R extends z> {
    void a(R result);
}
