package com.google.android.gms.common.api;

import android.content.Context;

// Stand-in for Google Play services' GoogleApiClient.Builder.
public final class q {
    private final Context context;
    private r callbacks;
    private t failedListener;
    private Api<?> api;
    private Object options;

    public q(Context context) {
        this.context = context;
    }

    /** addConnectionCallbacks */
    public q a(r callbacks) {
        this.callbacks = callbacks;
        return this;
    }

    /** addOnConnectionFailedListener */
    public q a(t failedListener) {
        this.failedListener = failedListener;
        return this;
    }

    /** addApi */
    public <O> q a(Api<O> api, O options) {
        // Replaces an earlier API; Play services' builder keeps every added one.
        this.api = api;
        this.options = options;
        return this;
    }

    /** build */
    public p b() {
        return new p(context, api, options, callbacks, failedListener);
    }
}
