package com.twitter.sdk.android.core.a;

// Stand-in for Twitter kit's Tweet: its user.
public class h {
    public final User y;

    public h(User user) {
        this.y = user;
    }
}
