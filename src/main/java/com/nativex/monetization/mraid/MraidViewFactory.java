/*
 * Static builders that create MRAID views for a host: a calendar event dialog, a script task whose
 * script is set and which is started before return, and a JavaScript dialog that is already shown
 * on the host activity when returned.
 */
package com.nativex.monetization.mraid;

import android.webkit.JsResult;
import com.nativex.monetization.i.data.CalendarEvent;

/**
 * A factory for getting ad views
 *
 */
public class MraidViewFactory {
	/**
	 * Create a calendar event MRAID view
	 */
	final static MraidAdView createView(AdHost host, CalendarEvent e) {
		MraidAdView view = new CalendarEventDialog(host, e);
		return view;
	}
	
	final static MraidAdView createScriptView(AdHost host, String script) {
		MraidScriptTask view = new MraidScriptTask(host);
		view.script = script;
		view.execute();
		return view;
	}
	
	final static MraidAdView createDialog(AdHost host, String url, String message, JsResult result, JsDialogType dialogType) {
		MraidDialog dialog = new MraidDialog(host, url, message, result, dialogType);
		dialog.show(host.getActivity());
		return dialog;
	}
}
