/*
 * Turns each edit of the search field into a query on the view. Text shorter than minLength starts
 * no search; clearing the field redisplays the cached default results if they are present. Longer
 * text bumps the sequence and then either shows a cached page at once or queues a task, starting
 * it if the view is idle.
 */
package com.cysato.android;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher {
    final CysatoSearchView owner;
    SearchTextWatcher(CysatoSearchView owner) {this.owner = owner;}
    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // creating a search task
        String s = editable.toString();
        // look it up in the cache
        if (s.length() < owner.minLength) {
            if (s.length() == 0 && owner.defaultQuery != null) {
                // fetch the default results
                SearchPage results = owner.cache.get(owner.defaultQuery);
                if (results != null) {
                    // clear
                    owner.pendingQueries.clear();
                    // increment sequence id
                    owner.sequenceId++;
                    // display
                    owner.showPage(owner.sequenceId, results);
                }
            }
            return;
        }
        // The sequence is raised before the lookup, so a cache hit and a new task both carry the
        // new number, and any older in-flight reply becomes too old to display.
        owner.sequenceId++;

        SearchPage results = owner.cache.get(s);
        if (results == null) {
            // handle a miss.
            SearchTask st = new SearchTask(owner,s,owner.sequenceId);
            st.offset = 0;
            st.limit = owner.limit;
            // The task is inserted at the front; if a search is running, the text is also recorded
            // as skipped for the next request.
            owner.pendingQueries.add(0,st);
            if (!owner.searching) owner.sendNextQuery();
            else owner.queuedQueries.add(s);
        } else {
            // handle a hit.
            // first, clear the queue of pending searches.
            owner.pendingQueries.clear();

            // display
            owner.showPage(owner.sequenceId, results);
        }
    }
}
