/*
 * Carries one intercepted command to the owning client's listener; it is posted to the web view so
 * it runs on the UI thread.
 */
package com.galtafen.sdk;

import android.util.Log;

class CommandRunnable implements Runnable {

	final OfferWebViewClient owner;
	private final String command;
	
	CommandRunnable(OfferWebViewClient owner, String command) {
		this.owner = owner;
		this.command = command;
	}
	
	@Override
	public void run() {
		if (owner.debug) {
			Log.v("GaltaFen", "Intercepted Command: " + command);
		}
		
		// The listener is read from the owner when this runs, and the caller posts this only when
		// the listener was non-null.
		owner.listener.onCommand(command);
	}
}
