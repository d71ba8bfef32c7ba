package com.nativex.monetization.i;

// Stand-in for NativeX's AdInfo, of which the app reads nothing.
public class a_2 {
}
