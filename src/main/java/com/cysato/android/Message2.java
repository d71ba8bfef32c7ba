/*
 * Carries one message's name, category and JSON attributes, plus optional fields that stay null
 * until set elsewhere in the package. Both setAttribute overloads create the attribute object when
 * it is missing, reject a null key with NullPointerException, and ignore any JSON error from put.
 */
package com.cysato.android;

import org.json.JSONObject;

public class Message2 {
    public static final Integer FLAG_ON = Integer.valueOf(1);
    public static final Integer FLAG_OFF = Integer.valueOf(0);
    String label, group, eventId, source, medium, campaign, type, name, category, action;
    JSONObject attributes;
    Integer priority;
    String key, title;
    Long startTime, endTime, duration, expiry;
    public Message2(String name) {
        this(name, "");
    }
    public Message2(String name, String category) {
        this(name, category, new JSONObject());
    }
    /**
     * The values object is kept as given. If it is null, the first setAttribute call creates one.
     */
    Message2(String name, String category, JSONObject values) {
        this.expiry = null;
        this.name = name;
        this.category = category;
        this.attributes = values;
        this.eventId = null;
    }
    void setAttribute(String key, long value) {
        if (key == null) throw new NullPointerException("message attribute name can not be null");
        if (attributes == null) attributes = new JSONObject();
        try {
            attributes.put(key, value);
        }
        catch(Exception e) {}
    }
    void setAttribute(String key, String value) {
        if (key == null) throw new NullPointerException("message attribute name can not be null");
        // Only the String overload rejects a null value. The long overload cannot receive one.
        if (value == null) throw new NullPointerException("message attribute value can not be null");
        if (attributes == null) attributes = new JSONObject();
        try {
            attributes.put(key, value);
        }
        catch(Exception e) {}
    }
}
