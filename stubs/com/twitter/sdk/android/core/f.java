package com.twitter.sdk.android.core;

// Stand-in for Twitter kit's Callback: success and failure.
public abstract class f<T> {
    public abstract void a(v<T> result);

    public abstract void a(ae exception);
}
