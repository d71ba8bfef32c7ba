package com.google.android.gms.common.api;

import android.os.Bundle;

// Stand-in for Google Play services' ConnectionCallbacks: onConnected, onConnectionSuspended, onDisconnected.
public interface r {
    void a(Bundle connectionHint);

    void a(int cause);

    void a();
}
