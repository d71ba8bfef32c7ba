package com.twitter.sdk.android.core;

// Stand-in for Twitter kit's Result: the data a call returned.
public class v<T> {
    public final T a;

    public v(T data) {
        this.a = data;
    }
}
