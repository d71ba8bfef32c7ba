package com.google.android.gms.plus.internal;

// Stand-in for Google Play services' PlusSession: the account it is for.
public final class PlusSession {
    private final String accountName;

    public PlusSession(String accountName, String[] scopes, String[] visibleActions, String[] requiredFeatures,
            String packageName, String callingPackageName, String applicationName, PlusCommonExtras extras) {
        // Keeps only the account; the library's PlusSession keeps every argument.
        this.accountName = accountName;
    }

    /** getAccountName */
    public String a() {
        return accountName;
    }
}
