/*
 * Thread that opens its own MessageStore for the app and asks RemoteConnection.fetchPendingSession
 * about the user's pending session. It calls onPendingCount with the returned count, or
 * onNoPending when no count was obtained, and always closes the store.
 */
package com.cysato.android;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

class PendingCountChecker extends Thread {
  PendingCountListener listener;
  Context context;
  String appId;
  String userToken;
  PendingCountChecker(Context ctx, String appid, String userToken, PendingCountListener l) {
    super();
    listener = l;
    context = ctx;
    this.appId = appid;
    this.userToken = userToken;
  }
  
  public void run() {
    MessageStore store = null;
    boolean pending = false;
    try {
      store = new MessageStore(context, appId);
      store.open();
	  JSONObject json = RemoteConnection.fetchPendingSession(store, appId, userToken, false);
      if(json != null && json.has("count")) {
        // pending is set before getInt and the callback, so an exception from either one is only
        // logged and skips onNoPending.
        pending = true;
        if(listener != null)
          listener.onPendingCount(json.getInt("count"));
      }
    } catch (Exception e) {
      Log.e("com.cysato.android.RemoteConnection", "Exception checking pending messages [" + e.getMessage() + "]",
          e);
    } finally {
      // The store is closed whether or not the fetch succeeded, and errors from close are ignored.
      if(store != null)
        try {
          store.close();
        } catch (Exception e) {
        }
    }
    if(!pending) {
      if(listener != null)
        listener.onNoPending();
    }
    // Both references are dropped so that the finished thread no longer holds the context or the
    // listener.
    listener = null;
    context = null;
  }
}
