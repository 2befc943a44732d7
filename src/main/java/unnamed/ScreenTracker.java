package unnamed;

import android.content.ComponentName;

/**
 * Screen and lifecycle events of the watch app (screen resumes, application events), written to
 * the app log.
 */
public class ScreenTracker {
    public static final String TAG = "ScreenTracker";

    public static void logEvent(String event) {
        AppLog.info(TAG, "event: " + event);
    }

    public static void logScreen(String event, ComponentName screen) {
        AppLog.info(TAG, event + ": " + (screen == null ? null : screen.flattenToShortString()));
    }
}
