package com.digits.sdk.android;

import com.twitter.sdk.android.core.SessionManager;

import io.fabric.sdk.android.Kit;

// Stand-in for the Digits kit: the manager of the session that DigitsAuthButton signs in.
public class ai extends Kit<Void> {
    private static final SessionManager<bm> sessionManager = new SessionManager<bm>();

    /** getSessionManager */
    public static SessionManager<bm> f() {
        return sessionManager;
    }
}
