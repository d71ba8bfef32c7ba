/*
 * Pairs one offer file with an integer priority; both are plain mutable fields with no checks.
 */
package com.nativex.monetization.model;

public class OfferCacheEntry {
	private int priority;
	private OfferFile file;

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setFile(OfferFile file) {
		this.file = file;
	}

	public OfferFile getFile() {
		return file;
	}
}
