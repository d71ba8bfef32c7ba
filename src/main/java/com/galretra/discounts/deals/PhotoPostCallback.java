/*
 * Forwards the result of a Facebook photo post request to ShareFragment.onPostCompleted, with a
 * fixed "Photo Posted" label in place of a request id.
 */
package com.galretra.discounts.deals;

import com.facebook.Request;
import com.facebook.Response;

//Post attachment

class PhotoPostCallback implements Request.Callback {
    final ShareFragment fragment;
    PhotoPostCallback(ShareFragment fragment) {
        this.fragment = fragment;
    }

    public void onCompleted(Response response) {
        fragment.onPostCompleted("Photo Posted", response.getGraphObject(), response.getError());
    }
}
