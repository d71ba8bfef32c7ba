package com.twitter.sdk.android.core;

// Stand-in for Twitter kit's SessionManager: the active session.
public class SessionManager<T> {
    private T activeSession;

    /** setActiveSession */
    public void a(T session) {
        // Kept in memory only; Twitter kit persists sessions.
        activeSession = session;
    }

    /** clearActiveSession */
    public void c() {
        activeSession = null;
    }
}
