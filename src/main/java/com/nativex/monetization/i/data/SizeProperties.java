/*
 * Holds a height and width that are set through setters and serialized by Gson under the keys
 * height and width.
 */
package com.nativex.monetization.i.data;

import com.google.gson.annotations.SerializedName;

public class SizeProperties {
    @SerializedName("height")
    private Integer height;

    @SerializedName("width")
    private Integer width;

    public void setHeight(Integer height) {
        this.height = height;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }
}
