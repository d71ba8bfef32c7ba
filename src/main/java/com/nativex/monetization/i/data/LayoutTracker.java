/*
 * Remembers a view's last position and size in dp and reports whether a new measurement differs
 * from the stored one. The values are written back under the JSON keys x, y, width and height.
 */
package com.nativex.monetization.i.data;

import com.google.gson.annotations.SerializedName;
import com.nativex.monetization.mraid.MraidWebView;
import com.nativex.monetization.utils.DensityUtils;

public class LayoutTracker {
    @SerializedName("height")
    private Integer height;

    @SerializedName("width")
    private Integer width;

    @SerializedName("x")
    private Integer left;

    @SerializedName("y")
    private Integer top;

    /**
     * All four values start at 0, so a first updateBounds call returns true unless the view is 0
     * by 0 at the origin.
     */
    public LayoutTracker() {
        this.left = Integer.valueOf(0);
        this.top = Integer.valueOf(0);
        this.width = Integer.valueOf(0);
        this.height = Integer.valueOf(0);
    }

    /**
     * Converts the view's pixel height, width, left and top to dp with DensityUtils.convertPxToDp.
     */
    public boolean updateBounds(MraidWebView webView) {
        int h = DensityUtils.convertPxToDp(webView.getHeight());
        int w = DensityUtils.convertPxToDp(webView.getWidth());
        int l = DensityUtils.convertPxToDp(webView.getLeft());
        int t = DensityUtils.convertPxToDp(webView.getTop());
        // The result is true if any one of the four values differs. For example, stored 0,0,0,0
        // against a measured 320 by 50 view at 0,0 gives true.
        boolean changed = (((this.height.intValue() == h && this.width.intValue() == w) && this.left.intValue() == l) && this.top.intValue() == t)
                ? false
                : true;
        // The new values are stored whether or not they changed, so the next call compares against
        // this measurement.
        this.left = Integer.valueOf(l);
        this.top = Integer.valueOf(t);
        this.height = Integer.valueOf(h);
        this.width = Integer.valueOf(w);
        return changed;
    }
}
