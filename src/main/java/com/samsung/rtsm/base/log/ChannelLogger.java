package com.samsung.rtsm.base.log;

import android.util.Log;

/**
 * Log of the secure element channels. setLogSwitch("open") turns it on, "shutdown" off (init()
 * shuts it for production).
 */
public class ChannelLogger {
    public static final String TAG = "RTsmChannel";
    private static volatile boolean sOpen = true;

    public static void setLogSwitch(String logSwitch) {
        sOpen = "open".equalsIgnoreCase(logSwitch);
    }

    public static void info(String tag, String msg) {
        if (sOpen) {
            Log.i(TAG, tag + " " + msg);
        }
    }

    public static void log(String tag, String msg) {
        if (sOpen) {
            Log.d(TAG, tag + " " + msg);
        }
    }

    public static void error(String tag, String msg) {
        Log.e(TAG, tag + " " + msg);
    }
}
