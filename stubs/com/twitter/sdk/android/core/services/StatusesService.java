package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.core.a.User;
import com.twitter.sdk.android.core.a.h;
import com.twitter.sdk.android.core.ah;
import com.twitter.sdk.android.core.f;
import com.twitter.sdk.android.core.v;

// Stand-in for Twitter kit's StatusesService: a tweet is only known as one by the session's user.
public class StatusesService {
    private final ah session;

    public StatusesService(ah session) {
        this.session = session;
    }

    public void show(long id, boolean trimUser, boolean includeMyRetweet, boolean includeEntities, f<h> callback) {
        // Id ignored; answers synchronously, unlike Twitter kit's asynchronous request.
        callback.a(new v<h>(new h(new User(null, null, String.valueOf(session.a()), session.b()))));
    }
}
