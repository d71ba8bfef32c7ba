package com.google.android.gms.common.api;

// Stand-in for Google Play services' PendingResult: setResultCallback.
public interface w<R extends z> {
    void a(aa<R> callback);
}
