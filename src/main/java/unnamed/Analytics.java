package unnamed;

import android.text.TextUtils;
import android.util.LayoutDirection;

import java.util.Locale;

/**
 * The screen helpers of {@link SpayCommonUtils} (big-data logging, stats log, availability and
 * progress checks) under the name the screens use, with the screen events of the watch build
 * (screen id, event id, name, detail and value) and the text direction check.
 */
public class Analytics extends SpayCommonUtils {
    private static final String TAG = "Analytics";

    public static void sendEvent(String screenId, long eventId, String name) {
        sendEventWithValue(screenId, eventId, name, null, -1L);
    }

    public static void sendEventWithDetail(String screenId, long eventId, String name, String detail) {
        sendEventWithValue(screenId, eventId, name, detail, -1L);
    }

    /** A value of -1 means none. */
    public static void sendEventWithValue(String screenId, long eventId, String name, String detail, long value) {
        if (!FeatureFlags.isFeatureEnabled("BIGDATA_ENABLED")) {
            return;
        }
        WpLogger.logVerbose(TAG, "event " + screenId + "/" + eventId + " " + name
                + (detail != null ? " [" + detail + "]" : "") + (value != -1L ? " = " + value : ""));
    }

    /** The phone's language is written right to left. */
    public static boolean isRtlLanguage() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == LayoutDirection.RTL;
    }
}
