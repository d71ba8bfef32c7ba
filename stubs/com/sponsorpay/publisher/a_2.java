package com.sponsorpay.publisher;

import android.app.Activity;
import android.content.Intent;

// Stand-in for SponsorPay's publisher: there is no offer wall, so no intent for one.
public final class a_2 {
    /** getIntentForOfferWallActivity */
    public static Intent a(Activity activity, boolean shouldStayOpen) {
        return null;
    }
}
