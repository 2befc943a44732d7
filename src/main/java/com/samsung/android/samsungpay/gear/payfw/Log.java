package com.samsung.android.samsungpay.gear.payfw;

/**
 * Log of the payment framework classes: android.util.Log under the framework's tag prefix.
 */
public class Log {
    public static final String PREFIX = "SPAYFW:";

    public static void e(String tag, String msg) {
        android.util.Log.e(PREFIX + tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(PREFIX + tag, msg);
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(PREFIX + tag, msg);
    }
}
