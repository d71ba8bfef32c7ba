package com.nativex.monetization.mraid;

/**
 * This describes all the JavaScript events that can be fired.
 */
public enum JsEvent {
	READY("ready"),
	ERROR("error"),
	STATE_CHANGE("stateChange"),
	VIEWABLE_CHANGE("viewableChange"),
	SIZE_CHANGE("sizeChange");
	
	private String label;
	
	JsEvent(String label) {
		this.label = label;
	}
	
	/**
	 * The quotes let the name be spliced straight into a JavaScript call as a string literal, e.g.
	 * "\"ready\"".
	 */
	public String getQuotedName() {
		return "\"" + label + "\"";
	}
}
