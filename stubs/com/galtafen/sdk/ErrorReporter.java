// Stand-in for GaltaFen's ErrorReporter (offer-wall SDK, not served): remembers which error codes were already reported.
package com.galtafen.sdk;

import java.util.HashSet;
import java.util.Set;

final class ErrorReporter {
	static final ErrorReporter instance = new ErrorReporter();
	private final Set<Integer> reported = new HashSet<Integer>();

	synchronized boolean alreadyReported(int code) {
		return !reported.add(code);
	}
}
