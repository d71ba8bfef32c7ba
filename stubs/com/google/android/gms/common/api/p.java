package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.google.android.gms.common.internal.l;

// Stand-in for Google Play services' GoogleApiClient: connects the one API it was built with, as the device's Google account.
public final class p {
    private final Context context;
    private final Api<?> api;
    private final Object options;
    private final r callbacks;
    private final t failedListener;
    private Api.Client client;

    p(Context context, Api<?> api, Object options, r callbacks, t failedListener) {
        this.context = context;
        this.api = api;
        this.options = options;
        this.callbacks = callbacks;
        this.failedListener = failedListener;
    }

    /** connect: the account is read anew each time, so one added meanwhile signs in. */
    public void b() {
        if (client != null && (client.c() || client.d())) {
            return;
        }
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
        client = build(api, new l(accounts.length > 0 ? accounts[0].name : null));
        client.a();
    }

    @SuppressWarnings("unchecked")
    private <O> Api.Client build(Api<O> api, l clientSettings) {
        return api.builder.a(context, context.getMainLooper(), clientSettings, (O) options, callbacks, failedListener);
    }

    /** disconnect */
    public void c() {
        if (client != null) {
            client.b();
        }
    }

    /** isConnected */
    public boolean d() {
        return client != null && client.c();
    }

    /** isConnecting */
    public boolean e() {
        return client != null && client.d();
    }

    /** The connected client of the API that the key names. */
    @SuppressWarnings("unchecked")
    public <A extends Api.Client> A a(Api.ClientKey<A> key) {
        if (key != api.key || client == null) {
            throw new IllegalStateException("API not connected");
        }
        return (A) client;
    }
}
