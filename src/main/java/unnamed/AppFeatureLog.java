package unnamed;

import android.content.Context;

/**
 * Feature-use log of the app screens (feature code, optional detail or number); it goes to the
 * survey log of {@link ActivityLogger}.
 */
public class AppFeatureLog {
    public static void insertLog(Context context, String feature) {
        ActivityLogger.insertLog(context, feature);
    }

    public static void insertLog(Context context, String feature, String extra) {
        ActivityLogger.insertLog(context, feature, extra);
    }

    /** A count or amount instead of a detail text. */
    public static void insertLog(Context context, String feature, long value) {
        ActivityLogger.insertLog(context, feature, null, value);
    }
}
