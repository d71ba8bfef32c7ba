// Callbacks of the chat WebSocket; they run on the socket's reader thread.
package com.cysato.android.websocket;

public interface WebSocketEventHandler {
  void onOpen();

  void onMessage(WebSocketMessage message);

  /**
   * Called for local, remote and failed closes alike, without code or reason.
   */
  void onClose();

  void onPing(WebSocketMessage message);

  void onPong(WebSocketMessage message);
}
