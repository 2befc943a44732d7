package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts the payment steps of the card screen (1 started, 2 still running, 3 failed, 4 done) in
 * the app's preferences, and logs each.
 */
public class PaymentStatistics {
    public static final String PREFS = "payment_statistics";

    public static void report(int step) {
        AppLog.info("PaymentStatistics", "payment step " + step);
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = "step_" + step;
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
    }
}
