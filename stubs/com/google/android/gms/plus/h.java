package com.google.android.gms.plus;

import java.util.HashSet;
import java.util.Set;

// Stand-in for Google Play services' PlusOptions.Builder.
public final class h {
    String a;
    final Set<String> b = new HashSet<String>();

    /** build: g's constructor from a builder is private, and its no-argument one gives what a builder with no setter called holds. */
    public g a() {
        return new g();
    }
}
