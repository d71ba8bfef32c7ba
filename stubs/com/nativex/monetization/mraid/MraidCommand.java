// Stand-in for NativeX's MraidCommand (ad SDK, not served): the MRAID commands, by their JavaScript names.
package com.nativex.monetization.mraid;

public enum MraidCommand {
	CREATE_CALENDAR_EVENT("createCalendarEvent");

	private final String name;

	MraidCommand(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
