/*
 * Runnable that closes the connection's web socket when it is connected, ignores any error from
 * the close, and then drops the socket reference.
 */
package com.cysato.android;

import com.cysato.android.websocket.WebSocketException;

class ConnectionCloser implements Runnable {
  final RemoteConnection connection;
  ConnectionCloser(RemoteConnection c) {
    connection = c;
  }
  public void run() {
    if(connection.socket != null && connection.socket.isConnected()) {
      try {
        connection.socket.close();
      } catch(WebSocketException e) {
        // ignore
      }
      // The reference is cleared only in the connected branch, so a socket that exists but is not
      // connected stays in place.
      connection.socket = null;
    }
  }
}
