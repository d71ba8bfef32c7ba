// Stand-in for NativeX's BuildInfo (ad SDK, not served): the build type the SDK reports.
package com.nativex.common;

public class BuildInfo {
	public static String getBuildType() {
		return "release";
	}
}
