package com.nativex.monetization.mraid;

/**
 * Video events that can be reported to the ad.
 */
public enum VideoEvent 
{
	VIDEO_CANCELLED("videoCancelled");
	
	private String name;
	
	VideoEvent(String s) { name = s; } 
	/**
	 * Quoted so it can be passed directly as a JavaScript string argument.
	 */
	public String getQuotedName() 
	{ 
		return "\"" + name + "\""; 
	} 
}
