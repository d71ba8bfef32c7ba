/*
 * Holds a view's bounds in dp under the JSON keys x, y, width and height, filled from a view's
 * pixel layout values.
 */
package com.nativex.monetization.i.data;

import com.google.gson.annotations.SerializedName;
import com.nativex.monetization.mraid.MraidWebView;
import com.nativex.monetization.utils.DensityUtils;

public class ScreenPosition {
    @SerializedName("height")
    private Integer height;

    @SerializedName("width")
    private Integer width;

    @SerializedName("x")
    private Integer left;

    @SerializedName("y")
    private Integer top;

    /**
     * Overwrites all four fields from the view's current pixel size and its left and top (relative
     * to its parent), each converted with DensityUtils.pxToDp. Until this is first called, the
     * fields stay null.
     */
    public void setFromView(MraidWebView view) {
        this.height = Integer.valueOf(DensityUtils.pxToDp(view.getContext(), view.getHeight()));
        this.width = Integer.valueOf(DensityUtils.pxToDp(view.getContext(), view.getWidth()));
        this.left = Integer.valueOf(DensityUtils.pxToDp(view.getContext(), view.getLeft()));
        this.top = Integer.valueOf(DensityUtils.pxToDp(view.getContext(), view.getTop()));
    }
}
