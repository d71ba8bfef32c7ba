package com.google.android.gms.common.api;

// Stand-in for Google Play services' Result: getStatus.
public interface z {
    Status b();
}
