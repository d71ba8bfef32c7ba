package com.galretra.discounts.deals.b;

/**
 * Handle server response
 */

public abstract class ResponseHandler {
    /**
     * Handle Server Response
     *
     * @param response Response Data
     */
    public abstract void onResponse(String response);
}
