// Stand-in for GaltaFen's AdOptions (offer-wall SDK, not served): the style and focus category of an ad request.
package com.galtafen.sdk;

public class AdOptions {
	public String style;
	public int focusCategory;
}
