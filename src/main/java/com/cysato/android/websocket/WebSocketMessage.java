// One frame received on the chat WebSocket (text, binary, ping or pong), read as text or as bytes.
package com.cysato.android.websocket;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public class WebSocketMessage {
  private final byte[] data;

  WebSocketMessage(String text) {
    // Stored as UTF-8 bytes, so getText gives back the same string.
    this.data = text.getBytes(Charset.forName("UTF-8"));
  }

  WebSocketMessage(ByteBuffer buffer) {
    this.data = new byte[buffer.remaining()];
    // duplicate copies from position to limit without moving the caller's buffer position.
    buffer.duplicate().get(this.data);
  }

  public String getText() {
    return new String(data, Charset.forName("UTF-8"));
  }

  public byte[] getData() {
    // Returns the internal array itself, so a caller's changes show in later getText calls.
    return data;
  }
}
