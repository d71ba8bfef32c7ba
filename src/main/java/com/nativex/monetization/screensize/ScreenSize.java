/*
 * Screen size buckets, each holding an inch value that ScreenInfo compares against.
 */
package com.nativex.monetization.screensize;

public enum ScreenSize {
	UNKNOWN(0f),
	SMALL(3.5f),
	NORMAL(5.5f),
	LARGE(7.1f),
	EXTRA_LARGE(10.1f);
	private float inches;
	private ScreenSize(final float inches) {
		this.inches = inches;
	}
	
	public float getInches() {
		return inches;
	}
}
