/*
 * Kinds of JavaScript dialogs the chrome client hands to the host.
 */
package com.nativex.monetization.mraid;

public enum JsDialogType {
	PROMPT,
	CONFIRM,
	ALERT,
	BEFORE_UNLOAD
}
