package com.google.android.gms.common.api;

// Stand-in for Google Play services' API call on a client: its result is computed from the connected client and handed to the callback.
public abstract class ac<R extends z, A extends Api.Client> implements w<R> {
    private final Api.ClientKey<A> key;
    private final p client;

    protected ac(Api.ClientKey<A> key, p client) {
        this.key = key;
        this.client = client;
    }

    protected abstract R b(A client);

    @Override
    public void a(aa<R> callback) {
        // Calls back before returning; Play services calls back later.
        callback.a(b(client.a(key)));
    }
}
