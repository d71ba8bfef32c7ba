package com.supersonicads.sdk;

import android.app.Activity;

// Stand-in for Supersonic's factory of its publisher.
public final class a_2 {
    /** getPublisherInstance */
    public static b_2 a(Activity activity) {
        return new b_2();
    }
}
