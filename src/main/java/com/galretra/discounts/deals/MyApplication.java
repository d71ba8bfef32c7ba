/*
 * Runs once per process before any other app component. It builds a Twitter auth config from the
 * key and secret string resources and passes it, with other kit instances, to c.a.a.a.f.a. It then
 * initializes Parse and saves the current installation in the background, and configures the
 * global ImageLoader. Next it enables Parse automatic users and saves the current user. Finally it
 * creates the DigitsCallback that getDigits returns.
 */
package com.galretra.discounts.deals;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.parse.Parse;
import com.parse.ParseInstallation;
import com.parse.ParseUser;
import com.twitter.sdk.android.core.TwitterAuthConfig;

/**
 * Custom application to initialize ImageLoader
 * 
 */
public class MyApplication extends Application {

	private com.digits.sdk.android.g digits;

	/**
	 * Threads run at priority 3, and only one size of each image is kept in memory. Disk file
	 * names are MD5 hashes, and the disk cache is 50 * 1024 * 1024 = 52,428,800 bytes. LIFO order
	 * loads the most recently requested image first.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(3).denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();

		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Returns null until onCreate has run.
	 */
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

		c.a.a.a.f.a(this, new com.b.a.a_2(), new com.twitter.sdk.android.a_2(authConfig),
				new com.twitter.sdk.android.a.a_2(),
				new com.digits.sdk.android.ai());

		// parse.com
		Parse.initialize(this);
		ParseInstallation installation = ParseInstallation.getCurrentInstallation();
		installation.saveInBackground();

		initImageLoader(getApplicationContext());

		// Automatic users must be enabled first so that getCurrentUser returns an anonymous user
		// rather than null.
		ParseUser.enableAutomaticUser();
		ParseUser.getCurrentUser().saveInBackground();

		digits = new DigitsCallback(this);

	}

}
