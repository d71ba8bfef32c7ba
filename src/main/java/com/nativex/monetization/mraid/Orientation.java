package com.nativex.monetization.mraid;

/**
 * Indicates a forced orientation of the ad.  If set to none, no change to orientation will be made
 */
public enum Orientation {
	PORTRAIT("portrait"),
	LANDSCAPE("landscape"), 
	NONE("none");
	
	private String value;
	
	Orientation(String value) {
		this.value = value;
	}
	
	/**
	 * Matching is exact; null or unknown values give NONE, which leaves orientation unchanged.
	 */
	public static Orientation fromValue(String s) {
		for (Orientation o : Orientation.values()) {
			if (o.getValue().equals(s)) {
				return o;
			}
		}
		return NONE;
	}
	
	public String getValue() {
		return value;
	}
	
}
