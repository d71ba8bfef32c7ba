/*
 * Holds expand settings mapped from the JSON keys useCustomClose, isModal, height and width.
 * Setters write the values, and only customClose can be read back.
 */
package com.nativex.monetization.i.data;

import com.google.gson.annotations.SerializedName;

public class ExpandProperties {
    @SerializedName("useCustomClose")
    private Boolean customClose;

    @SerializedName("height")
    private Integer height;

    @SerializedName("isModal")
    private Boolean modal;

    @SerializedName("width")
    private Integer width;

    /**
     * Returns the boxed value as stored, so callers get null, not false, when useCustomClose was
     * never set.
     */
    public Boolean getCustomClose() {
        return this.customClose;
    }

    public void setModal(Boolean modal) {
        this.modal = modal;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public void setCustomClose(Boolean customClose) {
        this.customClose = customClose;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }
}
