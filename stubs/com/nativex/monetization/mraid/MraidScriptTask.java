// Stand-in for NativeX's MraidScriptTask (ad SDK, not served): the stand-in engine has no script runner, so it logs the script.
package com.nativex.monetization.mraid;

class MraidScriptTask extends MraidAdView {
	String script;

	MraidScriptTask(AdHost host) {
		super(host);
	}

	void execute() {
		MraidLog.debug(getHost(), "Script: " + script);
	}
}
