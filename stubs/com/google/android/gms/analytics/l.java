package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

// Stand-in for Google Analytics' GoogleAnalytics: takes the calls and keeps nothing.
public final class l {
    /** getInstance */
    public static l a(Context context) {
        // New each call; GoogleAnalytics.getInstance returns one singleton.
        return new l();
    }

    /** setLocalDispatchPeriod */
    public void a(int seconds) {
    }

    /** newTracker */
    public u a(String trackingId) {
        return new u();
    }

    /** reportActivityStop */
    public void b(Activity activity) {
    }
}
