package com.google.android.gms.common.internal;

import java.util.Collection;
import java.util.Collections;

// Stand-in for Google Play services' ClientSettings: the account a client signs in with, and its scopes (none here).
public final class l {
    private final String accountName;

    public l(String accountName) {
        this.accountName = accountName;
    }

    /** getAccountName: null when the device has no Google account. */
    public String b() {
        return accountName;
    }

    /** getScopes */
    public Collection<String> e() {
        // Always empty; Play services returns the client's requested scopes.
        return Collections.emptySet();
    }
}
