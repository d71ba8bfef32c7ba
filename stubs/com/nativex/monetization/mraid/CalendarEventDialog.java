// Stand-in for NativeX's CalendarEventDialog (ad SDK, not served): holds the event an ad asks to add.
package com.nativex.monetization.mraid;

import com.nativex.monetization.i.data.CalendarEvent;
import com.nativex.monetization.tasks.results.CallbackResult;

class CalendarEventDialog extends MraidAdView {
	final CalendarEvent event;

	CalendarEventDialog(AdHost host, CalendarEvent event) {
		super(host);
		this.event = event;
	}

	void dismiss() {
		MraidLog.debug(getHost(), "Calendar event dialog closed");
	}

	void finish() {
		dismiss();
	}

	void handleResult(CallbackResult result) {
		MraidLog.debug(getHost(), "Calendar event result received");
	}
}
