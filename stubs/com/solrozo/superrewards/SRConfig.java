// Stand-in for SuperRewards' SRConfig (offer-wall SDK, not served): extra info the app may pass to the offer wall.
package com.solrozo.superrewards;

public class SRConfig {
	public static String extraInfo = "";
}
