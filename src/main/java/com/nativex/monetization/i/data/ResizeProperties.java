/*
 * Holds resize settings read from JSON (size, offsets, whether the ad may go offscreen, and close
 * button position). From these it computes the ad's target rectangle. computeRect gives that
 * rectangle in dp, and computeClampedRect gives it in pixels, optionally kept within a maximum
 * screen size given in dp.
 */
package com.nativex.monetization.i.data;

import android.graphics.Rect;

import com.google.gson.annotations.SerializedName;
import com.nativex.monetization.mraid.CloseButtonPosition;
import com.nativex.monetization.mraid.MraidWebView;
import com.nativex.monetization.utils.DensityUtils;

public class ResizeProperties {
    @SerializedName("allowOffscreen")
    private Boolean allowOffscreen;

    @SerializedName("customClosePosition")
    private String customClosePosition;

    @SerializedName("height")
    private Integer height;

    @SerializedName("offsetX")
    private Integer offsetX;

    @SerializedName("offsetY")
    private Integer offsetY;

    @SerializedName("width")
    private Integer width;

    /**
     * Result is in dp: the view's pixel left and top are converted to dp, and then the dp offsets
     * and size are added. offsetX, offsetY, width and height must be set, because they are unboxed
     * without null checks.
     */
    public Rect computeRect(MraidWebView adView) {
        int left = DensityUtils.pxToDp(adView.getContext(), adView.getLeft()) + this.offsetX.intValue();
        int top = DensityUtils.pxToDp(adView.getContext(), adView.getTop()) + this.offsetY.intValue();
        return new Rect(left, top, left + this.width.intValue(), top + this.height.intValue());
    }

    /**
     * Result is in pixels: the view's pixel position is used as is, and the dp offsets, size and
     * screen limits are converted with dpToPx. allowOffscreen, offsetX, offsetY, width and height
     * must be set, because they are unboxed directly.
     */
    public Rect computeClampedRect(MraidWebView adView, Dimensions maxScreenSize) {
        int left = adView.getLeft() + DensityUtils.dpToPx(adView.getContext(), this.offsetX.intValue());
        int top = adView.getTop() + DensityUtils.dpToPx(adView.getContext(), this.offsetY.intValue());
        int right;
        int bottom;
        // When offscreen is allowed, the rectangle is the offset position plus the full size, with
        // no clamping.
        if (this.allowOffscreen.booleanValue()) {
            right = left + DensityUtils.dpToPx(adView.getContext(), this.width.intValue());
            bottom = top + DensityUtils.dpToPx(adView.getContext(), this.height.intValue());
        } else {
            // Keep the rect inside the screen, shifting it back where it overflows
            if (left < 0) {
                left = 0;
            }
            if (top < 0) {
                top = 0;
            }
            // Right and bottom are computed after the left and top clamps to 0, so a negative
            // offset moves the whole box onscreen without shrinking it.
            right = left + DensityUtils.dpToPx(adView.getContext(), this.width.intValue());
            bottom = top + DensityUtils.dpToPx(adView.getContext(), this.height.intValue());
            int maxRight = DensityUtils.dpToPx(adView.getContext(), maxScreenSize.getWidth());
            int maxBottom = DensityUtils.dpToPx(adView.getContext(), maxScreenSize.getHeight());
            // If the box overflows on the right, it is shifted left by the overflow but not past
            // 0. With px equal to dp: left 100 and width 300 against a maximum of 320 gives left
            // 20 and right 320. With left 0 and width 400, the result is 0 to 320, so the box
            // shrinks.
            if (right > maxRight) {
                left = Math.max(left - (right - maxRight), 0);
                right = maxRight;
            }
            // The same shift-then-cap rule is applied vertically against maxBottom.
            if (bottom > maxBottom) {
                top = Math.max(top - (bottom - maxBottom), 0);
                bottom = maxBottom;
            }
        }
        return new Rect(left, top, right, bottom);
    }

    /**
     * A missing allowOffscreen reads as false here. computeClampedRect reads the field itself, so
     * this default does not apply there.
     */
    public Boolean getAllowOffscreen() {
        return this.allowOffscreen == null ? Boolean.valueOf(false) : this.allowOffscreen;
    }

    public void setAllowOffscreen(Boolean allowOffscreen) {
        this.allowOffscreen = allowOffscreen;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public void setCustomClosePosition(String customClosePosition) {
        this.customClosePosition = customClosePosition;
    }

    /**
     * The raw customClosePosition string, possibly null, is mapped by
     * CloseButtonPosition.fromLabel.
     */
    public CloseButtonPosition getClosePosition() {
        return CloseButtonPosition.fromLabel(this.customClosePosition);
    }

    public void setOffsetX(Integer offsetX) {
        this.offsetX = offsetX;
    }

    /**
     * A missing height reads as 0. The width getter below works the same way.
     */
    public int getHeight() {
        return this.height == null ? 0 : this.height.intValue();
    }

    public void setOffsetY(Integer offsetY) {
        this.offsetY = offsetY;
    }

    public int getWidth() {
        return this.width == null ? 0 : this.width.intValue();
    }

    public void setWidth(Integer width) {
        this.width = width;
    }
}
