/*
 * Relays each Facebook session state change, with its exception if there is one, to
 * ShareFragment.onSessionStateChange, which handles all of them.
 */
package com.galretra.discounts.deals;

import com.facebook.Session;
import com.facebook.SessionState;

class SessionStatusCallback implements Session.StatusCallback {
    final ShareFragment fragment;
    SessionStatusCallback(ShareFragment fragment){
	    this.fragment = fragment;
    }
		public void call(Session session, SessionState state,Exception exception) {
		    fragment.onSessionStateChange(session, state, exception);
		}
}
