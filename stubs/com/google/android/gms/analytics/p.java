package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

// Stand-in for Google Analytics' HitBuilders.EventBuilder: the event's fields as a map.
public final class p {
    private final Map<String, String> fields = new HashMap<String, String>();

    public p() {
        fields.put("&t", "event");
    }

    /** setCategory */
    public p a(String category) {
        fields.put("&ec", category);
        return this;
    }

    /** setAction */
    public p b(String action) {
        fields.put("&ea", action);
        return this;
    }

    /** setLabel */
    public p c(String label) {
        fields.put("&el", label);
        return this;
    }

    /** setValue */
    public p a(long value) {
        fields.put("&ev", Long.toString(value));
        return this;
    }

    /** build */
    public Map<String, String> a() {
        return new HashMap<String, String>(fields);
    }
}
