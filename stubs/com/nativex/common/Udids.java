// Stand-in for NativeX's Udids (ad SDK, not served): the device ids sent with DeviceInfo; the stand-in holds none.
package com.nativex.common;

public class Udids {
}
