package com.twitter.sdk.android.core;

// Stand-in for Twitter kit's TwitterException.
public class ae extends RuntimeException {
    public ae(String message) {
        super(message);
    }
}
