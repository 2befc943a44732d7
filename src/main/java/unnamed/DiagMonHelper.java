package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings for the device diagnostics agent: the service id the app reports under, and whether
 * reporting is on. They are kept in the app's preferences for the agent connection to read.
 */
public final class DiagMonHelper {
    public static final String TAG = "DiagMonHelper";
    public static final String PREF_NAME = "diagmon_preferences";
    public static final String KEY_SERVICE_ID = "service_id";
    public static final String KEY_ENABLED = "enabled";

    private DiagMonHelper() {
    }

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void setup(Context context, String serviceId) {
        WpLogger.logInfo(TAG, "setup service id " + serviceId);
        prefs(context).edit().putString(KEY_SERVICE_ID, serviceId).apply();
    }

    public static void enable(Context context) {
        boolean hasServiceId = prefs(context).contains(KEY_SERVICE_ID);
        if (!hasServiceId) {
            WpLogger.logDebug(TAG, "enable without setup: nothing to report under");
        }
        prefs(context).edit().putBoolean(KEY_ENABLED, hasServiceId).apply();
    }
}
