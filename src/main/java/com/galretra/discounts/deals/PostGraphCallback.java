/*
 * Forwards a finished Facebook request's graph object and error to ShareFragment.onPostCompleted,
 * tagged with the request id given at construction.
 */
package com.galretra.discounts.deals;

import com.facebook.Request;
import com.facebook.Response;

class PostGraphCallback implements Request.Callback {
    final ShareFragment fragment;
    final String requestId;

    PostGraphCallback(ShareFragment fragment, String requestId) {
        this.fragment = fragment;
        this.requestId = requestId;
    }

    public void onCompleted(Response response) {
        fragment.onPostCompleted(requestId, response.getGraphObject(), response.getError());
    }
}
