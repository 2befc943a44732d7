/*
 * Thin wrappers over android.util.Log: every method puts SPAY: before the tag and passes the
 * message through unchanged, with several aliases per level (v, verbose, trace and logVerbose all
 * log at verbose). Only secure checks whether logging is enabled before writing.
 */
package unnamed;

import android.util.Log;

/**
 * Log of the watch build's screens: android.util.Log under the app's tag prefix. trace and
 * verbose log at verbose level; secure logs values (amounts, balances) at debug level only.
 */
public class AppLog {
    public static final String PREFIX = "SPAY:";

    /**
     * Rebuilt on every call, so a tag "Card" is written as "SPAY:Card".
     */
    private static String tag(String tag) {
        return PREFIX + tag;
    }

    public static void v(String tag, String msg) {
        Log.v(tag(tag), msg);
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag(tag), msg);
    }

    public static void trace(String tag, String msg) {
        Log.v(tag(tag), msg);
    }

    public static void logVerbose(String tag, String msg) {
        Log.v(tag(tag), msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag(tag), msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag(tag), msg);
    }

    public static void secure(String tag, String msg) {
        // The check uses the bare prefix rather than the prefixed tag, so a single log property
        // for SPAY: turns secure output on for every tag. Without it, the message is dropped.
        if (Log.isLoggable(PREFIX, Log.DEBUG)) {
            Log.d(tag(tag), msg);
        }
    }

    public static void i(String tag, String msg) {
        Log.i(tag(tag), msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag(tag), msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag(tag), msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag(tag), msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag(tag), msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag(tag), msg, t);
    }

    public static void error(String tag, String msg) {
        Log.e(tag(tag), msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag(tag), msg, t);
    }

    public static void logException(String tag, Throwable t) {
        // String.valueOf supplies the message: the throwable's toString, or "null" when t is null.
        // The throwable is also passed so its stack trace is logged.
        Log.e(tag(tag), String.valueOf(t), t);
    }
}
