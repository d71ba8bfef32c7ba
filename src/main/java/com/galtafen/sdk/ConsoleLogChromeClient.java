/*
 * Chrome client that copies page console output to the Android log at info level, only when debug
 * was set at construction.
 */
package com.galtafen.sdk;

import android.util.Log;
import android.webkit.WebChromeClient;

class ConsoleLogChromeClient extends WebChromeClient
{	
	private final boolean logEnabled;
	
	ConsoleLogChromeClient(boolean debug)
	{
		logEnabled = debug;
	}
	
    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        // Only the message text is logged, and the line number and source are dropped.
        if (logEnabled)
        {
            Log.i("GaltaFen", message);
        }
    }
}
