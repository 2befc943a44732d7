/*
 * Stores a fixed set of settings by key, each with a typed default, in preference files of its
 * own. Every get and set first checks EspSupport. When ESP is supported, the value goes through a
 * MigrationUtil built over the plain store from EncryptedPrefsProvider; otherwise it goes to the
 * PropertyStore base. getInstance hands out one shared instance, created on first use.
 */
package unnamed;

import android.content.Context;

import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

public class PropertyUtil extends PropertyStore {
    private static final String COMMON_PLAIN_PREFS_KR = "common_plain_preferences_kr";
    private static final String COMMON_PREFS_KR = "common_preferences_kr";
    /**
     * Created lazily by getInstance; nothing else in this class assigns it.
     */
    public static PropertyUtil INSTANCE;
    public MigrationUtil migrationStore;

    public PropertyUtil() {
        try {
            // If building the plain store throws, the error is only logged and migrationStore
            // stays null.
            PrefCompat migrationPlainStore = getPlainStore(MediatorHolder.getApplicationContext());
            this.migrationStore = new MigrationUtil(migrationPlainStore);
        } catch (Exception e) {
            WpLogger.logDebug("PropertyUtilKr", "cannot init migration \n\t:" + e.getMessage());
        }
    }

    public static PropertyUtil getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PropertyUtil();
        }
        return INSTANCE;
    }

    public PrefCompat getPlainStore(Context context) {
        return EncryptedPrefsProvider.getInstance(context).getCommonKrPlain();
    }

    @Override
    public Object getValue(String key, Object defaultValue, PropertyStore.ValueType type) {
        if (isESPSupported()) {
            return this.migrationStore.getValue(key, defaultValue, type);
        }
        return super.getValue(key, defaultValue, type);
    }

    @Override
    public boolean setValue(Object value, String key, PropertyStore.ValueType type) {
        if (!isESPSupported()) {
            return super.setValue(value, key, type);
        }
        // On the ESP path the outcome of the store write is not reported back; true is returned
        // either way.
        this.migrationStore.setValue(value, key, type);
        return true;
    }

    @Override
    public String getPreferenceFile() {
        return COMMON_PREFS_KR;
    }

    @Override
    public String getPlainPreferenceFile() {
        return COMMON_PLAIN_PREFS_KR;
    }

    @Override
    public String getSecurePreferenceFile() {
        return "common_preferences_kr_secure";
    }

    @Override
    public String getSeed() {
        return "PropertyUtilKR";
    }

    public String getAccSyncTime() {
        return (String) getValue("acc_gear_sync_time", "", PropertyStore.ValueType.STRING_TYPE);
    }

    public void setAccSyncTime(String accSyncTime) {
        setValue(accSyncTime, "acc_gear_sync_time", PropertyStore.ValueType.STRING_TYPE);
    }

    public int getKoreaServiceSupportType() {
        // An unset value reads as -1. The cast expects the store to return an Integer for
        // INT_TYPE.
        return ((Integer) getValue("korea_service_support_type", -1, PropertyStore.ValueType.INT_TYPE));
    }

    public void setKoreaServiceSupportType(int koreaServiceSupportType) {
        setValue(koreaServiceSupportType, "korea_service_support_type", PropertyStore.ValueType.INT_TYPE);
    }

    public String getGearInitTimestamp() {
        return (String) getValue("gear_init_timestamp", "", PropertyStore.ValueType.STRING_TYPE);
    }

    public void setGearInitTimestamp(String gearInitTimestamp) {
        setValue(gearInitTimestamp, "gear_init_timestamp", PropertyStore.ValueType.STRING_TYPE);
    }

    public void setGearDeviceReset(boolean reset) {
        setValue(reset, "gear_device_reset", PropertyStore.ValueType.BOOLEAN_TYPE);
    }

    public boolean isGearDeviceReset() {
        // Defaults to false, so an unset key reads as not reset.
        return ((Boolean) getValue("gear_device_reset", Boolean.FALSE, PropertyStore.ValueType.BOOLEAN_TYPE));
    }

    public int getEnable() {
        return ((Integer) getValue("enable", 0, PropertyStore.ValueType.INT_TYPE));
    }

    /**
     * getTestValue is inherited from PropertyStore and is called with the same key that getEnable
     * uses.
     */
    public String getEnableTestValue() {
        return getTestValue("enable");
    }

    public void setEnable(int enable) {
        setValue(enable, "enable", PropertyStore.ValueType.INT_TYPE);
    }

    public int getScsSupportType() {
        // Unlike korea_service_support_type, this setting defaults to 1 rather than -1.
        return ((Integer) getValue("scs_support_type", 1, PropertyStore.ValueType.INT_TYPE));
    }

    public void setScsSupportType(int scsSupportType) {
        setValue(scsSupportType, "scs_support_type", PropertyStore.ValueType.INT_TYPE);
    }

    /**
     * Evaluated on every call, so the store that answers is chosen again for each read or write.
     */
    public final boolean isESPSupported() {
        return EspSupport.supportEsp();
    }
}
