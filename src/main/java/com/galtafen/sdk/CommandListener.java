/*
 * Callback that receives the command text taken from an intercepted page link, delivered on the
 * web view's UI thread.
 */
package com.galtafen.sdk;

public interface CommandListener
{
	void onCommand(String command);
}
