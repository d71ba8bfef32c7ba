/*
 * Click handler that adds the owning dialog's calendar event through the host activity, reports
 * any failure to the host, and dismisses the dialog.
 */
package com.nativex.monetization.mraid;

import android.view.View;

class CalendarClickListener implements View.OnClickListener {
	
	final CalendarEventDialog owner;
	
	CalendarClickListener(CalendarEventDialog calendarEventDialog) {
		this.owner = calendarEventDialog;
	}
	
	@Override
	public void onClick(View view) {
		try {
		    CalendarHelper.addEvent(owner.getHost().getActivity(), null, owner.event);
		}
		catch (Exception ex) {
			MraidLog.error("Failed to create calendar entry", ex);
			if (owner.getHost() != null) {
			    owner.getHost().fireError("Could not create calendar event", ex, MraidCommand.CREATE_CALENDAR_EVENT);
			}
		}
		finally {
			// Runs after both success and failure, so the dialog closes either way.
			owner.dismiss();
		}
	}

}
