package com.nativex.monetization.g;

// Stand-in for NativeX's SessionListener: createSessionCompleted(success, isOfferWallEnabled, sessionId).
public interface j {
    void a(boolean success, boolean offerWallEnabled, String sessionId);
}
