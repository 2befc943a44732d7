package unnamed;

import android.content.Context;

/**
 * Feature-use log of the background handlers (feature code and detail); it goes to the survey log
 * of {@link ActivityLogger}.
 */
public class UsageLogger {
    public static void insertLog(Context context, String feature, String extra) {
        ActivityLogger.insertLog(context, feature, extra);
    }
}
