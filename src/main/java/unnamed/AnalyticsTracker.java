package unnamed;

import android.content.Context;

/**
 * Usage analytics of the app: the payloads, logs, events, reports and tracked records that the
 * screens hand over. The analytics service is outside this app; here every item is written to
 * the app log (verbose level), so a run shows what would have been sent.
 */
public class AnalyticsTracker {
    private static final String TAG = "AnalyticsTracker";
    private static AnalyticsTracker instance;

    public static synchronized AnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    private void record(String kind, Object item) {
        WpLogger.logVerbose(TAG, kind + " : " + item);
    }

    public void send(Object item) {
        record("send", item);
    }

    public void sendPayload(Object payload) {
        record("payload", payload);
    }

    public void sendSolarisPayload(Object payload) {
        record("solaris payload", payload);
    }

    public void sendLog(Object log) {
        record("log", log);
    }

    public void sendSolarisLog(Object log) {
        record("solaris log", log);
    }

    public void sendEvent(Object event) {
        record("event", event);
    }

    public void sendReport(Object report) {
        record("report", report);
    }

    public void report(Object report) {
        record("report", report);
    }

    public void track(Object record) {
        record("track", record);
    }
}
