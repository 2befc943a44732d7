/*
 * Builds an ActivityEvent for the given activity, adds the gear version and device model, prepares
 * it, and sends it only when an AnalyticsTracker instance is available.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;

/**
 * Reporter for Activity
 */
public class ActivityReporter {
    public static void report(Activity activity) {
        ActivityEvent activityEvent = new ActivityEvent(activity);
        activityEvent.setGearVersion(GearState.getGearVersion());
        activityEvent.setModel(Build.MODEL);
        activityEvent.prepare();
        AnalyticsTracker tracker = AnalyticsTracker.getInstance(activity);
        if (tracker != null) {
            tracker.send(activityEvent);
        }
    }
}
