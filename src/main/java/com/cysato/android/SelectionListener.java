/*
 * Callback for a tapped result, called with id, title, url and body in that order; returning true
 * stops the view from opening its article screen.
 */
package com.cysato.android;

public interface SelectionListener {
    public boolean onArticleSelected(String articleId, String articleTitle, String baseurl, String articleSummary);
}
