package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Card settings of the watch, kept in the app's preferences ("card_settings"): the default and
 * current card (by AID), auto select, the balance reminder per card, the written card and the
 * notice state. The phone's sync writes the values it owns under the same keys.
 */
public class CardSettings {
    public static final String PREFS = "card_settings";
    private static final CardSettings sInstance = new CardSettings();

    public static CardSettings getInstance() {
        return sInstance;
    }

    private SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private String[] list(String key) {
        String value = prefs().getString(key, "");
        if (TextUtils.isEmpty(value)) {
            return new String[0];
        }
        return value.split(",");
    }

    // ---- default and current card ----

    public String getDefaultCardAid() {
        return prefs().getString("default_card_aid", null);
    }

    public String[] getDefaultAids() {
        return list("default_aids");
    }

    public String[] getFirstAids() {
        return list("first_aids");
    }

    /** AIDs whose auto select counts field events instead of waiting for a transaction event. */
    public String[] getFieldCountAids() {
        return list("field_count_aids");
    }

    /** AIDs of the door keys on the watch; every other card is a transit card. */
    public String[] getDoorKeyAids() {
        return list("door_key_aids");
    }

    public void setDefaultCardAid(String aid) {
        prefs().edit().putString("default_card_aid", aid).apply();
    }

    public String getCurrentCardAid() {
        return prefs().getString("current_card_aid", null);
    }

    public void setCurrentCardAid(String aid) {
        prefs().edit().putString("current_card_aid", aid).apply();
    }

    public String getCurrentAid() {
        return prefs().getString("current_aid", null);
    }

    public void setCurrentAid(String aid) {
        prefs().edit().putString("current_aid", aid).apply();
    }

    public void setCardWritten(boolean written) {
        prefs().edit().putBoolean("card_written", written).apply();
    }

    public void setWrittenCardAid(String aid) {
        prefs().edit().putString("written_card_aid", aid).apply();
    }

    // ---- auto select ----

    public boolean isAutoSelectSupported() {
        return prefs().getBoolean("auto_select_supported", false);
    }

    public boolean isAutoSelectEnabled() {
        return prefs().getBoolean("auto_select_enabled", false);
    }

    /** Auto select is on when the user enabled it. */
    public boolean isAutoSelectOn() {
        return isAutoSelectEnabled();
    }

    // ---- balance reminder, per card ----

    public boolean isBalanceReminderSupported(String aid) {
        return prefs().getBoolean("reminder_supported_" + aid, false);
    }

    public boolean isBalanceReminderOn(String aid) {
        return prefs().getBoolean("reminder_on_" + aid, false);
    }

    public int getReminderBalance(String aid) {
        return prefs().getInt("reminder_balance_" + aid, 0);
    }

    public long getLastReminderTime(String aid) {
        return prefs().getLong("reminder_time_" + aid, 0L);
    }

    public void setLastReminderTime(String aid, long time) {
        prefs().edit().putLong("reminder_time_" + aid, time).apply();
    }

    // ---- notice ----

    public String getNoticeStatus() {
        return prefs().getString("notice_status", null);
    }

    public boolean isNoticeChecked() {
        return prefs().getBoolean("notice_checked", false);
    }

    public void setNoticeStatus(String status) {
        prefs().edit().putString("notice_status", status).apply();
    }

    public void setNoticeChecked(boolean checked) {
        prefs().edit().putBoolean("notice_checked", checked).apply();
    }
}
