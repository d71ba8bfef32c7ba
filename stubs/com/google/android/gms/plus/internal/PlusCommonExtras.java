package com.google.android.gms.plus.internal;

// Stand-in for Google Play services' PlusCommonExtras.
public final class PlusCommonExtras {
}
