// Chat WebSocket client (ws:// or wss:// URI, text and binary frames, pings answered with pongs) on Java-WebSocket.
package com.cysato.android.websocket;

import android.util.Log;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;

public class WebSocket {
  private final URI uri;
  private WebSocketEventHandler handler;
  /**
   * volatile because connect publishes a new client that isConnected, send and close may read from
   * other threads.
   */
  private volatile WebSocketClient client;

  public WebSocket(URI uri) throws WebSocketException {
    // Checked before anything is stored, so an http or other URI never reaches the client.
    if(!"ws".equals(uri.getScheme()) && !"wss".equals(uri.getScheme()))
      throw new WebSocketException("Not a WebSocket URI: " + uri, null);
    this.uri = uri;
  }

  public void setEventListener(WebSocketEventHandler handler) {
    this.handler = handler;
  }

  /**
   * Opens the connection and waits for the handshake. A Java-WebSocket client connects only
   * once, so every call opens a fresh one.
   */
  public void connect() throws WebSocketException {
    WebSocketClient c = new Client(uri);
    // Published before the handshake, so isConnected reports false and close reaches this client
    // while it is still opening.
    client = c;
    try {
      // Waits at most 30 seconds; false means the handshake failed or timed out, and the half-open
      // client is closed before the error is thrown.
      if(!c.connectBlocking(30, TimeUnit.SECONDS)) {
        c.close();
        throw new WebSocketException("Could not connect to " + uri, null);
      }
    } catch(InterruptedException e) {
      throw new WebSocketException("Interrupted connecting to " + uri, e);
    }
  }

  public boolean isConnected() {
    WebSocketClient c = client;
    // A client that never opened, or has closed, gives false.
    return c != null && c.isOpen();
  }

  /**
   * Starts the closing handshake; onClose follows on the reader thread.
   */
  public void close() throws WebSocketException {
    WebSocketClient c = client;
    if(c != null)
      c.close();
  }

  public void send(String text) throws WebSocketException {
    try {
      // Before any connect client is null, and that NullPointerException is wrapped like a send on
      // a closed connection.
      client.send(text);
    } catch(RuntimeException e) {
      throw new WebSocketException("Could not send text frame", e);
    }
  }

  public void send(byte[] data) throws WebSocketException {
    try {
      client.send(data);
    } catch(RuntimeException e) {
      throw new WebSocketException("Could not send binary frame", e);
    }
  }

  /**
   * Inner class, so each event goes to the handler current when it fires rather than the one set
   * when this client was made.
   */
  private class Client extends WebSocketClient {
    Client(URI uri) {
      super(uri);
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
      if(handler != null)
        handler.onOpen();
    }

    @Override
    public void onMessage(String text) {
      if(handler != null)
        handler.onMessage(new WebSocketMessage(text));
    }

    @Override
    public void onMessage(ByteBuffer bytes) {
      if(handler != null)
        handler.onMessage(new WebSocketMessage(bytes));
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
      if(handler != null)
        handler.onClose();
    }

    @Override
    public void onError(Exception ex) {
      // Errors are only logged and never reach the handler.
      Log.v("com.cysato.android.websocket", "WebSocket error [" + ex.getMessage() + "]", ex);
    }

    @Override
    public void onWebsocketPing(org.java_websocket.WebSocket conn, Framedata f) {
      // Copied into a message before super sends the pong.
      WebSocketMessage ping = new WebSocketMessage(f.getPayloadData());
      // answers with a pong frame carrying the same payload
      super.onWebsocketPing(conn, f);
      if(handler != null)
        handler.onPing(ping);
    }

    @Override
    public void onWebsocketPong(org.java_websocket.WebSocket conn, Framedata f) {
      // super runs first so the library's own pong handling is kept before the handler sees the
      // payload.
      super.onWebsocketPong(conn, f);
      if(handler != null)
        handler.onPong(new WebSocketMessage(f.getPayloadData()));
    }
  }
}
