/*
 * Handles broadcasts whose action is the package name plus ".UPDATE_STATUS". Each one flags
 * earnings for reload, empties the shared app list and parses the "com.parse.Data" extra as JSON.
 * Only when that JSON has "adstuck_val" does it stamp a date, append the payload to the stored
 * notification log, bump the count and post a notification. On API 16 and higher the rich path
 * builds a Notification and hands it, with the payload fields, to NotificationBitmapTask. Older
 * devices use showNotification, which picks a tap target by "case" and posts directly.
 */
package com.galretra.discounts.deals;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.parse.ParseAnalytics;
import com.galretra.discounts.deals.utils.MojoPrefs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONObject;

public class MyCustomReceiver extends BroadcastReceiver {

	/**
	 * notificationType selects the tap target from 0 to 4. Any other value leaves intent and
	 * pendingIntent null, so the notification is posted with no tap action.
	 */
	public static void showNotification(Context aContext, int notificationType,
			String notificationTitle, String customData, String campaignId,
			int notificationId) {
		PendingIntent pendingIntent = null;
		Intent intent = null;

		long when = System.currentTimeMillis();

		NotificationManager mNotificationManager = (NotificationManager) aContext
				.getSystemService(Context.NOTIFICATION_SERVICE);

		CharSequence contentText = aContext.getString(R.string.app_name);

		switch (notificationType) {
		case 0:
			/* just open the app - service=0 */
			intent = new Intent(aContext, SplashScreen.class);

			// Request code 0 with no flags means an equal PendingIntent that already exists is
			// reused unchanged.
			pendingIntent = PendingIntent.getActivity(aContext, 0, intent, 0);

			break;
		case 1:
			/* url open - service=1 */
			/* customData will be the url which is starting with www. or http */
			Uri uriUrl = Uri.parse(customData);

			intent = new Intent(Intent.ACTION_VIEW, uriUrl);

			pendingIntent = PendingIntent.getActivity(aContext, 0, intent, 0);

			break;
		case 2:
			/* force update - service=2 */

			uriUrl = Uri.parse("http://www.offers-site.example/");

			// to open app in app store
			uriUrl = Build.MANUFACTURER.equalsIgnoreCase("amazon") ? Uri
					.parse("http://www.amazon.com/gp/mas/dl/android?p=com.mojo.theapp") : Uri
					.parse("market://details?id=" + aContext.getPackageName());

			intent = new Intent(Intent.ACTION_VIEW, uriUrl);
			pendingIntent = PendingIntent.getActivity(aContext, 0, intent, 0);

			break;
		case 3:
			/* open offer wall directly with campaign id */
			intent = new Intent(aContext, SplashScreen.class);
			intent.putExtra("campId", campaignId);
			// The notification id is the request code, so each notification keeps its own
			// campaign id.
			pendingIntent = PendingIntent.getActivity(aContext, notificationId, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			break;
		case 4:
			// deep link
			intent = new Intent(aContext, SplashScreen.class);
			// Uses the same per-id request code scheme as case 3. SplashScreen.onCreate reads this
			// deepLinkUrl extra, as it reads campId.
			intent.putExtra("deepLinkUrl", customData);
			pendingIntent = PendingIntent.getActivity(aContext, notificationId, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			break;
		}

		// intent is null here when notificationType matched no case.
		ParseAnalytics.trackAppOpenedInBackground(intent);

		Notification.Builder nBuilder = new Notification.Builder(aContext)
				.setSmallIcon(R.drawable.app_icon)
				.setContentIntent(pendingIntent)
				.setContentTitle(contentText).setContentText(notificationTitle);

		// getNotification is the older name for build on Notification.Builder.
		Notification n = nBuilder.getNotification();

		// Posting with an id already in use replaces that notification. Payloads without "id" get
		// 0 from optInt, so they all replace one another.
		mNotificationManager.notify(notificationId, n);

	}

	// builds the notification and hands it to a background task that posts it
	@TargetApi(16)
	public void showRichNotification(Context aContext, int notifyType,
			String customData, String notificationTitle,
			String notificationIcon, String buttonOne, String buttonTwo,
			String campaignId, int notificationId) {

		NotificationManager mNotificationManager = (NotificationManager) aContext
				.getSystemService(Context.NOTIFICATION_SERVICE);

		CharSequence contentTitle = aContext
				.getString(R.string.app_name);
		CharSequence contentText = notificationTitle;

		Notification notification;

		// The Lollipop and newer branch uses a different small icon and sets an accent color. Both
		// branches wait 500 ms and then vibrate for 500 ms, play the default notification sound
		// and cancel the notification when it is tapped.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

			notification = (new Notification.Builder(aContext))
					.setContentTitle(contentTitle).setContentText(contentText)
					// Add a normal icon for the notification
					.setSmallIcon(R.drawable.ic_launcher_design)
					// add in a vibrate
					.setVibrate(new long[] { 500, 500 })
					// add in a sound
					.setSound(
							RingtoneManager
									.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
					// automatically dismiss the notification when it is touched
					.setAutoCancel(true)
					.build();
			// The color is set on the built object, after build().
			notification.color = aContext.getResources().getColor(
					R.color.dark_blue);

		} else {
			notification = (new Notification.Builder(aContext))
					.setContentTitle(contentTitle)
					.setContentText(contentText)
					// Add a normal icon for the notification
					.setSmallIcon(R.drawable.app_icon)
					// add in a vibrate
					.setVibrate(new long[] { 500, 500 })
					// add in a sound
					.setSound(
							RingtoneManager
									.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
					// automatically dismiss the notification when it is touched
					.setAutoCancel(true)
					.build();
		}

		// The notification is not posted here; the task receives the manager and the id in order
		// to post it.
		new NotificationBitmapTask(this, notificationIcon, notifyType,
				aContext, notificationTitle, notification, customData,
				buttonOne, buttonTwo, campaignId, mNotificationManager,
				notificationId).execute(new String[0]);

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {

			// A null action throws here, and the outer catch absorbs the exception.
			if (intent.getAction().equals(
					context.getPackageName() + ".UPDATE_STATUS")) {
				// signal reload of earnings
				HistoryFragment.forceEarningsReload = true;

				// clear app list
				MojoPrefs.appList.removeAll(MojoPrefs.appList);

				String jsonString;

				JSONObject json;

				// Missing extras or malformed JSON fall back to an empty object, so has() returns
				// false and nothing is shown.
				try {

					Bundle bndl = intent.getExtras();
					jsonString = bndl.getString("com.parse.Data");
					json = new JSONObject(jsonString);
				} catch (Exception e) {
					json = new JSONObject();
					e.printStackTrace();
				}

				if (json.has("adstuck_val")) {
					// The session check runs only while a MainFragmentActivity instance is set.
					if (MainFragmentActivity.instance != null) {
						new SessionCheckTask(Objects.requireNonNull(MainFragmentActivity.instance))
								.execute();
					}

					MojoPrefs mojoPrefs = new MojoPrefs(context);

					// The stamp uses the month abbreviation, day, two-digit year and 12-hour time
					// with an AM/PM marker, in the device locale.
					SimpleDateFormat sdf = new SimpleDateFormat(
							"MMM dd yy hh:mm aaa", Locale.getDefault());

					String now = sdf.format(new Date());

					// The date is put into the JSON before it is stored, so each log entry carries
					// its own stamp.
					json.put("date", now);
					mojoPrefs.setNotificationCount(mojoPrefs
							.getNotificationCount() + 1);

					String existing = mojoPrefs.getNotification();

					// Entries are joined by "<<>>". An empty log gets no leading separator, so "A"
					// followed by B becomes "A<<>>B".
					mojoPrefs
							.setNotification((existing.equals("") ? ""
									: (existing + "<<>>"))
									+ json.toString());

					String notificationTitle = json.getString("adstuck_val");

					// rich notification on API 16 and higher
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						// optInt and optString default to 0 and "", so a payload without "case" is
						// handled as type 0.
						showRichNotification(context,
								json.optInt("case"),
								json.optString("customdata"), notificationTitle,
								json.optString("icon"),
								json.optString("button_one"),
								json.optString("button_two"),
								json.optString("campaign_id"),
								json.optInt("id"));
					} else {
						MyCustomReceiver
								.showNotification(context, json.optInt("case"),
										notificationTitle,
										json.optString("customdata"),

										json.optString("campaign_id"),
										json.optInt("id"));
					}

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
