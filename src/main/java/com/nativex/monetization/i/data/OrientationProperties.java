/*
 * Holds the orientation settings read from JSON and converts the forced orientation string into an
 * Orientation value when asked.
 */
package com.nativex.monetization.i.data;

import com.google.gson.annotations.SerializedName;
import com.nativex.monetization.mraid.Orientation;

public class OrientationProperties {
    @SerializedName("allowOrientationChange")
    private Boolean allowOrientationChange;

    @SerializedName("forceOrientation")
    private String forceOrientation;

    /**
     * Returns null, not false, when allowOrientationChange was absent from the JSON.
     */
    public Boolean getAllowOrientationChange() {
        return this.allowOrientationChange;
    }

    public void setAllowOrientationChange(Boolean allowOrientationChange) {
        this.allowOrientationChange = allowOrientationChange;
    }

    public void setForceOrientation(String forceOrientation) {
        this.forceOrientation = forceOrientation;
    }

    /**
     * The stored string, which may be null, is passed to Orientation.fromValue, and that method
     * decides what it maps to.
     */
    public Orientation getOrientation() {
        return Orientation.fromValue(this.forceOrientation);
    }
}
