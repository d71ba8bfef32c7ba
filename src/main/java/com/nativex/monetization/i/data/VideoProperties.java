/*
 * Holds video ad settings that Gson fills from JSON, covering muting, skip and countdown timing,
 * message formats and colors, the error toast text, and control sizing and alpha. Fields are only
 * read through getters. Integer fields default to Integer.MIN_VALUE and strings to null, so
 * callers can tell settings missing from the JSON apart from real values such as 0.
 */
package com.nativex.monetization.i.data;

import com.google.gson.annotations.SerializedName;

public class VideoProperties {
    @SerializedName("allowMute")
    private boolean allowMute;

    @SerializedName("allowSkipAfterMilliseconds")
    private int allowSkipAfterMilliseconds;

    @SerializedName("startMuted")
    private boolean startMuted;

    @SerializedName("countdownAfterMilliseconds")
    private int countdownAfterMilliseconds;

    @SerializedName("countdownMessageTextColor")
    private String countdownMessageTextColor;

    @SerializedName("allowSkipAfterVideoStuckForMilliseconds")
    private int allowSkipAfterVideoStuckForMilliseconds;

    @SerializedName("countdownMessageFormat")
    private String countdownMessageFormat;

    @SerializedName("specialSkipCountdownMessageFormat")
    private String specialSkipCountdownMessageFormat;

    @SerializedName("errorMessageToast")
    private String errorMessageToast;

    @SerializedName("controlIconMaxDimensionInDensityIndependentPixels")
    private int controlIconMaxDimension;

    @SerializedName("controlsDistanceFromScreenEdgeInDensityIndependentPixels")
    private int controlsDistanceFromScreenEdge;

    /**
     * Like the other int settings, controlsAlpha is a primitive, so it holds Integer.MIN_VALUE,
     * not null, when the key is absent.
     */
    @SerializedName("controlsAlpha")
    private int controlsAlpha;

    /**
     * Gson calls this no-argument constructor and then overwrites only the fields whose keys
     * appear in the JSON, so absent keys keep these defaults.
     */
    public VideoProperties() {
        this.allowMute = false;
        this.startMuted = false;
        // Integer.MIN_VALUE marks an unset value. For example, JSON without
        // allowSkipAfterMilliseconds makes the getter return -2147483648, not 0.
        this.allowSkipAfterMilliseconds = Integer.MIN_VALUE;
        this.countdownAfterMilliseconds = Integer.MIN_VALUE;
        this.countdownMessageTextColor = null;
        this.allowSkipAfterVideoStuckForMilliseconds = Integer.MIN_VALUE;
        this.countdownMessageFormat = null;
        this.specialSkipCountdownMessageFormat = null;
        this.errorMessageToast = null;
        this.controlIconMaxDimension = Integer.MIN_VALUE;
        this.controlsDistanceFromScreenEdge = Integer.MIN_VALUE;
        this.controlsAlpha = Integer.MIN_VALUE;
    }

    public boolean isAllowMute() {
        return this.allowMute;
    }

    public boolean isStartMuted() {
        return this.startMuted;
    }

    public int getAllowSkipAfterMilliseconds() {
        return this.allowSkipAfterMilliseconds;
    }

    public int getCountdownAfterMilliseconds() {
        return this.countdownAfterMilliseconds;
    }

    public String getCountdownMessageTextColor() {
        return this.countdownMessageTextColor;
    }

    public String getCountdownMessageFormat() {
        return this.countdownMessageFormat;
    }

    public String getSpecialSkipCountdownMessageFormat() {
        return this.specialSkipCountdownMessageFormat;
    }

    public int getAllowSkipAfterVideoStuckForMilliseconds() {
        return this.allowSkipAfterVideoStuckForMilliseconds;
    }

    public String getErrorMessageToast() {
        return this.errorMessageToast;
    }

    public int getControlIconMaxDimension() {
        return this.controlIconMaxDimension;
    }

    public int getControlsDistanceFromScreenEdge() {
        return this.controlsDistanceFromScreenEdge;
    }

    public int getControlsAlpha() {
        return this.controlsAlpha;
    }
}
