// Stand-in for NativeX's CachedFile (ad SDK, not served): a cached offer file; the stand-in caches nothing.
package com.nativex.monetization.cache;

public class CachedFile {
}
