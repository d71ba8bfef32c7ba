package com.google.android.gms.auth;

import android.accounts.AccountManager;
import android.content.Context;

// Stand-in for Google Play services' GoogleAuthUtil: the framework's AccountManager clears the token.
public final class b_2 {
    /** clearToken */
    public static void a(Context context, String token) {
        // Throws no checked exceptions, unlike GoogleAuthUtil's.
        AccountManager.get(context).invalidateAuthToken("com.google", token);
    }
}
