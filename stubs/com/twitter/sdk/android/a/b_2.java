package com.twitter.sdk.android.a;

import android.content.Context;
import android.content.Intent;

import java.net.URL;

// Stand-in for TweetComposer.Builder: a share intent with the tweet's text and link.
public class b_2 {
    private String text = "";
    private URL url;

    public b_2(Context context) {
    }

    /** text */
    public b_2 a(String text) {
        this.text = text;
        return this;
    }

    /** url */
    public b_2 a(URL url) {
        this.url = url;
        return this;
    }

    /** createIntent */
    public Intent a() {
        // Any app may take it, unlike TweetComposer, which targets the Twitter app or web.
        return new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, url == null ? text : text + " " + url);
    }
}
