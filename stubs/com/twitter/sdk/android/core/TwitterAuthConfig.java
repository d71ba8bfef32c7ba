package com.twitter.sdk.android.core;

// Stand-in for Twitter kit's TwitterAuthConfig: the app's key and secret, which no stand-in sends anywhere.
public class TwitterAuthConfig {
    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
    }
}
