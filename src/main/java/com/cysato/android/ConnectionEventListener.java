/*
 * Bridges the web socket callbacks to the shared RemoteConnection. When the socket opens, the
 * connection is restarted and then sends its init message. Text frames go to handleServerMessage,
 * and each ping's data is sent straight back on the same socket. A close resets the connection's
 * state flags.
 */
package com.cysato.android;

import android.util.Log;

import com.cysato.android.websocket.WebSocketEventHandler;
import com.cysato.android.websocket.WebSocketException;
import com.cysato.android.websocket.WebSocketMessage;

/**
 * Internal helper: dispatches web socket events to the matching
 * RemoteConnection method calls.
 */
class ConnectionEventListener implements WebSocketEventHandler {
  final RemoteConnection connection;
  ConnectionEventListener(RemoteConnection c) {
    connection = c;
  }
  @Override
  public void onOpen() {
    connection.restart();
    connection.sendInit();
  }
  
  @Override
  public void onMessage(WebSocketMessage message) {
    connection.handleServerMessage(message.getText());
  }
  
  @Override
  public void onClose() {
    // A close is reported as event code 0 "unknown" only when the connection was neither idle nor
    // reloading, so closes made on purpose stay silent.
    if(!connection.idle && !connection.reloading) {
      connection.dispatchEvent(0, "unknown", true);
    }
    // All flags are cleared after every close, so ConnectionHandler's reconnect check sees the
    // connection as fully down.
    connection.idle = false;
    connection.connecting = connection.connected = false;
    connection.restarting = false;
  }
  
  @Override
  public void onPing(WebSocketMessage message) {
    try {
      connection.socket.send(message.getData());
    } catch(WebSocketException ee) {
      Log.v("com.cysato.android.RemoteConnection",
          "Exception sending pong ["
              + ee.getMessage() + "]", ee);
    }
  }
  
  @Override
  public void onPong(WebSocketMessage message) {
    // do nothing
  }
}
