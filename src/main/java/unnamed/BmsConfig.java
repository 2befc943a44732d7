package unnamed;

import static unnamed.PropertyStore.ValueType.STRING_TYPE;

/**
 * Static accessors for the BIN table versions over the PropertyStore2 singleton. The app version
 * pair (country template version and local version) comes from the server's version info and is
 * what gets pushed to the payment framework as BIN table and column; the server pair records the
 * last pair the framework accepted. Unset values read as "".
 */
public class BmsConfig {
    private static final String KEY_COUNTRY_VERSION = "bms_country_template_version";
    private static final String KEY_LOCAL_VERSION = "bms_local_version";
    private static final String KEY_SERVER_APP_BIN_VERSION = "bms_server_app_bin_version";
    private static final String KEY_SERVER_PF_BIN_VERSION = "bms_server_pf_bin_version";

    private static String get(String key) {
        return (String) PropertyStore2.getInstance().getValue(key, "", STRING_TYPE);
    }

    /**
     * A null value is stored as "".
     */
    private static void set(String key, String value) {
        PropertyStore2.getInstance().setValue(value == null ? "" : value, key, STRING_TYPE);
    }

    public static void setCountryTemplateVersion(String version) {
        set(KEY_COUNTRY_VERSION, version);
    }

    public static void setCountryVersion(String version) {
        set(KEY_COUNTRY_VERSION, version);
    }

    public static String getCountryVersion() {
        return get(KEY_COUNTRY_VERSION);
    }

    public static void setLocalVersion(String version) {
        set(KEY_LOCAL_VERSION, version);
    }

    public static String getLocalVersion() {
        return get(KEY_LOCAL_VERSION);
    }

    /**
     * The BIN table sent to the framework is the country template version.
     */
    public static String getBmsTable() {
        return getCountryVersion();
    }

    /**
     * The BIN column sent to the framework is the local version.
     */
    public static String getBmsColumn() {
        return getLocalVersion();
    }

    public static String getDeviceAppBinVersion() {
        return getCountryVersion();
    }

    public static String getDevicePfBinVersion() {
        return getLocalVersion();
    }

    public static void setServerAppBinVersion(String version) {
        set(KEY_SERVER_APP_BIN_VERSION, version);
    }

    public static String getServerAppBinVersion() {
        return get(KEY_SERVER_APP_BIN_VERSION);
    }

    public static void setServerPfBinVersion(String version) {
        set(KEY_SERVER_PF_BIN_VERSION, version);
    }

    public static String getServerPfBinVersion() {
        return get(KEY_SERVER_PF_BIN_VERSION);
    }
}
