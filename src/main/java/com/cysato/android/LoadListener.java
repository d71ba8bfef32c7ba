package com.cysato.android;

/**
 * Implements an load listener for alerts on loading an article into the view.
 * <p>
 * Used in conjunction with your implementation of <code>HelpDeskView</code>. See <code>HelpDeskView</code>.
 *
 * @see com.cysato.android.HelpDeskView
 */
public interface LoadListener {

    /**
     * Called after the article loads.
     *
     * @param articleTitle The article title.
     * @param fromCache True if the article was loaded from the local cache;
     *                  <code>false</code> if loaded from the server.
     */
    public void onArticleLoaded(String articleTitle, boolean fromCache);

}
