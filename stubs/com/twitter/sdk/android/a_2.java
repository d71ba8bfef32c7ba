package com.twitter.sdk.android;

import com.twitter.sdk.android.core.TwitterAuthConfig;

import io.fabric.sdk.android.Kit;

// Stand-in for the Twitter kit: sign-in is TwitterLoginButton's stand-in.
public class a_2 extends Kit<Void> {
    public a_2(TwitterAuthConfig authConfig) {
    }
}
