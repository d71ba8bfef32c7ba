package com.twitter.sdk.android.a;

import com.twitter.sdk.android.tweetcomposer.TweetComposerKit;

// Stand-in for the TweetComposer kit: the first commit's TweetComposerKit.
public class a_2 extends TweetComposerKit {
}
