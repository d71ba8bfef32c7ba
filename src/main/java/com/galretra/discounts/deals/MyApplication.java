package com.galretra.discounts.deals;

import android.app.Application;
import android.content.Context;

import com.c.a.b.g_2;
import com.parse.Parse;
import com.parse.ParseInstallation;
import com.parse.ParseUser;
import com.twitter.sdk.android.core.TwitterAuthConfig;

/**
 * Custom application to initialize ImageLoader
 * 
 */
public class MyApplication extends Application {

	/**
	 * Set in onCreate and handed out through getDigits; it is null before onCreate runs.
	 */
	private com.digits.sdk.android.g digits;

	public static void initImageLoader(Context context) {
		// Example: the disk cache limit is 50 * 1024 * 1024 = 52,428,800 bytes. Tasks use LIFO
		// order, so the most recently requested images load first.
		com.c.a.b.h config = new com.c.a.b.j(context).a(3).a()
				.a(new com.c.a.a.a.b.c_2()).b(50 * 1024 * 1024)
				.a(com.c.a.b.a.h.LIFO).b();

		// Initialize ImageLoader with configuration.
		g_2.a().a(config);
	}

	public com.digits.sdk.android.g getDigits() {
		return digits;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		String twitKey = this.getString(R.string.twitter_key);
		String twitSecret = getString(R.string.twitter_secret);
		TwitterAuthConfig authConfig = new TwitterAuthConfig(twitKey,
				twitSecret);

		// The Twitter auth config has to be built before this call, because the kit objects are
		// created with it.
		c.a.a.a.f.a(this, new com.b.a.a_2(), new com.twitter.sdk.android.a_2(authConfig),
				new com.twitter.sdk.android.a.a_2(),
				new com.digits.sdk.android.ai());

		// parse.com
		Parse.initialize(this);
		ParseInstallation installation = ParseInstallation.getCurrentInstallation();
		installation.saveInBackground();

		initImageLoader(getApplicationContext());

		// An automatic user is enabled first so getCurrentUser is non-null when saved on the next
		// line.
		ParseUser.enableAutomaticUser();
		ParseUser.getCurrentUser().saveInBackground();

		digits = new DigitsCallback(this);

	}

}
