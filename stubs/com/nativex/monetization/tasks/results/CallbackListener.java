// Stand-in for NativeX's CallbackListener (ad SDK, not served): receives a task's result.
package com.nativex.monetization.tasks.results;

public interface CallbackListener {
	void onResult(CallbackResult result);
}
