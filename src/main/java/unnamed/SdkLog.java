/*
 * Thin wrappers over the platform Log that add a fixed SDK prefix to each message at debug, error,
 * info and warn levels.
 */
package unnamed;

import android.util.Log;

public class SdkLog {
    /**
     * Set once when the class loads, from the build check; only debugIfEnabled reads it, while
     * debug always logs.
     */
    public static final boolean DEBUG_ENABLED = CallerVerifier.isDebugBuild();

    public static void debugIfEnabled(String TAG, String message) {
        if (DEBUG_ENABLED) {
            Log.d(TAG, "[samsungpaygearsdk 1.1.1.0 ]" + message);
        }
    }

    public static void debug(String TAG, String message) {
        Log.d(TAG, "[samsungpaygearsdk 1.1.1.0 ]" + message);
    }

    public static void error(String TAG, String message) {
        Log.e(TAG, "[samsungpaygearsdk 1.1.1.0 ]" + message);
    }

    public static void info(String TAG, String message) {
        Log.i(TAG, "[samsungpaygearsdk 1.1.1.0 ]" + message);
    }

    public static void warn(String TAG, String message) {
        Log.w(TAG, "[samsungpaygearsdk 1.1.1.0 ]" + message);
    }
}
