package unnamed;

import android.text.TextUtils;

/**
 * Funnel events of card registration and banking (event names such as "N_Token_Complete", with
 * their values). The event service is outside this app; the events are written to the app log.
 */
public class TokenEventLogger {
    private static final String TAG = "TokenEventLogger";

    public static void log(String event) {
        logEvent(event);
    }

    public static void sendEvent(String event) {
        logEvent(event);
    }

    /** An event and its values, e.g. ("offer", "2", currency, amount). */
    public static void logEvent(String event, String... values) {
        if (TextUtils.isEmpty(event)) {
            return;
        }
        StringBuilder sb = new StringBuilder(event);
        for (String value : values) {
            sb.append(" | ").append(value);
        }
        WpLogger.logVerbose(TAG, sb.toString());
    }

    /** Outcome of a loan request: "success" or "fail", with the purchase, service and amount. */
    public static void logLoanResult(String result, String purchase, String serviceId, String amount) {
        logEvent("loan_" + result, purchase, serviceId, amount);
    }
}
