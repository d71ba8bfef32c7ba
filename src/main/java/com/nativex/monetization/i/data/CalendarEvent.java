/*
 * Holds one calendar entry as nine string fields that Gson fills from, or writes to, JSON keys of
 * the same names. The getters and setters read and write the fields directly, with no conversion
 * or checks.
 */
package com.nativex.monetization.i.data;

import com.google.gson.annotations.SerializedName;

public class CalendarEvent {

    @SerializedName("description")
    String description;

    @SerializedName("summary")
    String summary;

    @SerializedName("location")
    String location;

    /**
     * start and end are kept as raw strings, and nothing in this class parses them as dates or
     * checks that start comes before end.
     */
    @SerializedName("start")
    String start;

    @SerializedName("end")
    String end;

    @SerializedName("status")
    String status;

    @SerializedName("transparency")
    String transparency;

    @SerializedName("id")
    String id;

    /**
     * reminder is stored as given. Like every other field here, it stays null when its JSON key is
     * absent.
     */
    @SerializedName("reminder")
    String reminder;

    public String getDescription() {
        return this.description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLocation() {
        return this.location;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSummary() {
        return this.summary;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getStart() {
        return this.start;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getEnd() {
        return this.end;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getStatus() {
        return this.status;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getTransparency() {
        return this.transparency;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReminder() {
        return this.reminder;
    }

    public void setTransparency(String transparency) {
        this.transparency = transparency;
    }

    public void setReminder(String reminder) {
        this.reminder = reminder;
    }
}
