package com.google.android.gms.common.api;

// Stand-in for Google Play services' Releasable.
public interface y {
}
