package unnamed;

/**
 * Usage events of the watch screens (screen id, event id, what was done). The events go to the
 * app log; the watch build sends them nowhere else.
 */
public class AnalyticsLogger {
    public static final String TAG = "Analytics";

    public static void sendEvent(String screenId, long eventId, String detail) {
        AppLog.info(TAG, screenId + "/" + eventId + ": " + detail);
    }

    public static void sendEventWithDetail(String screenId, long eventId, String detail, String value) {
        AppLog.info(TAG, screenId + "/" + eventId + ": " + detail + " = " + value);
    }
}
