package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.services.StatusesService;

// Stand-in for Twitter kit's TwitterApiClient: the services of one session.
public class y {
    private final ah session;

    public y(ah session) {
        this.session = session;
    }

    /** getStatusesService */
    public StatusesService c() {
        return new StatusesService(session);
    }
}
