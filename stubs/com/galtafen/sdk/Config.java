// Stand-in for GaltaFen's Config (offer-wall SDK, not served): placeholder offer-wall host, its URL patterns and prefs name.
package com.galtafen.sdk;

import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;

final class Config {
	static final String requestBaseUrl = "https://offers.galtafen.example/request?";
	static final AtomicReference<Pattern> commandPattern = new AtomicReference<Pattern>(Pattern.compile("galtafen://command/(.*)"));
	static final AtomicReference<Pattern> internalUrlPattern = new AtomicReference<Pattern>(Pattern.compile("https?://offers\\.galtafen\\.example/.*"));
	static final AtomicReference<String> preferencesName = new AtomicReference<String>("galtafen_sdk");
}
