/*
 * Records measurements of a screen and sorts its diagonal in inches into a ScreenSize bucket. The
 * bucket from the most recent setScreenInches call on any instance is published in a static field.
 */
package com.nativex.monetization.screensize;

public class ScreenInfo {
	/**
	 * Stays UNKNOWN until setScreenInches is called on some instance.
	 */
	public static ScreenSize currentSize = ScreenSize.UNKNOWN;
	private float screenInches;
	private ScreenSize size = ScreenSize.SMALL;
	private int width;
	private int height;
	private float dpiX;
	private float dpiY;
	private float density;

	public static ScreenSize getCurrentSize() {
		return currentSize;
	}

	public float getScreenInches() {
		return screenInches;
	}

	public float getDensity() {
		return density;
	}

	public void setDensity(final float density) {
		this.density = density;
	}

	public void setWidth(final int width) {
		this.width = width;
	}

	public void setHeight(final int height) {
		this.height = height;
	}

	public void setDpiX(final float dpiX) {
		this.dpiX = dpiX;
	}

	public void setDpiY(final float dpiY) {
		this.dpiY = dpiY;
	}

	/**
	 * Each bucket's inches act as an exclusive upper bound: 5.0 becomes NORMAL because it is not
	 * below 3.5 but is below 5.5, while exactly 7.1 becomes EXTRA_LARGE.
	 */
	public void setScreenInches(final float screenInches) {
		this.screenInches = screenInches;
		if (screenInches < ScreenSize.SMALL.getInches()) {
			size = ScreenSize.SMALL;
		} else if (screenInches < ScreenSize.NORMAL.getInches()) {
			size = ScreenSize.NORMAL;
		} else if (screenInches < ScreenSize.LARGE.getInches()) {
			size = ScreenSize.LARGE;
		} else {
			size = ScreenSize.EXTRA_LARGE;
		}
		currentSize = size;
	}
}
