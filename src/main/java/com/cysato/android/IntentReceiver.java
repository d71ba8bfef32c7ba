/*
 * Broadcast receiver that hands every received intent straight to the connection's handleBroadcast
 * and ignores the supplied context.
 */
package com.cysato.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class IntentReceiver extends BroadcastReceiver {

  final RemoteConnection connection;
  IntentReceiver(RemoteConnection c) {
    super();
    connection = c;
  }
  @Override
  public void onReceive(Context context, Intent intent) {
    connection.handleBroadcast(intent);
  }
}
