/*
 * Its method a compares its argument with com.aarki.g.OK and does nothing in either case, so calls
 * leave all state unchanged.
 */
package com.galretra.discounts.deals;

import com.aarki.d;

class OfferStatusListener implements d {

    final MainFragmentActivity activity;

    OfferStatusListener(MainFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(com.aarki.g status) {
        if (status == com.aarki.g.OK) {
            // nothing to do on success
        }
    }
}
