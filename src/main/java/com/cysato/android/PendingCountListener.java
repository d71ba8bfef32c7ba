package com.cysato.android;

/**
 * Exactly one of the two methods is called per check by PendingCountChecker.
 */
public interface PendingCountListener {
  /**
   * Called with the number of pending messages.
   * 
   * @param count the pending message count.
   */
  public void onPendingCount(int count);
  /**
   * Called when no pending message count was reported.
   */
  public void onNoPending();
}
