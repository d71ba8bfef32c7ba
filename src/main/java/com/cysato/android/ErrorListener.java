package com.cysato.android;

/**
 * Implements an error listener for reporting that an article failed to load.
 * <p>
 * Used in conjunction with your implementation of <code>HelpDeskView</code>. See <code>HelpDeskView</code>.
 *
 * @see com.cysato.android.HelpDeskView
 */
public interface ErrorListener {

    /**
     * Called when the article fails to load.
     *
     */
    public void onError();

}
