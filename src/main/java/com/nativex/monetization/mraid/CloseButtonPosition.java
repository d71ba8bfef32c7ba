/*
 * Maps each MRAID close-button position label to a close button resource id, and looks positions
 * up by label with a fallback to top right.
 */
package com.nativex.monetization.mraid;

import com.nativex.monetization.resources.CloseButtonIds;

public enum CloseButtonPosition {
	TOP_LEFT("top-left", CloseButtonIds.MRAID_CLOSE_BUTTON_TOP_LEFT),
	TOP_RIGHT("top-right", CloseButtonIds.MRAID_CLOSE_BUTTON_TOP_RIGHT),
	TOP_CENTER("top-center", CloseButtonIds.MRAID_CLOSE_BUTTON_TOP_CENTER), 
	CENTER("center", CloseButtonIds.MRAID_CLOSE_BUTTON_CENTER),
	BOTTOM_LEFT("bottom-left", CloseButtonIds.MRAID_CLOSE_BUTTON_BOTTOM_LEFT),
	BOTTOM_RIGHT("bottom-right", CloseButtonIds.MRAID_CLOSE_BUTTON_BOTTOM_RIGHT),
	BOTTOM_CENTER("bottom-center", CloseButtonIds.MRAID_CLOSE_BUTTON_BOTTOM_CENTER);
	
	private String label;
	private CloseButtonIds buttonStyle;
	
	CloseButtonPosition(String label, CloseButtonIds style) {
		this.label = label;
		this.buttonStyle = style;
	}
	
	/**
	 * Returns the position with the given label, or TOP_RIGHT if none matches.
	 */
	public static CloseButtonPosition fromLabel(String label) {
		CloseButtonPosition position;
		for (CloseButtonPosition n : CloseButtonPosition.values()) {
			// Each constant's label is non-null, so a null label matches nothing and ends at
			// TOP_RIGHT; matching is case-sensitive, so "Top-Left" also yields TOP_RIGHT.
			if (n.label.equals(label)) {
				return n;
			}
		}
		position = TOP_RIGHT;
		
		return position;
	}
	
	public CloseButtonIds getButtonStyle() {
		return buttonStyle;
	}
}
