/*
 * Writes debug-level messages to logcat under the tag Deals.
 */
package com.galretra.discounts.deals.utils;

import android.util.Log;

/**
 * Debug log under one tag.
 */
public class Logger {
    public static void log(String message) {
        Log.d("Deals", message);
    }
}
