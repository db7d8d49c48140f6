/*
 * Forwards messages to android.util.Log at info, debug, error or verbose level under a fixed tag
 * (or the caller's tag in logWithTag), and drops every message while the public static enabled
 * flag is false, its starting value.
 */
package com.gartelio.merchant.util;

import android.util.Log;

public class LogUtils {

    public static boolean enabled = false;
    private static final String TAG = "moolink";

    private LogUtils() {
        /* cannot be instantiated */
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void info(String log) {
        if (enabled) Log.i(TAG, log);
    }

    public static void debug(String log) {
        if (enabled) Log.d(TAG, log);
    }

    public static void logWithTag(String tag, String log) {
        if (enabled) Log.d(tag, log);
    }

    public static void error(String log) {
        if (enabled) Log.e(TAG, log);
    }

    public static void verbose(String log) {
        if (enabled) Log.v(TAG, log);
    }
}
