// Stand-in for NativeX's RequestManager (ad SDK, not served): holds install reports; there is no NativeX server to send them to.
package com.nativex.monetization.requests;

import com.nativex.monetization.smartoffers.AppInstallInfo;

import java.util.ArrayList;
import java.util.List;

public class RequestManager {
	private static final RequestManager instance = new RequestManager();
	private final List<AppInstallInfo> pending = new ArrayList<AppInstallInfo>();

	public static RequestManager getInstance() {
		return instance;
	}

	public synchronized void sendAppInstallResults(List<AppInstallInfo> installs) {
		pending.addAll(installs);
	}

	public synchronized void flushReports() {
		pending.clear();
	}
}
