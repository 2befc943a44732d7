package unnamed;

import android.content.Context;

/**
 * Remembers when a blank card was last written on the watch (app preferences "card_usage", key
 * "written_<aid>").
 */
public class CardUsageTracker {
    public static final String PREFS = "card_usage";

    public static void recordWrittenCard(String aid) {
        AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putLong("written_" + aid, System.currentTimeMillis()).apply();
    }
}
