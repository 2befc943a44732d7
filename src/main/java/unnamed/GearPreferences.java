/*
 * Persists device, version and sales-code values, sending each read and write either to the base
 * PropertyStore or to ESP stores. isESPSupported decides per call: it is false while the static
 * espDisabled flag is set, otherwise it follows EspSupport.supportEsp(). On the ESP path the
 * overridden setValue, setValueCommit and getValue go through a MigrationUtil built on the plain
 * store. Serial numbers, the device id and the physical address text go straight to the secure
 * store instead, and getGearInfo/setGearInfoForHm touch the plain store directly. getInstance
 * keeps a single instance built from the application context.
 */
package unnamed;

import android.content.Context;

import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.preference.SavedGearInfo;

public class GearPreferences extends PropertyStore {
    /**
     * Log tag for this class's WpLogger calls.
     */
    public static final String TAG = "ls2";
    // When set, the ESP stores are never created and all values go through the base property store.
    public static boolean espDisabled = false;
    /**
     * Set on the first getInstance call and reused afterwards.
     */
    public static GearPreferences instance;

    /**
     * Read and written directly by getGearInfo and setGearInfoForHm, and wrapped by espStore for
     * every other plain value.
     */
    public PrefCompat plainStore;
    /**
     * Holds the serial numbers, device id and serial, physical address text and
     * gear_info_serial_number while ESP is supported.
     */
    public PrefCompat secureStore;
    /**
     * Target of the overridden setValue, setValueCommit and getValue whenever isESPSupported is
     * true.
     */
    public MigrationUtil espStore;

    /**
     * These four overrides supply PropertyStore with its file names and seed.
     */
    @Override
    public String getPreferenceFile() {
        return "common_preferences";
    }

    @Override
    public String getPlainPreferenceFile() {
        return "common_plain_preferences";
    }

    @Override
    public String getSecurePreferenceFile() {
        return "common_preferences_secure";
    }

    @Override
    public String getSeed() {
        return "PropertyUtil";
    }

    public static GearPreferences getInstance() {
        if (instance == null) {
            instance = new GearPreferences(MediatorHolder.getApplicationContext());
        }
        return instance;
    }

    /**
     * With espDisabled set, all three stores stay null. Every use of them sits behind
     * isESPSupported, which returns false while that flag is set.
     */
    public GearPreferences(Context context) {
        if (espDisabled) {
            return;
        }
        // The plain store is created before espStore because espStore wraps it.
        plainStore = createPlainStore(context);
        secureStore = createSecureStore(context);
        espStore = new MigrationUtil(plainStore);
    }

    /**
     * Both stores come from the EncryptedPrefsProvider instance for the given context.
     */
    public final PrefCompat createSecureStore(Context context) {
        return EncryptedPrefsProvider.getInstance(context).getCommonSecure();
    }

    public final PrefCompat createPlainStore(Context context) {
        return EncryptedPrefsProvider.getInstance(context).getCommonPlain();
    }

    public boolean setCurrentGearPlatformVersion(String version) {
        // The key is spelled "currentGearPlaformVersion", and getCurrentGearPlatformVersion reads
        // that same spelling, so the two must change together; the minimum-version key does the
        // same.
        return setValue(version, "currentGearPlaformVersion", ValueType.STRING_TYPE);
    }

    public boolean setGearSoftwareVersion(String version) {
        return setValue(version, "gearSoftwareVersion", ValueType.STRING_TYPE);
    }

    public boolean setMinimumGearPlatformVersion(String version) {
        return setValue(version, "minimumGearPlaformVersion", ValueType.STRING_TYPE);
    }

    public boolean setSalesCode(String salesCode) {
        // Stored under the header-style key "x-smps-sales-cd", which updateSalesCode and
        // getSalesCode also use.
        return setValue(salesCode, "x-smps-sales-cd", ValueType.STRING_TYPE);
    }

    /**
     * When CountryCodeProvider reports a changed CSC, the argument is ignored and the provider's
     * current CSC is stored instead. Either way the result of setValue is returned.
     */
    public boolean updateSalesCode(String salesCode) {
        if (CountryCodeProvider.getInstance().isCscChanged()) {
            WpLogger.logAsVerbose(TAG, "changed csc: " + CountryCodeProvider.getInstance().getCsc());
            return setValue(CountryCodeProvider.getInstance().getCsc(), "x-smps-sales-cd", ValueType.STRING_TYPE);
        }
        return setValue(salesCode, "x-smps-sales-cd", ValueType.STRING_TYPE);
    }

    public String getCurrentGearPlatformVersion() {
        // Each string getter returns "" when the key has never been set.
        return (String) getValue("currentGearPlaformVersion", "", ValueType.STRING_TYPE);
    }

    public String getGearSoftwareVersion() {
        return (String) getValue("gearSoftwareVersion", "", ValueType.STRING_TYPE);
    }

    public String getMinimumGearPlatformVersion() {
        return (String) getValue("minimumGearPlaformVersion", "", ValueType.STRING_TYPE);
    }

    public String getSalesCode() {
        return (String) getValue("x-smps-sales-cd", "", ValueType.STRING_TYPE);
    }

    public void setGearRegistered(boolean registered) {
        // The boolean is boxed into setValue and unboxed by the cast in isGearRegistered, which
        // defaults to false.
        setValue(registered, "is_gear_registered", ValueType.BOOLEAN_TYPE);
    }

    public boolean isGearRegistered() {
        return (boolean) getValue("is_gear_registered", false, ValueType.BOOLEAN_TYPE);
    }

    public void setGearEnabler(int enabler) {
        setValue(enabler, "gear_enabler", ValueType.INT_TYPE);
    }

    public int getGearEnabler() {
        // Defaults to 0 when no enabler has been stored.
        return (int) getValue("gear_enabler", 0, ValueType.INT_TYPE);
    }

    public String getGearBrandName() {
        return (String) getValue("gear_brand_name", "", ValueType.STRING_TYPE);
    }

    public void setGearBrandName(String brand) {
        setValue(brand, "gear_brand_name", ValueType.STRING_TYPE);
    }

    public void setGearModelBrandName(String brandName) {
        setValue(brandName, "gear_model_brand_name", ValueType.STRING_TYPE);
    }

    public String getGearModelBrandName() {
        return (String) getValue("gear_model_brand_name", "", ValueType.STRING_TYPE);
    }

    public String getAccTokenSync() {
        return (String) getValue("acc_token_sync", "", ValueType.STRING_TYPE);
    }

    public void setAccTokenSync(String token) {
        setValue(token, "acc_token_sync", ValueType.STRING_TYPE);
    }

    /**
     * Under ESP the serial is read from secureStore, otherwise through the base store. A value
     * written in one mode is only found when reading in that same mode.
     */
    public String getSerialNumber() {
        if (this.isESPSupported()) {
            return this.secureStore.getString("serial_number", "");
        }
        return (String) this.getValue("serial_number", "", ValueType.STRING_TYPE);
    }

    /**
     * Writes go to the same store the getter reads in the current mode, so mode must not change
     * between the write and the read.
     */
    public void setSerialNumber(String serialNumber) {
        if (this.isESPSupported()) {
            this.secureStore.putString("serial_number", serialNumber);
            return;
        }
        this.setValue(serialNumber, "serial_number", ValueType.STRING_TYPE);
    }

    public String getModelName() {
        return (String) getValue("model_name", "", ValueType.STRING_TYPE);
    }

    public void setModelName(String name) {
        setValue(name, "model_name", ValueType.STRING_TYPE);
    }

    public String getTizenVersion() {
        return (String) getValue("tizen_version", "", ValueType.STRING_TYPE);
    }

    public void setTizenVersion(String version) {
        setValue(version, "tizen_version", ValueType.STRING_TYPE);
    }

    public void setGearTpkVersion(String version) {
        setValue(version, "gear_tpk_version", ValueType.STRING_TYPE);
    }

    public String getGearTpkVersion() {
        return (String) getValue("gear_tpk_version", "", ValueType.STRING_TYPE);
    }

    public void setGearUpdating(boolean isUpdate) {
        setValue(isUpdate, "is_gear_updating", ValueType.BOOLEAN_TYPE);
    }

    public void setPrevGearModel(String model) {
        setValue(model, "prev_gear_model", ValueType.STRING_TYPE);
    }

    public void setPrevGearModelName(String name) {
        setValue(name, "prev_gear_model_name", ValueType.STRING_TYPE);
    }

    public String getPrevGearModel() {
        return (String) getValue("prev_gear_model", "", ValueType.STRING_TYPE);
    }

    public boolean isGearUpdating() {
        return (boolean) getValue("is_gear_updating", false, ValueType.BOOLEAN_TYPE);
    }

    public void setGearChanged(boolean isChanged) {
        setValue(isChanged, "is_gear_changed", ValueType.BOOLEAN_TYPE);
    }

    public boolean isGearChanged() {
        return (boolean) getValue("is_gear_changed", false, ValueType.BOOLEAN_TYPE);
    }

    public void setGearResetRequest(boolean isRequest) {
        setValue(isRequest, "gear_reset_request", ValueType.BOOLEAN_TYPE);
    }

    public boolean isGearResetRequest() {
        return (boolean) getValue("gear_reset_request", false, ValueType.BOOLEAN_TYPE);
    }

    public void setLaunchFromWatch(boolean isLaunchFromWatch) {
        setValue(isLaunchFromWatch, "is_launch_from_watch", ValueType.BOOLEAN_TYPE);
    }

    public void setGearBezelModel(String model) {
        // Logs the model before storing it; the other setters here do not log.
        WpLogger.logDebug(TAG, "setGearBezelModel : " + model);
        setValue(model, "gear_bezel_model", ValueType.STRING_TYPE);
    }

    public String getGearBezelModel() {
        return (String) getValue("gear_bezel_model", "", ValueType.STRING_TYPE);
    }

    public void setCurrentGearPlatformVersionForOnlyEnabler(String version) {
        setValue(version, "current_gear_platform_version_for_only_enabler", ValueType.STRING_TYPE);
    }

    public String getCurrentGearPlatformVersionForOnlyEnabler() {
        return (String) getValue("current_gear_platform_version_for_only_enabler", "", ValueType.STRING_TYPE);
    }

    public void setGearDeviceSerial(String value) {
        if (this.isESPSupported()) {
            this.secureStore.putString("gear_device_serial", value);
            return;
        }
        this.setValue(value, "gear_device_serial", ValueType.STRING_TYPE);
    }

    /**
     * Same keys and stores as setGearDeviceSerial, but uses the commit variants on both paths.
     */
    public void setGearDeviceSerialCommit(String value) {
        if (this.isESPSupported()) {
            this.secureStore.putStringAsCommit("gear_device_serial", value);
            return;
        }
        this.setValueCommit(value, "gear_device_serial");
    }

    public String getGearDeviceSerial() {
        if (this.isESPSupported()) {
            return this.secureStore.getString("gear_device_serial", "");
        }
        return (String) this.getValue("gear_device_serial", "", ValueType.STRING_TYPE);
    }

    /**
     * Device id, physical address text and previous serial number follow the same
     * secure-store-or-base split as the serial number.
     */
    public void setGearDeviceId(String value) {
        if (this.isESPSupported()) {
            this.secureStore.putString("gear_device_id", value);
            return;
        }
        this.setValue(value, "gear_device_id", ValueType.STRING_TYPE);
    }

    public String getGearDeviceId() {
        if (this.isESPSupported()) {
            return this.secureStore.getString("gear_device_id", "");
        }
        return (String) this.getValue("gear_device_id", "", ValueType.STRING_TYPE);
    }

    public String getGearPhysicalAddressText() {
        if (this.isESPSupported()) {
            return this.secureStore.getString("gear_physical_address_text", "");
        }
        return (String) this.getValue("gear_physical_address_text", "", ValueType.STRING_TYPE);
    }

    public void setGearPhysicalAddressText(String serial) {
        if (this.isESPSupported()) {
            this.secureStore.putString("gear_physical_address_text", serial);
            return;
        }
        this.setValue(serial, "gear_physical_address_text", ValueType.STRING_TYPE);
    }

    public void setGearInfoModelName(String name) {
        // Unlike most setters here, this goes through setValueAfterCheckEmpty.
        setValueAfterCheckEmpty(name, "gear_info_model_name", ValueType.STRING_TYPE);
    }

    public String getGearInfoModelName() {
        return (String) getValue("gear_info_model_name", "", ValueType.STRING_TYPE);
    }

    public void setGearInfoCplc(String name) {
        setValue(name, "gear_info_cplc", ValueType.STRING_TYPE);
    }

    public String getGearInfoCplc() {
        return (String) getValue("gear_info_cplc", "", ValueType.STRING_TYPE);
    }

    public String getGearInfoModel() {
        return (String) getValue("gear_info_model", "", ValueType.STRING_TYPE);
    }

    /**
     * Fills all eight fields of a new SavedGearInfo. Under ESP the serial number comes from
     * secureStore and the rest straight from plainStore, bypassing espStore. Otherwise each field
     * goes through getValue, and a missing key gives "".
     */
    public SavedGearInfo getGearInfo() {
        SavedGearInfo gearInfo = new SavedGearInfo();
        if (this.isESPSupported()) {
            gearInfo.gearPlatformVersion = this.plainStore.getString("gear_info_gear_platform_version", "");
            gearInfo.countryCode = this.plainStore.getString("gear_info_country_code", "");
            gearInfo.serialNumber = this.secureStore.getString("gear_info_serial_number", "");
            gearInfo.modelName = this.plainStore.getString("gear_info_model_name", "");
            gearInfo.model = this.plainStore.getString("gear_info_model", "");
            gearInfo.vender = this.plainStore.getString("gear_info_vender", "");
            gearInfo.csc = this.plainStore.getString("gear_info_csc", "");
            gearInfo.softwareVersion = this.plainStore.getString("gear_info_software_version", "");
        } else {
            gearInfo.gearPlatformVersion = (String) this.getValue("gear_info_gear_platform_version", "", ValueType.STRING_TYPE);
            gearInfo.countryCode = (String) this.getValue("gear_info_country_code", "", ValueType.STRING_TYPE);
            gearInfo.serialNumber = (String) this.getValue("gear_info_serial_number", "", ValueType.STRING_TYPE);
            gearInfo.modelName = (String) this.getValue("gear_info_model_name", "", ValueType.STRING_TYPE);
            gearInfo.model = (String) this.getValue("gear_info_model", "", ValueType.STRING_TYPE);
            gearInfo.vender = (String) this.getValue("gear_info_vender", "", ValueType.STRING_TYPE);
            gearInfo.csc = (String) this.getValue("gear_info_csc", "", ValueType.STRING_TYPE);
            gearInfo.softwareVersion = (String) this.getValue("gear_info_software_version", "", ValueType.STRING_TYPE);
        }
        return gearInfo;
    }

    /**
     * The country code and CSC come from CountryCodeProvider when it reports a changed CSC,
     * otherwise from the arguments. The modelType argument is stored under "gear_info_model" and
     * modelName under "gear_info_model_name". Under ESP every value is put unconditionally;
     * otherwise each goes through setValueAfterCheckEmpty.
     */
    public void setGearInfoForHm(String gearPlatformVersion, String countryCode, String serialNumber, String modelName, String ignored, String vender, String modelType, String csc, String softwareVersion) {
        WpLogger.logDebug(TAG, "setGearInfoForHM");
        if (this.isESPSupported()) {
            if (CountryCodeProvider.getInstance().isCscChanged()) {
                // Example: with a changed CSC, the countryCode and csc passed in are discarded and
                // the provider's current values are stored instead.
                this.plainStore.putString("gear_info_country_code", CountryCodeProvider.getInstance().getCountryCode());
                this.plainStore.putString("gear_info_csc", CountryCodeProvider.getInstance().getCsc());
            } else {
                this.plainStore.putString("gear_info_country_code", countryCode);
                this.plainStore.putString("gear_info_csc", csc);
            }
            this.plainStore.putString("gear_info_gear_platform_version", gearPlatformVersion);
            // Only the serial number goes to the secure store; the other seven values go to
            // plainStore.
            this.secureStore.putString("gear_info_serial_number", serialNumber);
            this.plainStore.putString("gear_info_model_name", modelName);
            this.plainStore.putString("gear_info_model", modelType);
            this.plainStore.putString("gear_info_vender", vender);
            this.plainStore.putString("gear_info_software_version", softwareVersion);
        } else if (CountryCodeProvider.getInstance().isCscChanged()) {
            this.setValueAfterCheckEmpty(CountryCodeProvider.getInstance().getCountryCode(), "gear_info_country_code", ValueType.STRING_TYPE);
            this.setValueAfterCheckEmpty(CountryCodeProvider.getInstance().getCsc(), "gear_info_csc", ValueType.STRING_TYPE);
            this.setValueAfterCheckEmpty(gearPlatformVersion, "gear_info_gear_platform_version", ValueType.STRING_TYPE);
            this.setValueAfterCheckEmpty(serialNumber, "gear_info_serial_number", ValueType.STRING_TYPE);
            this.setValueAfterCheckEmpty(modelName, "gear_info_model_name", ValueType.STRING_TYPE);
            this.setValueAfterCheckEmpty(modelType, "gear_info_model", ValueType.STRING_TYPE);
            this.setValueAfterCheckEmpty(vender, "gear_info_vender", ValueType.STRING_TYPE);
            this.setValueAfterCheckEmpty(softwareVersion, "gear_info_software_version", ValueType.STRING_TYPE);
        } else {
            this.setValueAfterCheckEmpty(countryCode, "gear_info_country_code", ValueType.STRING_TYPE);
            this.setValueAfterCheckEmpty(csc, "gear_info_csc", ValueType.STRING_TYPE);
            this.setValueAfterCheckEmpty(gearPlatformVersion, "gear_info_gear_platform_version", ValueType.STRING_TYPE);
            this.setValueAfterCheckEmpty(serialNumber, "gear_info_serial_number", ValueType.STRING_TYPE);
            this.setValueAfterCheckEmpty(modelName, "gear_info_model_name", ValueType.STRING_TYPE);
            this.setValueAfterCheckEmpty(modelType, "gear_info_model", ValueType.STRING_TYPE);
            this.setValueAfterCheckEmpty(vender, "gear_info_vender", ValueType.STRING_TYPE);
            this.setValueAfterCheckEmpty(softwareVersion, "gear_info_software_version", ValueType.STRING_TYPE);
        }
    }

    public void setPrevGearSerialNumber(String serialNumber) {
        if (this.isESPSupported()) {
            this.secureStore.putString("prev_gear_serial_number", serialNumber);
            return;
        }
        this.setValue(serialNumber, "prev_gear_serial_number", ValueType.STRING_TYPE);
    }

    /**
     * Commit variant of setPrevGearSerialNumber, using the same key and store split.
     */
    public void setPrevGearSerialNumberCommit(String serialNumber) {
        if (this.isESPSupported()) {
            this.secureStore.putStringAsCommit("prev_gear_serial_number", serialNumber);
            return;
        }
        this.setValueCommit(serialNumber, "prev_gear_serial_number");
    }

    public String getPrevGearSerialNumber() {
        if (this.isESPSupported()) {
            return this.secureStore.getString("prev_gear_serial_number", "");
        }
        return (String) this.getValue("prev_gear_serial_number", "", ValueType.STRING_TYPE);
    }

    @Override
    public boolean setValue(Object value, String key, ValueType type) {
        if (isESPSupported()) {
            espStore.setValue(value, key, type);
            return true;
        }
        return super.setValue(value, key, type);
    }

    @Override
    public boolean setValueCommit(Object value, String key) {
        if (isESPSupported()) {
            espStore.setValueCommit(value, key);
            return true;
        }
        return super.setValueCommit(value, key);
    }

    @Override
    public Object getValue(String key, Object defaultValue, ValueType type) {
        if (isESPSupported()) {
            return espStore.getValue(key, defaultValue, type);
        }
        return super.getValue(key, defaultValue, type);
    }

    /**
     * Checked on every call rather than cached, so setting espDisabled sends all later calls to
     * the base store.
     */
    public final boolean isESPSupported() {
        if (espDisabled) {
            return false;
        }
        return EspSupport.supportEsp();
    }
}
