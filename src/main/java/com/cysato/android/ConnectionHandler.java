/*
 * Handler on the main looper that drives reconnection. Message 1 checks that the connection is not
 * booted, connecting, connected or closed and still has a host and a context. If so, it raises the
 * idle delay, schedules itself again and starts a download with the host token. Message 2 calls
 * start2.
 */
package com.cysato.android;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

class ConnectionHandler extends Handler {
  final RemoteConnection connection;
  ConnectionHandler(RemoteConnection s, Context c) {
    super(c.getMainLooper());
    connection = s;
  }
  public void handleMessage(Message msg) {
    if(msg.what == 1) {
      // reconnect message - check to see if necessary
      if(!connection.booted && !connection.connecting && !connection.connected
          && !connection.closed && connection.host != null
          && connection.context != null) {
        // Backoff rule: a delay of 30000 jumps to 60000, and after that each round adds 60000
        // until the cap is reached, e.g. 60000 -> 120000, and 1740000 -> 1800000, which then
        // stays.
        if(connection.idleDelay == 30000L)
          connection.idleDelay = (long) 60000L;
        else if(connection.idleDelay < 1800000L)
          connection.idleDelay += (long) 60000L;
        // trigger the re-connection delay
        connection.timerHandler.sendEmptyMessageDelayed(1,
            connection.idleDelay);
                /* Pull new messages */
        connection.startDownload(connection.host
            .getToken());
      }
    } else if(msg.what == 2/* restart message */)
      connection.start2();
  }
}
