/*
 * Holds a string a and a string set b. The no-argument constructor sets a null and b to an empty
 * HashSet; the private one copies both from an h, and a() returns a new h.
 */
package com.google.android.gms.plus;

import java.util.HashSet;
import java.util.Set;

public final class g implements com.google.android.gms.common.api.h {
    final String a;
    final Set<String> b;

    g() {
        this.a = null;
        this.b = new HashSet();
    }

    private g(h builder) {
        this.a = builder.a;
        this.b = builder.b;
    }

    public static h a() {
        return new h();
    }
}
