/*
 * MRAID placement types, each carrying its JavaScript value; toString returns that raw value,
 * while getEscapedValue passes it through MraidUtils.escape.
 */
package com.nativex.monetization.mraid;

/**
 * The supported types of placements. 
 */
public enum PlacementType {
	INLINE("inline"),
	INTERSTITIAL("interstitial");
		
	private String value;
	
	PlacementType(String value) {
		this.value = value;
	}
	
	public String getValue() {
		return value;
	}
	
	public String getEscapedValue() {
		return MraidUtils.escape(value);
	}

	@Override
	public String toString() {
		return value;
	}
	
}
