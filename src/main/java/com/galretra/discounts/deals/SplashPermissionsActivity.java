/*
 * Launch screen that shows a blank white layout. On API 23 and higher it compares every permission
 * declared in the manifest against what is granted. If none are missing, or only coarse location
 * is, it schedules the next screen. Otherwise it requests the missing set with code 1234 and
 * checks again in onRequestPermissionsResult, so a denial leads to another request rather than
 * moving on. The next screen is posted no sooner than getMinDelay() ms after onCreate.
 */
package com.galretra.discounts.deals;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;

public class SplashPermissionsActivity extends Activity {
	private static final Random random = new Random();
	private int minDelay = 0;
	/**
	 * Set in onCreate before any scheduling, so the delay is measured from screen creation.
	 */
	private long startTime = 0L;
	private TextView textView = null;

	public SplashPermissionsActivity() {
		super();
	}

	private void scheduleNextScreen() {
		runOnUiThread(new NoOpRunnable(this));
		// With a minimum of 2000 ms and 500 ms already elapsed, the delay is 1500. After 2500 ms
		// the result is -500, which is clamped to 0. The default minDelay of 0 always gives 0.
		long delay = getMinDelay()
				- (System.currentTimeMillis() - startTime);
		if (delay < 0)
			delay = 0;
		new Handler().postDelayed(new LaunchLoginRunnable(this), delay);
	}

	@TargetApi(23)
	private void checkPermissions() {
		String[] missingPermissions = getMissingPermissions();
		if (missingPermissions.length == 0) {
			System.out.println("all permission granted");
			// continue on to your main Activity as before.
			scheduleNextScreen();
		} else {
			// When coarse location is the only missing permission, it is never requested and the
			// launch goes ahead.
			if (missingPermissions.length == 1
					&& missingPermissions[0].equalsIgnoreCase(
							"android.permission.ACCESS_COARSE_LOCATION")) {
				scheduleNextScreen();
				return;
			}
			requestPermissions(missingPermissions, 1234);
			System.out.println(" not all permission granted"
					+ missingPermissions[0]);
		}
	}

	@TargetApi(23)
	private String[] getMissingPermissions() {
		// The set drops duplicate entries, so the returned array has no defined order.
		Set<String> requiredPermissions = new HashSet<String>();
		String[] permissions = getRequestedPermissions();
		for (String permission : permissions) {
			requiredPermissions.add(permission);
		}
		for (Iterator<String> i = requiredPermissions.iterator(); i.hasNext();) {
			String permission = i.next();
			// Removing through the iterator avoids a ConcurrentModificationException while the set
			// is being walked.
			if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
				Log.d(SplashPermissionsActivity.class.getSimpleName(),
						"Permission: " + permission + " already granted.");
				i.remove();
			} else {
				Log.d(SplashPermissionsActivity.class.getSimpleName(),
						"Permission: " + permission + " not yet granted.");
			}
		}
		return requiredPermissions.toArray(new String[requiredPermissions
				.size()]);
	}

	public int getMinDelay() {
		return minDelay;
	}

	public Class getNextActivity() {
		return SplashScreen.class;

	}

	public String[] getRequestedPermissions() {
		String[] requested;
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_PERMISSIONS);
			requested = pi.requestedPermissions;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			requested = null;
		}
		// Returns an empty array if the package lookup fails or the manifest declares no
		// permissions.
		return requested == null ? new String[0] : requested.clone();
	}

	@Override
	@TargetApi(23)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		// View.generateViewId needs API 17.
		int id = View.generateViewId();

		textView = new TextView(this);
		textView.setTextSize(50f);
		textView.setId(id);
		layout.addView(textView,
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));

		int backgroundColour = Color.argb(255, random.nextInt(128) + 128,
				random.nextInt(128) + 128, random.nextInt(128) + 128);
		layout.setBackgroundColor(Color.WHITE);
		setContentView(layout);
		// Note the time we started, so control how long we are displayed at the
		// end.
		startTime = System.currentTimeMillis();

		// this function is to check if all permissions are granted.
		if (Build.VERSION.SDK_INT >= 23) {
			checkPermissions();
		} else {
			scheduleNextScreen();
		}
	}

	@TargetApi(23)
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// Results for other request codes are ignored.
		if (requestCode == 1234) {
			checkPermissions();
		}
	}
}
