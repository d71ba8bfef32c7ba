/*
 * Fabric kit registration for the tweet composer: it reports its identifier and version, and its
 * background initialization returns isEnabled, which is true here.
 */
package com.twitter.sdk.android.tweetcomposer;

import io.fabric.sdk.android.Kit;

public class TweetComposerKit extends Kit {
  @Override
  public String getVersion() {
    return "0.9.0.78";
  }

  @Override
  public String getIdentifier() {
    return "com.twitter.sdk.android:tweet-composer";
  }

  protected Boolean isEnabled() {
    return Boolean.valueOf(true);
  }

  @Override
  protected Object doInBackground() {
    return isEnabled();
  }
}
