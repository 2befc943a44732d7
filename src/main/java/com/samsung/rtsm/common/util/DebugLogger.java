package com.samsung.rtsm.common.util;

import android.util.Log;

/**
 * The RTsm library's log. Info and error lines are always written; debug and verbose lines only
 * in debug mode, which init() switches on for every environment but production.
 */
public class DebugLogger {
    public static final String TAG = "RTsm";
    private static volatile boolean sDebugMode = true;

    public static void setDebugMode(boolean debugMode) {
        sDebugMode = debugMode;
    }

    public static void debug(String tag, String msg) {
        if (sDebugMode) {
            Log.d(TAG, tag + " " + msg);
        }
    }

    public static void verbose(String tag, String msg) {
        if (sDebugMode) {
            Log.v(TAG, tag + " " + msg);
        }
    }

    public static void info(String tag, String msg) {
        Log.i(TAG, tag + " " + msg);
    }

    public static void error(String tag, String msg) {
        Log.e(TAG, tag + " " + msg);
    }

    /** A debug line under the library's own tag. */
    public static void log(String msg) {
        debug("", msg);
    }
}
