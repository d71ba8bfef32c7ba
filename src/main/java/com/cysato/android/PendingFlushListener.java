/*
 * Pending-count callback that starts a connection only when the count is positive and the
 * connection is idle: not booted, connecting, connected or closed, and with a host.
 */
package com.cysato.android;

class PendingFlushListener implements PendingCountListener {
  final RemoteConnection connection;
  PendingFlushListener(RemoteConnection c) {
    connection = c;
  }
  @Override
  public void onNoPending() {
    // nothing to do!
  }
  @Override
  public void onPendingCount(int count) {
    if(count > 0
        && !connection.booted
        && !connection.connecting
        && !connection.connected
        && !connection.closed
        && connection.host != null)
      connection.connectIfNeeded();
  }
}
