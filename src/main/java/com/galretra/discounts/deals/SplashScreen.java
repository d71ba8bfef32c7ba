/*
 * Entry screen for launcher starts, deep links and notification taps. onCreate runs the intent's
 * data URI through handleDeepLink, which records a screen type on the ScreenFactory singleton. It
 * then checks the notification extras: "campId" sets the home-fragment flag and the campaign id;
 * otherwise "deepLinkUrl" is parsed and passed through handleDeepLink. Next it clears the
 * "MojoData" preferences, calls com.installtracker.c_2.a with the installtracker key and
 * initializes Crittercism. Each onResume starts a new SplashLoadTask and shows a progress dialog
 * while a static flag, set in onStart and cleared in onStop, says the screen is in the foreground.
 */
package com.galretra.discounts.deals;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;

import com.galretra.discounts.deals.utils.MojoPrefs;
import com.galretra.discounts.deals.utils.ScreenFactory;

import java.util.List;

import org.apache.http.NameValuePair;

public class SplashScreen extends Activity {
	boolean launchedFromLink = false;

	/**
	 * A static flag shared by all instances; it starts true and is toggled in onStart and onStop.
	 */
	private static boolean isForeground = true;

	String configUrl;

	List<NameValuePair> pendingParams;
	SharedPreferences loginPrefs;
	MojoPrefs prefs;
	ProgressDialog progressDialog;

	private void handleDeepLink(Uri uri) {

		if (uri != null && uri.toString() != null) {
			if (uri.toString().startsWith(
					"http://" + getString(R.string.deeplinking_host) + "/")) {
				ScreenFactory sf = ScreenFactory.getInstance();
				String url = uri.toString();
				if (url.endsWith("task")) {
					sf.setScreenType(1);
				} else if (url.endsWith("offerwall")) {
					sf.setScreenType(2);

				} else if (url.endsWith("recharge")) {
					sf.setScreenType(3);
				} else if (url.endsWith("account")) {
					sf.setScreenType(4);
				} else if (url.endsWith("/history")) {
					sf.setScreenType(5);
				} else if (url.contains("/offer/")) {
					sf.setScreenType(6);
					MainFragmentActivity.showHomeFragment = true;
					// The campaign id is the text after the last slash, so ".../offer/123" gives
					// "123".
					LoginActivity.campId = url.substring(url.lastIndexOf("/") + 1);
				}
				// more pages for deeplinking

				else if (url.endsWith("knowledge_base")) {
					sf.setScreenType(7);
				} else if (url.endsWith("ticket")) {
					sf.setScreenType(8);
				} else if (url.endsWith("live_chat")) {
					sf.setScreenType(9);
				} else if (url.endsWith("retention_inprogress")) {
					sf.setScreenType(10);
				} else if (url.endsWith("retention_completed")) {
					sf.setScreenType(11);
				} else if (url.endsWith("payout_history")) {
					sf.setScreenType(12);
				} else if (url.contains("/spl_offerwall/")) {
					sf.setScreenType(13);
					// Special offer walls keep the full URL as baseUrl.
					sf.baseUrl = url;
				} else if (url.endsWith("payout")) {
					sf.setScreenType(14);
				} else if (url.endsWith("missing_mojo")) {
					sf.setScreenType(15);
				} else if (url.endsWith("referral")) {
					sf.setScreenType(16);
				} else if (url.endsWith("settings")) {
					sf.setScreenType(17);
				}
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash_screen);

		configUrl = getString(R.string.config_url);

		prefs = new MojoPrefs(this);

		// check if its deep-linked
		Uri uri = this.getIntent().getData();
		handleDeepLink(uri);

		Intent intent;
		intent = getIntent();

		Bundle extras = intent.getExtras();
		// These extras come from the notification intents that MyCustomReceiver builds in cases 3
		// and 4. campId wins when both are present.
		if (extras != null) {
			// check for click from notification for offer
			if (extras.containsKey("campId")) {
				MainFragmentActivity.showHomeFragment = true;
				LoginActivity.campId = extras.getString("campId");
			} else if (extras.containsKey("deepLinkUrl")) {
				// get inside the url for deeplinking
				uri = Uri.parse(extras.getString("deepLinkUrl"));
				handleDeepLink(uri);
			}
		}

		// clear sharedpreference about app installation data.
		getSharedPreferences("MojoData", Context.MODE_PRIVATE).edit()
				.clear().commit();

		com.installtracker.c_2.a(this,
				getString(R.string.installtracker_appkey));

		//Crittercism
		com.crittercism.app.Crittercism.initialize(getApplicationContext(), getResources().getString(R.string.crittiercism_app_id));

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		SplashLoadTask splashLoadTask = new SplashLoadTask(this);
		// A new task is started on every resume because an AsyncTask instance can execute only
		// once.
		splashLoadTask.execute();

		// The dialog is built once and reused on later resumes.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.please_wait) + "...");
			progressDialog.setIndeterminate(true);
			progressDialog.setIndeterminateDrawable(getResources().getDrawable(
					R.drawable.custom_progress));
		}

		// onStart sets the flag before onResume, so the dialog normally shows. The isShowing check
		// prevents showing it twice.
		if (isForeground && !progressDialog.isShowing()) {
			progressDialog.show();
		}
		loginPrefs = getSharedPreferences("Login", Context.MODE_PRIVATE);
	}

	@Override
	protected void onStart() {
		super.onStart();
		isForeground = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		isForeground = false;
	}
}
