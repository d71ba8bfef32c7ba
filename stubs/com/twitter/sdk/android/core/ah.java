package com.twitter.sdk.android.core;

// Stand-in for Twitter kit's TwitterSession: the signed-in user's id and name.
public class ah {
    private final long userId;
    private final String userName;

    public ah(long userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    /** getUserId */
    public long a() {
        return userId;
    }

    /** getUserName */
    public String b() {
        return userName;
    }
}
