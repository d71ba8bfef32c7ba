package com.solrozo.superrewards;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;

// Stand-in for SuperRewards' entry class: shows the offers in the first commit's SRWebViewActivity.
public class e {
    private final Resources resources;

    public e(Resources resources, String packageName) {
        this.resources = resources;
    }

    /** showOffers: h is the app's SuperRewards key, uid the user, cc the country. */
    public void a(Activity activity, String h, String uid) {
        activity.startActivity(new Intent(activity, SRWebViewActivity.class)
                .putExtra("h", h)
                .putExtra("uid", uid)
                .putExtra("cc", resources.getConfiguration().locale.getCountry()));
    }
}
