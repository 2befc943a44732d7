package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

/**
 * A country set by hand in place of the one the SIM and the watch report: its country code and
 * sales code (CSC), the network codes (mcc, mnc, iso), and the watch data that goes with it
 * (device identifier, selected country, account, region, default server). While it is enabled
 * and valid, GearPreferences, PropertyStore2 and ServiceUtil use these values instead of the
 * reported ones. serverFlag tells a reset to keep the watch data.
 */
public class CountryCodeProvider {
    private static final String PREF_NAME = "country_code_provider";

    private static final String KEY_ENABLED = "enabled";
    private static final String KEY_VALID = "valid";
    private static final String KEY_COUNTRY_CODE = "country_code";
    private static final String KEY_CSC = "csc";
    private static final String KEY_MCC = "mcc";
    private static final String KEY_MNC = "mnc";
    private static final String KEY_ISO = "iso";
    private static final String KEY_DEVICE_IDENTIFIER = "device_identifier";
    private static final String KEY_SELECTED_COUNTRY = "selected_country";
    private static final String KEY_ACCOUNT_ID = "account_id";
    private static final String KEY_REGION_CODE = "region_code";
    private static final String KEY_DEFAULT_SERVER = "default_server";
    private static final String KEY_SERVER_FLAG = "server_flag";

    private static CountryCodeProvider instance;

    public static synchronized CountryCodeProvider getInstance() {
        if (instance == null) {
            instance = new CountryCodeProvider();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return MediatorHolder.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private String get(String key) {
        return prefs().getString(key, "");
    }

    private void put(String key, String value) {
        prefs().edit().putString(key, value == null ? "" : value).apply();
    }

    private static boolean isSet(String value) {
        return value != null && !value.isEmpty();
    }

    /**
     * The set values are in force: enabled and not invalidated by a watch change.
     */
    private boolean isActive() {
        SharedPreferences p = prefs();
        return p.getBoolean(KEY_ENABLED, true) && p.getBoolean(KEY_VALID, true);
    }

    public void setEnabled(boolean enabled) {
        prefs().edit().putBoolean(KEY_ENABLED, enabled).apply();
    }

    /**
     * A new watch makes the values set for the old one invalid.
     */
    public void setValid(boolean valid) {
        prefs().edit().putBoolean(KEY_VALID, valid).apply();
    }

    // Country and sales code

    public String getCountryCode() {
        return get(KEY_COUNTRY_CODE);
    }

    public boolean hasCountryCode() {
        return isActive() && isSet(getCountryCode());
    }

    public String getCsc() {
        return get(KEY_CSC);
    }

    public boolean isCscChanged() {
        return isActive() && isSet(getCsc());
    }

    // Network codes

    public String getMccValue() {
        return get(KEY_MCC);
    }

    public String getMncValue() {
        return get(KEY_MNC);
    }

    public String getIsoValue() {
        return get(KEY_ISO);
    }

    public boolean isChanged() {
        return isActive() && isSet(getMccValue()) && isSet(getIsoValue());
    }

    // Watch data

    public String getDeviceIdentifier() {
        return get(KEY_DEVICE_IDENTIFIER);
    }

    public void setDeviceIdentifier(String deviceIdentifier) {
        put(KEY_DEVICE_IDENTIFIER, deviceIdentifier);
    }

    public String getSelectedCountry() {
        return get(KEY_SELECTED_COUNTRY);
    }

    public void setSelectedCountry(String selectedCountry) {
        put(KEY_SELECTED_COUNTRY, selectedCountry);
    }

    public String getAccountId() {
        return get(KEY_ACCOUNT_ID);
    }

    public void setAccountId(String accountId) {
        put(KEY_ACCOUNT_ID, accountId);
    }

    public String getRegionCode() {
        return get(KEY_REGION_CODE);
    }

    public void setRegionCode(String regionCode) {
        put(KEY_REGION_CODE, regionCode);
    }

    public String getDefaultServer() {
        return get(KEY_DEFAULT_SERVER);
    }

    public void setDefaultServer(String defaultServer) {
        put(KEY_DEFAULT_SERVER, defaultServer);
    }

    public boolean getServerFlag() {
        return prefs().getBoolean(KEY_SERVER_FLAG, false);
    }

    public void setServerFlag(boolean serverFlag) {
        prefs().edit().putBoolean(KEY_SERVER_FLAG, serverFlag).apply();
    }

    /**
     * Watch data was set by hand for the connected watch.
     */
    public boolean isGearInfoChanged() {
        return isActive() && isSet(getDeviceIdentifier());
    }

    public void clearAll() {
        prefs().edit().clear().apply();
    }
}
