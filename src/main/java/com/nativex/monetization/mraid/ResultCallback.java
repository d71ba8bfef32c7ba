package com.nativex.monetization.mraid;

import com.nativex.monetization.tasks.results.CallbackListener;
import com.nativex.monetization.tasks.results.CallbackResult;

/**
 * This is a callback used to pass the information about the results of a 
 * calendar event. 
 */
class ResultCallback implements CallbackListener 
{
	
	final CalendarEventDialog owner;
	
	ResultCallback(CalendarEventDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(CallbackResult r) {
		// A null result is ignored and the dialog is not finished.
		if (r != null) {
			owner.handleResult(r);
			// Called after handleResult so the result is recorded before the dialog closes.
			owner.finish();
		}
	}
	
}
