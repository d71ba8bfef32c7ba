package com.cysato.android;

/**
 * Defines the interface for receiving message delivery notifications.
 */
public interface DeliveryListener {
  /**
   * Called when a message has been delivered.
   * 
   * @param mId the delivered message Id.
   */
  public void onDelivered(String mId);
  /**
   * Called when message delivery failed.
   * 
   * @param id the message Id whose delivery resulted in failure.
   */
  public void onDeliveryFailed(String id);
}
