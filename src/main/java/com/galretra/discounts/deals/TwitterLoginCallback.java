/*
 * Attached to each row's Twitter login button by DealAdapter. When its first a method is called
 * with a resource, it hands a TwitterShareCallback to a call built from that resource. It then
 * builds an Intent from the row's share text and image URL and starts it with request code 141.
 * The other a method does nothing.
 */
package com.galretra.discounts.deals;

import android.content.Intent;

import com.galretra.discounts.deals.utils.AppItem;
import com.twitter.sdk.android.core.ae;
import com.twitter.sdk.android.core.ah;
import com.twitter.sdk.android.core.f;
import com.twitter.sdk.android.core.v;
import com.twitter.sdk.android.core.y;

import java.net.MalformedURLException;
import java.net.URL;

class TwitterLoginCallback extends f<ah> {
    final AppItem selectedApp;
    final DealAdapter adapter;

    TwitterLoginCallback(DealAdapter adapter, AppItem selectedApp) {
        this.adapter = adapter;
        this.selectedApp = selectedApp;
    }

    @Override
    public void a(v<ah> resource) {
        new y(resource.a).c().show(resource.a.a(), false, false, false, new TwitterShareCallback(this));

        try {
            Intent tweetIntent = new com.twitter.sdk.android.a.b_2(adapter.fragment.getActivity()).a(selectedApp.shareText).a(new URL(selectedApp.shareImage)).a();
            // The result of this activity returns to the fragment's onActivityResult with request
            // code 141.
            adapter.fragment.startActivityForResult(tweetIntent, 141);
        } catch (MalformedURLException e) {
            // new URL throws for a malformed shareImage, and then no intent is started, although
            // the call above has already been made.
            e.printStackTrace();
        }
    }

    @Override
    public void a(ae arg0) {
    }
}
