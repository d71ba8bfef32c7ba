package com.cysato.android;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Runs on the UI thread. Each finished request sends the next pending task or clears the busy
 * state.
 */
class SearchHandler extends Handler {
    final CysatoSearchView owner;
    SearchHandler(CysatoSearchView owner) {this.owner = owner;}

    public void handleMessage(Message msg) {
        switch(msg.what) {
            case 2: {
                // ok, let's display stuff
                if (msg.obj != null) {
                    SearchPage results = (SearchPage)msg.obj;
                    // store in the cache
                    this.owner.cache.put(results.query,results);
                    // display if not displayed
                    if (this.owner.displayedSequence < msg.arg1) {
                        // display
                        this.owner.showPage(msg.arg1,results);
                    }
                }
                // ok, if this queue is empty
                if (this.owner.pendingQueries.isEmpty()) {
                    // ok, not searching
                    this.owner.searching = false;
                    this.owner.progressBar.setVisibility(View.GONE);
                } else {
                    this.owner.sendNextQuery();
                }
                break;
            }
            case 3: {
                // appending results
                if (msg.obj != null) {
                    this.owner.appendResults((Suggestion[])msg.obj);
                }
                // the page request is done
                if (this.owner.pendingQueries.isEmpty()) {
                    this.owner.searching = false;
                    this.owner.progressBar.setVisibility(View.GONE);
                } else {
                    this.owner.sendNextQuery();
                }
                break;
            }
            // Network failure fallback: the search runs in the offline page. The searching flag is
            // not cleared here.
            case 4: {
                // run in the current offline web page.
                this.owner.runSequenceSearch(msg.arg1,msg.obj.toString());
                break;
            }
        }
    }
}
