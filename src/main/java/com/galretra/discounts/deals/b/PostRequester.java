package com.galretra.discounts.deals.b;

import android.content.Context;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * A utility class for sending POST requests in background
 */

public class PostRequester {

    /**
     * Create a new POST request
     *
     * @param context Application context
     * @param url     Network Url
     * @param param   Array containing parameters
     * @param handler {@link ResponseHandler} class to handle server response asynchronously
     */
    public void send(Context context, String url, ArrayList<NameValuePair> param, ResponseHandler handler) {
        // An empty list is allowed and sends a POST with no fields; null is rejected up front.
        if (param == null) {
            throw new NullPointerException("Param can't be left null. Can send empty arraylist");
        }
        if (handler == null) {
            throw new NullPointerException("ResponseHandler can't be left null.");
        }
        // With a null context the request is dropped and the handler is never called.
        if (context != null) {
            new PostRequestTask(this, context, url, param, handler).execute();
        }
    }
}
