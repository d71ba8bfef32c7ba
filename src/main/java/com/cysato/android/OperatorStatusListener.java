package com.cysato.android;

/**
 * Callbacks run on whatever thread ran the checker, not necessarily the UI thread.
 */
public interface OperatorStatusListener {
  /**
   * Called to indicate an error, such as an invalid response or a
   * communication error.
   * 
   * @param msg the explanatory text message
   * @param e the exception, if available.
   */
  public void onError(String msg, Exception e);
  /**
   * Called with the response from the backend, indicating the operator's
   * online status.
   * 
   * @param online the operator's online status.
   */
  public void onOperatorStatus(boolean online);
  
}
