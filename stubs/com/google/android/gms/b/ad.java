package com.google.android.gms.b;

import java.util.Collection;

// Stand-in for a Google Play services internal helper: scopes as an array of their names.
public final class ad {
    public static String[] a(Collection<String> scopes) {
        return scopes.toArray(new String[scopes.size()]);
    }
}
