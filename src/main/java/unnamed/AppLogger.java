/*
 * The same prefixing wrapper as AppLog, with its own SPAY: constant. Each method maps to one
 * android.util.Log level: enter, exit, d, debug and m write at debug; c and the info names at
 * info; f and the error names at error.
 */
package unnamed;

import android.util.Log;

/**
 * Log of the watch build's payment framework and services: android.util.Log under the app's tag
 * prefix. enter/exit trace a method's start and end; f reports a failure, c a checkpoint and m a
 * plain message.
 */
public class AppLogger {
    public static final String PREFIX = "SPAY:";

    /**
     * Built on every call, so "Pay" becomes "SPAY:Pay".
     */
    private static String tag(String tag) {
        return PREFIX + tag;
    }

    /**
     * enter and exit put a fixed word before the method name, so searching for "enter foo" and
     * "exit foo" pairs the two ends of one call.
     */
    public static void enter(String tag, String method) {
        Log.d(tag(tag), "enter " + method);
    }

    public static void exit(String tag, String method) {
        Log.d(tag(tag), "exit " + method);
    }

    public static void v(String tag, String msg) {
        Log.v(tag(tag), msg);
    }

    public static void logAsVerbose(String tag, String msg) {
        Log.v(tag(tag), msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag(tag), msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag(tag), msg);
    }

    public static void m(String tag, String msg) {
        Log.d(tag(tag), msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag(tag), msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag(tag), msg);
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag(tag), msg);
    }

    public static void c(String tag, String msg) {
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

    public static void f(String tag, String msg) {
        // f writes at error level like e, but with no throwable and so no stack trace.
        Log.e(tag(tag), msg);
    }
}
