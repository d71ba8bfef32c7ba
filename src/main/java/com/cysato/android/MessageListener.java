package com.cysato.android;

/**
 * Which callback fires depends on the queued command; all run on the outbox worker thread.
 */
public interface MessageListener {
  /**
   * The callback fired when a new standard message is available.
   * 
   * @param msg the message object.
   */
  public void onMessage(Message2 msg);
  /**
   * The callback fired when a new message with a bundled object is available.
   * 
   * @param msg the message object.
   * @param obj the object associated with the message.
   */
  public void onJsonMessage(Message2 msg, Object obj);
  /**
   * The callback fired when a new message with bundled binary data is available.
   * 
   * @param msg the message object.
   * @param data the binary data.
   */
  public void onBinaryMessage(Message2 msg, byte[] data);
}
