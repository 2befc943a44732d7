/*
 * Static getters and setters over the PropertyStore2 singleton, with one fixed key per setting
 * plus getString, setString, setBoolean and getBoolean for keys the caller chooses. Each read
 * passes a default and a value type, so an unset key reads as false, 0 or an empty string, and the
 * Object result is cast to the Java type that matches that value type. Only the two inbox setters
 * return the store's success flag; every other setter discards it.
 */
package unnamed;

import static unnamed.PropertyStore.ValueType.BOOLEAN_TYPE;
import static unnamed.PropertyStore.ValueType.LONG_TYPE;
import static unnamed.PropertyStore.ValueType.STRING_TYPE;

public class CardPreferences {

    public static boolean setClearInboxDone(boolean flag)
    {
        // Writes the key that isClearInboxDone reads, and returns whether the store reported
        // success.
        return PropertyStore2.getInstance().setValue(Boolean.valueOf(flag), "clear_inbox_done", BOOLEAN_TYPE);
    }

    public static boolean isDefaultCardAutoSelectState()
    {
        // Unboxes the stored Boolean; false is passed as the default, so an unset key reads as
        // off.
        return ((Boolean)PropertyStore2.getInstance().getValue("default_card_auto_select_state", Boolean.valueOf(false), BOOLEAN_TYPE)).booleanValue();
    }

    public static String getString(String key)
    {
        // A null key returns null without touching the store, which keeps it distinct from an
        // unset key, since that yields the empty-string default.
        if (key == null)
        {
            return null;
        } else
        {
            return (String)PropertyStore2.getInstance().getValue(key, "", STRING_TYPE);
        }
    }

    public static long getInboxLastUpdateTime()
    {
        // 0L is the default, so a result of 0 cannot tell "never stored" apart from an update time
        // stored as 0.
        return ((Long)PropertyStore2.getInstance().getValue("inbox_last_update_time", Long.valueOf(0L), LONG_TYPE)).longValue();
    }

    public static boolean isClearInboxDone()
    {
        return ((Boolean)PropertyStore2.getInstance().getValue("clear_inbox_done", Boolean.valueOf(false), BOOLEAN_TYPE)).booleanValue();
    }

    public static void setString(String key, String value)
    {
        // Unlike getString there is no null check here, so the key and value go to the store
        // exactly as given.
        PropertyStore2 propertyStore = PropertyStore2.getInstance();
        PropertyStore.ValueType valuetype = STRING_TYPE;
        propertyStore.setValue(value, key, valuetype);
    }

    public static void setBoolean(String key, Boolean value)
    {
        PropertyStore2.getInstance().setValue(value, key, BOOLEAN_TYPE);
    }

    public static String getAccessCardAutoSelectList()
    {
        // Returns the raw string written by setAccessCardAutoSelectList, with no parsing; empty
        // when unset.
        return (String)PropertyStore2.getInstance().getValue("access_card_auto_select_list", "", STRING_TYPE);
    }

    public static void setTransitCardAutoSelectList(String autoSelectList)
    {
        PropertyStore2.getInstance().setValue(autoSelectList, "transit_card_auto_select_list", STRING_TYPE);
    }

    /**
     * Makes two separate writes: cardId under default_card, then cardName under default_card_name. Both
     * results are ignored, so a failed write can leave the id and name out of step.
     */
    public static void setDefaultCard(String cardId, String cardName) {
        PropertyStore2 propertyStore = PropertyStore2.getInstance();
        PropertyStore.ValueType valuetype = STRING_TYPE;
        propertyStore.setValue(cardId, "default_card", valuetype);

        propertyStore = PropertyStore2.getInstance();
        valuetype = STRING_TYPE;
        propertyStore.setValue(cardName, "default_card_name", valuetype);
    }
    public static String getDefaultCard()
    {
        // Reads only the id stored by setDefaultCard; the matching name comes from
        // getDefaultCardName under its own key.
        return (String)PropertyStore2.getInstance().getValue("default_card", "", STRING_TYPE);
    }
    public static String getDefaultCardName() {
        return (String)PropertyStore2.getInstance().getValue("default_card_name", "", STRING_TYPE);
    }
    public static boolean isDefaultCardSettingSwitchState() {
        return ((Boolean)PropertyStore2.getInstance().getValue("default_card_setting_switch_state", Boolean.valueOf(false), BOOLEAN_TYPE)).booleanValue();
    }

    public static long getFeatureSetCheckTimestamp() {
        // Read counterpart of setFeatureSetCheckTimestamp; 0 when no check time has been stored.
        return ((Long)PropertyStore2.getInstance().getValue("feature_set_check_timestamp", Long.valueOf(0L), LONG_TYPE)).longValue();
    }
    public static void setAccessCardAutoSelectList(String autoSelectList) {
        PropertyStore2.getInstance().setValue(autoSelectList, "access_card_auto_select_list", STRING_TYPE);
    }
    public static void setDefaultCardAutoSelectState(boolean flag) {
        PropertyStore2.getInstance().setValue(Boolean.valueOf(flag), "default_card_auto_select_state", BOOLEAN_TYPE);
    }
    public static void setDefaultCardSettingSwitchState(boolean flag) {
        PropertyStore2.getInstance().setValue(Boolean.valueOf(flag), "default_card_setting_switch_state", BOOLEAN_TYPE);
    }
    public static String getTransitCardAutoSelectList() {
        return (String)PropertyStore2.getInstance().getValue("transit_card_auto_select_list", "", STRING_TYPE);
    }

    public static void setFeatureSetCheckTimestamp(long timestamp) {
        PropertyStore2.getInstance().setValue(Long.valueOf(timestamp), "feature_set_check_timestamp", LONG_TYPE);
    }

    public static void setFeatureSetVersion(String version) {
        PropertyStore2.getInstance().setValue(version, "feature_set_version", STRING_TYPE);
    }

    public static String getFeatureSetVersion() {
        // Empty string when no version has been stored.
        return (String)PropertyStore2.getInstance().getValue("feature_set_version", "", STRING_TYPE);
    }

    public static boolean setInboxLastUpdateTime(long updateTime) {
        return PropertyStore2.getInstance().setValue(Long.valueOf(updateTime), "inbox_last_update_time", LONG_TYPE);
    }
    public static boolean getBoolean(String key)
    {
        // Unlike getString there is no null check, so a null key goes straight to the store; unset
        // keys read as false.
        return ((Boolean)PropertyStore2.getInstance().getValue(key, Boolean.valueOf(false), BOOLEAN_TYPE)).booleanValue();
    }

}
