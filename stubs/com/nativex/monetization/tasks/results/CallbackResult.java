// Stand-in for NativeX's CallbackResult (ad SDK, not served): the result a finished task hands its listener.
package com.nativex.monetization.tasks.results;

public class CallbackResult {
}
