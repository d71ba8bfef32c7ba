/*
 * Single-method hook that maps one URL string to another string.
 */
package com.nativex.net;

public interface KeyTransformer {
	public String transform(String url);
}
