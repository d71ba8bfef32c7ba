package com.nativex.monetization.mraid;

import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * This is a webchromeclient that logs console messages and passes
 * JavaScript dialogs to the AdHost.
 */
class MraidChromeClient extends WebChromeClient {

	/**
	 * The webview that contains this webviewclient
	 */
	final MraidWebView owner;

	/**
	 * Constructs a new client for the given web view.
	 * @param owner MraidWebView that owns this client
	 */
	MraidChromeClient(MraidWebView owner) {
		this.owner = owner;
	}
	
	/**
	 * Received a console message
	 * @param consoleMessage the message 
	 */
	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		// Returning true marks the message as handled, so WebView does not log it again.
		MraidLog.verbose("JSMessage: " + consoleMessage.message());
		return true;
	}
	
	/**
	 * This is called if the web view wants to launch a new 'dialog' window.
	 */
	@Override
	public boolean onCreateWindow(WebView view, boolean isDialog,
			boolean isUserGesture, Message resultMsg) {
		MraidLog.debug("WebView is creating a new window");
		boolean handled = false;
		// Dialog windows are reported handled without creating any window.
		if (isDialog) {
			MraidLog.debug("Window is dialog");
			handled = true;
		}
		else {
			handled = super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
		}
		
		return handled;
	}
	
	/**
	 * Called whenever an alert is displayed.
	 * @param view MraidWebView that the alert is being displayed in
	 * @param url URL of the page that called the alert
	 * @param message Message being displayed
	 * @param result Object for signaling back that the user has clicked "Ok"
	 */
	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) 
	{
		// Returning true means the host now owns the result; it must confirm or cancel it or the
		// page's script stays blocked.
		owner.host.showJsDialog(url, message, result, JsDialogType.ALERT);
		return true;
	}
	
	/**
	 * Called whenever the page is about to be unloaded.
	 * @param view MraidWebView that the dialog is being displayed in
	 * @param url URL of the page that is being unloaded
	 * @param message Message being displayed
	 * @param result Object which signals back the result of the user's selection
	 */
	@Override
	public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) 
	{
		// Handled by the host like the other dialogs; the result must still be resolved.
		owner.host.showJsDialog(url, message, result, JsDialogType.BEFORE_UNLOAD);
		return true;
	}
	
	/**
	 * Called whenever a confirm box is invoked using JavaScript.
	 * @param view MraidWebView that is trying to use the confirm box
	 * @param url URL of the page that called the confirm box
	 * @param message Message being displayed
	 * @param result Object which signals back the result of the user's selection of ok|cancel
	 */
	@Override
	public boolean onJsConfirm(WebView view, String url, String message, JsResult result) 
	{
		owner.host.showJsDialog(url, message, result, JsDialogType.CONFIRM);
		return true;
	}
	
	/**
	 * Called whenever a prompt dialog is invoked using JavaScript.
	 * @param view MraidWebView that is trying to invoke a prompt
	 * @param url URL of the page which called the prompt
	 * @param message Message being displayed
	 * @param defaultValue Suggested default answer
	 * @param result Object which signals back the result of the user's input of an answer
	 */
	@Override
	public boolean onJsPrompt(WebView view, String url, String message,
			String defaultValue, JsPromptResult result) {
		// The default value is not passed to the host.
		owner.host.showJsDialog(url, message, result, JsDialogType.PROMPT);
		return true;
	}
	
	/**
	 * Forwards to onShowCustomView(View, CustomViewCallback), ignoring the orientation.
	 */
	@Override
	public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) 
	{
		// The requested orientation is dropped.
		onShowCustomView(view, callback);
	}
	
	/**
	 * Process onShowCustomView
	 * @param view the view that will be shown
	 * @param callback used by Android to return control to WebView
	 */
	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) 
	{
		// Log first, then let the base class handle the view.
		MraidLog.debug(String.format("WebView is showing custom view - %s", view.getClass().getSimpleName()));
		super.onShowCustomView(view,  callback);
	}
	
}
