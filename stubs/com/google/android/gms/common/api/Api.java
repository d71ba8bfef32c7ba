package com.google.android.gms.common.api;

// Stand-in for Google Play services' Api: the builder of an API's client, and the key that client is found by.
public final class Api<O> {
    final k<?, O> builder;
    final ClientKey<?> key;

    public <A extends Client> Api(k<A, O> builder, ClientKey<A> key) {
        this.builder = builder;
        this.key = key;
    }

    public static final class ClientKey<A extends Client> {
    }

    /** A connection to one API: connect, disconnect, isConnected, isConnecting. */
    public interface Client {
        void a();

        void b();

        boolean c();

        boolean d();
    }
}
