/*
 * Broadcast receiver tied to one connection and one action string; when a broadcast result arrives
 * with any code other than RESULT_OK and the connection has a host, it passes that action to the
 * host's notifyDelivered.
 */
package com.cysato.android;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ActionResultReceiver extends BroadcastReceiver {
  final RemoteConnection connection;
  final String action;
  ActionResultReceiver(RemoteConnection c, String a) {
    super();
    connection = c;
    action = a;
  }
  @Override
  public void onReceive(Context context, Intent intent) {
    if(getResultCode() != Activity.RESULT_OK) {
      if(connection.host != null)
        connection.host.notifyDelivered(this.action);
    }
  }
}
