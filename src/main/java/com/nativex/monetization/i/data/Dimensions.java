/*
 * Holds a height and width that Gson reads from JSON. The getters turn a missing (null) value into
 * 0.
 */
package com.nativex.monetization.i.data;

import com.google.gson.annotations.SerializedName;

public class Dimensions {
    @SerializedName("height")
    private Integer height;

    @SerializedName("width")
    private Integer width;

    /**
     * Returns 0 rather than throwing when the JSON had no height key or setHeight was given null.
     */
    public int getHeight() {
        return this.height == null ? 0 : this.height.intValue();
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public int getWidth() {
        return this.width == null ? 0 : this.width.intValue();
    }

    public void setWidth(Integer width) {
        this.width = width;
    }
}
