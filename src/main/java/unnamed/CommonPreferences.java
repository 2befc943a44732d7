/*
 * Singleton store for app-wide settings and identifiers, layered over PropertyStore. Each accessor
 * picks a backend at call time through isESPSupported: when it is true, sensitive strings go
 * straight to secureStore, and the generic getValue/setValue go through espStore, which wraps
 * plainStore; otherwise everything uses the inherited PropertyStore file. The
 * selected-multi-country pair uses plainStore directly in every case. The constructor reads
 * espDisabled once to decide whether the stores are built, so that flag must be set before the
 * first getInstance call.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CommonPreferences extends PropertyStore {
    /**
     * File names handed to PropertyStore through the overrides below; SEED is returned by getSeed.
     */
    private static final String COMMON_PLAIN_PREF_FILE = "common_plain_preferences";
    private static final String COMMON_PREF_FILE = "common_preferences";
    private static final String COMMON_SECURE_PREF_FILE = "common_preferences_secure";
    private static final String SEED = "PropertyUtil";
    /**
     * Shared instance, created on the first getInstance call.
     */
    public static CommonPreferences instance;
    // when set, the secure stores are not created and the base storage is used
    public static boolean espDisabled;
    /**
     * Null when espDisabled was set at construction; sensitive strings are kept here when
     * isESPSupported is true.
     */
    public PrefCompat secureStore;
    /**
     * Null under the same condition; it backs espStore and the selected-country value.
     */
    public PrefCompat plainStore;
    /**
     * getValue/setValue delegate to its decode/parse while isESPSupported is true.
     */
    public MigrationUtil espStore;

    /**
     * Both factories fetch the shared stores from the EncryptedPrefsProvider singleton for the
     * given context.
     */
    public final PrefCompat createPlainStore(Context context) {
        return EncryptedPrefsProvider.getInstance(context).getCommonPlain();
    }

    public final PrefCompat createSecureStore(Context context) {
        return EncryptedPrefsProvider.getInstance(context).getCommonSecure();
    }

    /**
     * With espDisabled set, all three stores stay null; espStore is built last because it needs
     * plainStore.
     */
    public CommonPreferences() {
        if (espDisabled) {
            return;
        }
        this.secureStore = createSecureStore(MediatorHolder.getApplicationContext());
        this.plainStore = createPlainStore(MediatorHolder.getApplicationContext());
        this.espStore = new MigrationUtil(this.plainStore);
    }

    /**
     * Lazy singleton: later calls return the same object even if espDisabled changed in between.
     */
    public static CommonPreferences getInstance() {
        if (instance == null) {
            instance = new CommonPreferences();
        }
        return instance;
    }

    /**
     * Returns true only when the new token differs from the one stored before, compared with
     * TextUtils.equals. The old value is read first, the new token is written to secureStore or
     * the inherited file, and then its MD5 digest is saved as token_hash. Example: saving "abc"
     * over "abc" still rewrites both entries but returns false.
     */
    public boolean saveAccessToken(String token) {
        String previousUserAuthToken = getUserAuthAccessToken();

        if (isESPSupported()) {
            this.secureStore.putString("user_auth_access_token", token);
        } else {
            setValue(token, "user_auth_access_token", PropertyStore.ValueType.STRING_TYPE);
        }

        try {
            // MD5 of the UTF-8 bytes gives 16 bytes, which Base64 with NO_WRAP turns into a
            // 24-character string on one line.
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            byte[] mdbytes = messageDigest.digest(token.getBytes(StandardCharsets.UTF_8));
            String tokenHash = Base64.encodeToString(mdbytes, Base64.NO_WRAP);
            setTokenHash(tokenHash);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // Both the old and the new token go through the masking logger.
        WpLogger.logMaskedDebugString(previousUserAuthToken, "PropertyUtil");
        WpLogger.logMaskedDebugString(token, "PropertyUtil");

        if (!TextUtils.equals(previousUserAuthToken, token)) {
            return true;
        }
        return false;
    }

    @Override
    public String getPreferenceFile() {
        return COMMON_PREF_FILE;
    }

    @Override
    public String getPlainPreferenceFile() {
        return COMMON_PLAIN_PREF_FILE;
    }

    @Override
    public String getSecurePreferenceFile() {
        return COMMON_SECURE_PREF_FILE;
    }

    @Override
    public String getSeed() {
        return SEED;
    }

    /**
     * Evaluated on every accessor call rather than cached; espDisabled returns false without
     * consulting EspSupport.
     */
    public final boolean isESPSupported() {
        if (espDisabled)
            return false;
        return EspSupport.supportEsp();
    }

    /**
     * Routed through the overridden setValue, so where the id lands still depends on
     * isESPSupported.
     */
    public boolean setSppRegId(String registrationId) {
        return setValue(registrationId, "spp_reg_id", PropertyStore.ValueType.STRING_TYPE);
    }

    public String getSppRegId() {
        return (String) getValue("spp_reg_id", "", PropertyStore.ValueType.STRING_TYPE);
    }

    /**
     * Getter/setter pairs like this one put the value in secureStore directly when supported,
     * bypassing espStore; the read default is the empty string.
     */
    public String getSamsungPayMasterId() {
        if (isESPSupported()) {
            return this.secureStore.getString("samsung_pay_master_id", "");
        }
        return (String) getValue("samsung_pay_master_id", "", PropertyStore.ValueType.STRING_TYPE);
    }

    public void setSamsungPayMasterId(String samsungPayMasterId) {
        if (isESPSupported()) {
            this.secureStore.putString("samsung_pay_master_id", samsungPayMasterId);
            return;
        }
        setValue(samsungPayMasterId, "samsung_pay_master_id", PropertyStore.ValueType.STRING_TYPE);
    }

    public String getLastDeviceMasterId() {
        if (isESPSupported()) {
            return this.secureStore.getString("last_device_master_id", "");
        }
        return (String) getValue("last_device_master_id", "", PropertyStore.ValueType.STRING_TYPE);
    }

    public void setLastDeviceMasterId(String deviceMasterId) {
        if (isESPSupported()) {
            this.secureStore.putString("last_device_master_id", deviceMasterId);
            return;
        }
        setValue(deviceMasterId, "last_device_master_id", PropertyStore.ValueType.STRING_TYPE);
    }

    public String getSamsungPayDeviceMasterId() {
        if (isESPSupported()) {
            return this.secureStore.getString("samsung_pay_device_master_id", "");
        }
        return (String) getValue("samsung_pay_device_master_id", "", PropertyStore.ValueType.STRING_TYPE);
    }

    public void setSamsungPayDeviceMasterId(String samsungPayDeviceMasterId) {
        if (isESPSupported()) {
            this.secureStore.putString("samsung_pay_device_master_id", samsungPayDeviceMasterId);
            return;
        }
        setValue(samsungPayDeviceMasterId, "samsung_pay_device_master_id", PropertyStore.ValueType.STRING_TYPE);
    }

    /**
     * Timestamps are boxed as Long for the generic setValue; the matching getters unbox the stored
     * value with a default of 0.
     */
    public boolean setTokenUpdateTime(long tokenUpdateTime) {
        return setValue(Long.valueOf(tokenUpdateTime), "token_update_time", PropertyStore.ValueType.LONG_TYPE);
    }

    public boolean setTncUpdateTime(long tncUpdateTime) {
        return setValue(Long.valueOf(tncUpdateTime), "tnc_update_time", PropertyStore.ValueType.LONG_TYPE);
    }

    public long getTokenUpdateTime() {
        return ((Long) getValue("token_update_time", 0L, PropertyStore.ValueType.LONG_TYPE)).longValue();
    }

    public long getTncUpdateTime() {
        return ((Long) getValue("tnc_update_time", 0L, PropertyStore.ValueType.LONG_TYPE)).longValue();
    }

    public void setInternationalPhoneNum(String internationalPhoneNum) {
        if (isESPSupported()) {
            this.secureStore.putString("international_phone_num", internationalPhoneNum);
            return;
        }
        setValue(internationalPhoneNum, "international_phone_num", PropertyStore.ValueType.STRING_TYPE);
    }

    public String getInternationalPhoneNum() {
        if (isESPSupported()) {
            return this.secureStore.getString("international_phone_num", "");
        }
        return (String) getValue("international_phone_num", "", PropertyStore.ValueType.STRING_TYPE);
    }

    public void setFcmRegId(String fcmRegId) {
        if (isESPSupported()) {
            this.secureStore.putString("fcm_reg_id", fcmRegId);
            return;
        }
        setValue(fcmRegId, "fcm_reg_id", PropertyStore.ValueType.STRING_TYPE);
    }

    public String getFcmRegId() {
        if (isESPSupported()) {
            return this.secureStore.getString("fcm_reg_id", "");
        }
        return (String) getValue("fcm_reg_id", "", PropertyStore.ValueType.STRING_TYPE);
    }

    public long getE2eKeyUpdateTime() {
        return ((Long) getValue("e2e_key_update_time", 0L, PropertyStore.ValueType.LONG_TYPE)).longValue();
    }

    public boolean setE2eKeyUpdateTime(long e2eUpdateTime) {
        return setValue(Long.valueOf(e2eUpdateTime), "e2e_key_update_time", PropertyStore.ValueType.LONG_TYPE);
    }

    /**
     * Returns false when the flag was never stored.
     */
    public boolean isEseDataResetFlag() {
        return ((Boolean) getValue("eseDataReset_Flag", false, PropertyStore.ValueType.BOOLEAN_TYPE)).booleanValue();
    }

    public boolean setEseDataResetFlag(boolean eseDataResetFlag) {
        return setValue(Boolean.valueOf(eseDataResetFlag), "eseDataReset_Flag", PropertyStore.ValueType.BOOLEAN_TYPE);
    }

    public String getPubKeys() {
        if (isESPSupported()) {
            return this.secureStore.getString("pubKeys", "");
        }
        return (String) getValue("pubKeys", "", PropertyStore.ValueType.STRING_TYPE);
    }

    public void setPubKeys(String pubKeys) {
        if (isESPSupported()) {
            this.secureStore.putString("pubKeys", pubKeys);
            return;
        }
        setValue(pubKeys, "pubKeys", PropertyStore.ValueType.STRING_TYPE);
    }

    public String getUserAuthAccessToken() {
        if (isESPSupported()) {
            return this.secureStore.getString("user_auth_access_token", "");
        }
        return (String) getValue("user_auth_access_token", "", PropertyStore.ValueType.STRING_TYPE);
    }

    /**
     * Written by saveAccessToken after each save; it goes through setValue, not secureStore, even
     * when secure storage is supported.
     */
    public final void setTokenHash(String tokenHash) {
        setValue(tokenHash, "token_hash", PropertyStore.ValueType.STRING_TYPE);
    }

    public void setTermResetComplete(boolean value) {
        setValue(Boolean.valueOf(value), "term_reset_complete", PropertyStore.ValueType.BOOLEAN_TYPE);
    }

    public boolean isTermResetComplete() {
        return ((Boolean) getValue("term_reset_complete", false, PropertyStore.ValueType.BOOLEAN_TYPE)).booleanValue();
    }

    /**
     * Reads plainStore directly whatever isESPSupported returns, so it relies on the stores having
     * been built at construction.
     */
    public String getSelectedMultiCountry() {
        return this.plainStore.getString("selected_multi_country", "");
    }

    public void setSelectedMultiCountry(String value) {
        this.plainStore.putString("selected_multi_country", value);
    }

    public String getTokenHash() {
        return (String) getValue("token_hash", "", PropertyStore.ValueType.STRING_TYPE);
    }

    @Override
    public Object getValue(String key, Object defaultValue, PropertyStore.ValueType type) {
        if (isESPSupported()) {
            return this.espStore.decode(key, defaultValue, type);
        }
        return super.getValue(key, defaultValue, type);
    }

    @Override
    public boolean setValue(Object value, String key, PropertyStore.ValueType type) {
        if (isESPSupported()) {
            this.espStore.parse(value, key, type);
            return true;
        }
        return super.setValue(value, key, type);
    }
}
