/*
 * Pairs a Session object with a list of install results under the JSON keys Session and Results.
 * The values are only set, never read, in this class.
 */
package com.nativex.monetization.smartoffers;

import com.google.gson.annotations.SerializedName;
import com.nativex.monetization.model.Session2;

import java.util.List;

public class SessionResponse {

    @SerializedName("Session")
    private Session2 session;

    @SerializedName("Results")
    private List<AppInstallInfo> results;

    public void setSession(Session2 session) {
        this.session = session;
    }
    public void setResults(List<AppInstallInfo> results) {
        this.results = results;
    }
}
