// Stand-in for NativeX's MraidAdView (ad SDK, not served): base of the views an MRAID ad opens.
package com.nativex.monetization.mraid;

abstract class MraidAdView {
	private final AdHost host;

	MraidAdView(AdHost host) {
		this.host = host;
	}

	AdHost getHost() {
		return host;
	}
}
