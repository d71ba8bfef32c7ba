// Checked error of the chat WebSocket: connecting, sending or closing failed.
package com.cysato.android.websocket;

public class WebSocketException extends Exception {
  /**
   * cause may be null, as for a refused URI or a failed handshake.
   */
  public WebSocketException(String message, Throwable cause) {
    super(message, cause);
  }
}
