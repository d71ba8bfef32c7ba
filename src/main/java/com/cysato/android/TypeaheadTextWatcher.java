/*
 * After each edit, restarts the chat session if it is idle, and sends the trimmed input as
 * typeahead session data when typeahead is on and the session is connected.
 */
package com.cysato.android;

import android.text.Editable;
import android.text.TextWatcher;

class TypeaheadTextWatcher implements TextWatcher {
	final CysatoCore core;
	
	TypeaheadTextWatcher(CysatoCore core) { this.core = core; }
	
	public void afterTextChanged(Editable s) {
		if (this.core.chatSession != null) {
			// The connecting flag stops a second start2 while the handler's retry loop already has
			// one pending.
			if (!this.core.connecting && !this.core.chatSession.isConnected() && !this.core.chatSession.isConnecting()) { this.core.chatSession.start2(); }
			if (this.core.typeahead) {
				if (this.core.chatSession.isConnected()) {
					String cm = s.toString().trim();
					// Empty or whitespace-only input is not sent, so clearing the field sends
					// nothing.
					if (!"".equals(cm)) {
						this.core.chatSession.sendSessionData("com.cysato.typeahead", cm);
					}
				}
			}
		}
	}
	public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
	public void onTextChanged(CharSequence s, int start, int before, int count) { }
}
