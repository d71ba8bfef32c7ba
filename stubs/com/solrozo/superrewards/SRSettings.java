// Stand-in for SuperRewards' SRSettings (offer-wall SDK, not served): a placeholder offer-wall address and SDK version.
package com.solrozo.superrewards;

public class SRSettings {
	public static boolean debug = false;
	public static String sdkVersion = "1.0";
	public static String scheme = "https";
	public static String host = "//wall.superrewards.example";
	public static String path = "/super/offers";
}
