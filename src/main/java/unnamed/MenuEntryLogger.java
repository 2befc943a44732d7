/*
 * Builds and sends a "rewards" analytics event whose detail is where the menu was entered from,
 * "apphome" or "push".
 */
package unnamed;

import android.content.Context;

import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

public class MenuEntryLogger {
    public static final String TAG = "ca1";

    /**
     * value is the lowercase string sent as the event detail.
     */
    public enum MenuEntrySource {
        APPHOME("apphome"),
        PUSH("push");
        
        public final String value;

        private MenuEntrySource(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }

    public static void logMenuEntry(Context context, MenuEntrySource type) {
        LogEventBuilder logBuilder = new LogEventBuilder(context);
        logBuilder.setCategory("rewards");
        logBuilder.setDetail(type.getValue());
        WpLogger.logVerbose(TAG, "sendMenuEntryLog: " + type.getValue());
        logBuilder.build();
        // The tracker comes from MediatorHolder's context, not the caller's; if it is null, the
        // built event is dropped without error.
        AnalyticsTracker tracker = AnalyticsTracker.getInstance(MediatorHolder.getContext());
        if (tracker != null) {
            tracker.send(logBuilder);
        }
    }
}
