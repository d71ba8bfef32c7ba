// Stand-in for NativeX's CalendarHelper (ad SDK, not served): hands the event to the device's calendar app.
package com.nativex.monetization.mraid;

import android.app.Activity;
import android.content.Intent;
import android.provider.CalendarContract;

import com.nativex.monetization.i.data.CalendarEvent;
import com.nativex.monetization.tasks.results.CallbackListener;
import com.nativex.monetization.tasks.results.CallbackResult;

class CalendarHelper {
	static void addEvent(Activity activity, CallbackListener listener, CalendarEvent event) {
		Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
				.putExtra(CalendarContract.Events.TITLE, event.getSummary())
				.putExtra(CalendarContract.Events.DESCRIPTION, event.getDescription())
				.putExtra(CalendarContract.Events.EVENT_LOCATION, event.getLocation());
		activity.startActivity(intent);
		if (listener != null) {
			listener.onResult(new CallbackResult());
		}
	}
}
