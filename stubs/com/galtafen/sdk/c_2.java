package com.galtafen.sdk;

import android.app.Activity;

// Stand-in for GaltaFen's client: initializes, then has no offers to show.
public class c_2 {
    private final j listener;
    private boolean initialized;

    public c_2(Activity activity, String appId, String secretKey, String userId, String userIdentifier, j listener) {
        this.listener = listener;
    }

    /** setDebug */
    public void a(boolean debug) {
    }

    /** setPlacement */
    public void a(String placement) {
    }

    /** init */
    public void a() {
        initialized = true;
        listener.a();
    }

    /** isInitialized */
    public boolean c() {
        return initialized;
    }

    /** close */
    public void b() {
        initialized = false;
        listener.b();
    }

    /** showOffers */
    public void d() {
        listener.a(new k("No offers available"));
    }
}
