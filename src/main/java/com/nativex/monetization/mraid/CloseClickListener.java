/*
 * Click handler that only dismisses the owning calendar event dialog, without adding the event.
 */
package com.nativex.monetization.mraid;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

	final CalendarEventDialog owner;
	
	CloseClickListener(CalendarEventDialog calendarEventDialog) {
		owner = calendarEventDialog;
	}
	@Override
	public void onClick(View view) {
		owner.dismiss();
	}
	


}
