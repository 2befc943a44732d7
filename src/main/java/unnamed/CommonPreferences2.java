/*
 * Stores common account-related settings, routing every read and write either to a MigrationUtil
 * wrapped around the plain common preferences or to the PropertyStore base implementation,
 * depending on EspSupport at each call. Typed getters and setters fix the keys and defaults, and
 * the file-name and seed overrides configure the base store.
 */
package unnamed;

import android.content.Context;

import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

public class CommonPreferences2 extends PropertyStore {
    public final MigrationUtil espStore;
    public static CommonPreferences2 instance;

    public CommonPreferences2() {
        PrefCompat cp = createCommonPlain(MediatorHolder.getApplicationContext());
        espStore = new MigrationUtil(cp);
    }

    /**
     * Lazily created on first call, reading the application context from MediatorHolder at that
     * moment.
     */
    public static CommonPreferences2 getInstance() {
        if (instance == null) {
            instance = new CommonPreferences2();
        }

        return instance;
    }

    public PrefCompat createCommonPlain(Context ctx) {
        return EncryptedPrefsProvider.getInstance(ctx).getCommonPlain();
    }

    public final boolean isESPSupported() {
        return EspSupport.supportEsp();
    }

    @Override
    public Object getValue(String key, Object defaultValue, ValueType valueType) {
        // ESP support is checked on every call, so a value written on one path is not read back
        // from the other if support changes between calls.
        return isESPSupported() ? espStore.getValue(key, defaultValue, valueType) : super.getValue(key, defaultValue, valueType);
    }

    @Override
    public boolean setValue(Object value, String key, ValueType valueType) {
        if (isESPSupported()) {
            espStore.setValue(value, key, valueType);
            // On the ESP path true is returned without looking at the store's result.
            return true;
        } else {
            return super.setValue(value, key, valueType);
        }
    }

    public static void showIntegrityError() {
        IntegrityStatusProvider.report(IntegrityStatusCode.DEVICE_INTEGRITY_FAILED_ERROR_AKS);
    }

    public boolean getSamsungAccountDialog() {
        // The Object result is cast to the boxed type; defaults are passed boxed, so an absent key
        // yields false here and 0 in the Integer getters.
        return (Boolean) getValue("samsung_account_dialog", false, ValueType.BOOLEAN_TYPE);
    }

    public int getSamsungAccountSignOut() {
        return (Integer) getValue("samsung_account_sign_out", 0, ValueType.INT_TYPE);
    }

    public void setSamsungAccountDialog(boolean show) {
        setValue(show, "samsung_account_dialog", ValueType.BOOLEAN_TYPE);
    }

    public void setSamsungAccountSignOut(int value) {
        setValue(value, "samsung_account_sign_out", ValueType.INT_TYPE);
    }

    /** State of a sign-out reset: 1 while one runs, 2 once it is over (or given up); 0 never run. */
    public int getResetProcess() {
        return (Integer) getValue("reset_process", 0, ValueType.INT_TYPE);
    }

    public void setResetProcess(int process) {
        setValue(process, "reset_process", ValueType.INT_TYPE);
    }

    @Override
    public String getPlainPreferenceFile() {
        return "common_plain_preferences";
    }

    @Override
    public String getPreferenceFile() {
        return "common_preferences";
    }

    @Override
    public String getSecurePreferenceFile() {
        return "common_preferences_secure";
    }

    @Override
    public String getSeed() {
        return "PropertyUtil";
    }
}
