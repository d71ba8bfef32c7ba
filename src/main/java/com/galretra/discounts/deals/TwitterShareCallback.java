/*
 * Takes the result passed to its first a method and starts RegisterTask on the fragment with
 * values read from that result. Its userName, email and gender go into their slots and the other
 * three slots stay empty. The other a method only prints an empty line.
 */
package com.galretra.discounts.deals;

import com.twitter.sdk.android.core.a.h;
import com.twitter.sdk.android.core.ae;
import com.twitter.sdk.android.core.f;
import com.twitter.sdk.android.core.v;

class TwitterShareCallback extends f<h> {
    final TwitterLoginCallback parent;

    TwitterShareCallback(TwitterLoginCallback parent) {
        this.parent = parent;

    }

    @Override
    public void a(v<h> result) {
        System.out.println("");
        String userName = result.a.y.d;
        String email = result.a.y.a;
        // Concatenating with an empty string turns the field into a String whatever its type.
        String gender = "" + result.a.y.b;
        String id = result.a.y.c;
        RegisterTask rt = new RegisterTask(parent.adapter.fragment);
        // The same order as Facebook's: name, dob, email, friends count, gender, location.
        rt.execute(new String[]{userName, "", email, "", gender, ""});
    }

    @Override
    public void a(ae arg0) {
        System.out.println("");
    }
}
