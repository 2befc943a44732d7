/*
 * Stores transit-card settings in the "transit_card_preferences" file through PropertyStore, using
 * one shared instance. Each getter reads a key with a default and each setter writes the same key
 * with the same value type. Per-card values build the key by joining a fixed name with an instance
 * ID, aid or order type, so getter and setter must build the key identically.
 */
package unnamed;

public class TransitCardPreferences extends PropertyStore {

    public TransitCardPreferences() {
    }

    /**
     * The holder class is loaded on first call, so the instance is created lazily and once.
     */
    public static TransitCardPreferences getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public String getPreferenceFile() {
        return "transit_card_preferences";
    }

    @Override
    public String getSecurePreferenceFile() {
        // Null for both secure and plain files leaves only the main preference file named above.
        return null;
    }

    @Override
    public String getPlainPreferenceFile() {
        return null;
    }

    @Override
    public String getSeed() {
        return "PropertyUtil";
    }

    public boolean isAddCardFromGear() {
        // Defaults to false when the key has never been written.
        return (Boolean) getValue("key_transit_add_card_from_gear", Boolean.FALSE, PropertyStore.ValueType.BOOLEAN_TYPE);
    }

    /**
     * The ID is appended after the fixed name; for ID "A1" the key is
     * "key_transit_balance_reminder_indexA1".
     */
    public int getBalanceReminderIndex(String instanceId) {
        return (Integer) getValue("key_transit_balance_reminder_index" + instanceId, 0, PropertyStore.ValueType.INT_TYPE);
    }

    public int getLastUsedCardIndex() {
        // -1 is the default when no card index has been saved.
        return (Integer) getValue("key_transit_last_used_card_index", -1, PropertyStore.ValueType.INT_TYPE);
    }

    /**
     * Returns an empty string when no time was stored.
     */
    public String getLastMaintenanceUpdateTime() {
        return (String) getValue("key_transit_maintenance_last_update_time", "", PropertyStore.ValueType.STRING_TYPE);
    }

    /**
     * Key is name + aid + "_" + orderType; for aid "X" and type 2 it is
     * "key_transit_maintenance_timeX_2".
     */
    public String getMaintenanceTime(String aid, int orderType) {
        StringBuilder sb = new StringBuilder();
        sb.append("key_transit_maintenance_time");
        sb.append(aid);
        sb.append("_");
        sb.append(orderType);
        return (String) getValue(sb.toString(), "", PropertyStore.ValueType.STRING_TYPE);
    }

    public long getOtpRequestTime(String instanceId) {
        // Here the instance ID is a prefix, unlike the balance reminder key where it is a suffix.
        return (Long) getValue(instanceId + "key_transit_otp_request_time", 0L, PropertyStore.ValueType.LONG_TYPE);
    }

    public String getPhoneNumber(String instanceId) {
        // Also prefixed with the instance ID; empty string when unset.
        return (String) getValue(instanceId + "key_transit_phone_number", "", PropertyStore.ValueType.STRING_TYPE);
    }

    public boolean isQueryCard() {
        return (Boolean) getValue("key_transit_query_card", Boolean.FALSE, PropertyStore.ValueType.BOOLEAN_TYPE);
    }

    public boolean isReceiverRegistered() {
        return (Boolean) getValue("key_transit_receiver_registered", Boolean.FALSE, PropertyStore.ValueType.BOOLEAN_TYPE);
    }

    public void setAddCardFromGear(boolean addCardFromGear) {
        setValue(addCardFromGear, "key_transit_add_card_from_gear", PropertyStore.ValueType.BOOLEAN_TYPE);
    }

    public void setBalanceReminderIndex(String instanceId, int index) {
        setValue(index, "key_transit_balance_reminder_index" + instanceId, PropertyStore.ValueType.INT_TYPE);
    }

    public void setLastUsedCardIndex(int index) {
        setValue(index, "key_transit_last_used_card_index", PropertyStore.ValueType.INT_TYPE);
    }

    public void setLastMaintenanceUpdateTime(String updateTime) {
        setValue(updateTime, "key_transit_maintenance_last_update_time", PropertyStore.ValueType.STRING_TYPE);
    }

    public void setMaintenanceTime(String aid, int orderType, String maintenanceTime) {
        // Builds the same key as getMaintenanceTime, so both stay in step.
        setValue(maintenanceTime, "key_transit_maintenance_time" + aid + "_" + orderType, PropertyStore.ValueType.STRING_TYPE);
    }

    public void setOtpRequestTime(String instanceId, long requestTime) {
        // The value is stored as a long to match the LONG_TYPE read in getOtpRequestTime.
        setValue(requestTime, instanceId + "key_transit_otp_request_time", PropertyStore.ValueType.LONG_TYPE);
    }

    public void setPhoneNumber(String instanceId, String phoneNumber) {
        setValue(phoneNumber, instanceId + "key_transit_phone_number", PropertyStore.ValueType.STRING_TYPE);
    }

    public void setQueryCard(boolean queryCard) {
        setValue(queryCard, "key_transit_query_card", PropertyStore.ValueType.BOOLEAN_TYPE);
    }

    public void setReceiverRegistered(boolean registered) {
        setValue(registered, "key_transit_receiver_registered", PropertyStore.ValueType.BOOLEAN_TYPE);
    }

    public void setRefreshLastMillis(long lastMillis) {
        // Stored as a long under "key_transit_refresh_last_millis".
        setValue(lastMillis, "key_transit_refresh_last_millis", PropertyStore.ValueType.LONG_TYPE);
    }

    public static class InstanceHolder {
        /**
         * Created on first access to getInstance through class initialisation.
         */
        public static TransitCardPreferences instance = new TransitCardPreferences();
    }
}
