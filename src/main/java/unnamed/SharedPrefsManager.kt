/*
 * Keeps the app's update-check state, version markers, message and coupon counters and
 * feature-policy data in one private SharedPreferences file, reached through a lazily created
 * singleton. Every typed property goes through the private getValue and setValue pair, keyed by a
 * ValueType that picks how the value is parsed or formatted. Values of all types are stored as
 * strings, so reads parse the text back and fall back to the caller's default when the key is
 * absent, the text is empty or parsing fails. A few setters first compare against the stored value
 * and stamp a time with Calendar only when the version changes.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder
import java.util.Calendar

class SharedPrefsManager private constructor() {

    /**
     * Picks the parse branch in getValue and the format branch in setValue; a value written under
     * one type must be read under the same type, or parsing falls back to the default.
     */
    private enum class ValueType {
        INT_TYPE,
        LONG_TYPE,
        STRING_TYPE,
        BOOLEAN_TYPE
    }

    /**
     * Opened once, when getInstance first builds the instance, using the application context from
     * MediatorHolder; every accessor below dereferences it with !!.
     */
    var preferences: SharedPreferences? = MediatorHolder.getApplicationContext().getSharedPreferences("common_plain_preferences", Context.MODE_PRIVATE)

    /**
     * Reads the raw string and turns it into the requested type, returning defValue on every
     * failure path. Example: stored "42" with INT_TYPE gives 42, while stored "abc" throws
     * NumberFormatException, which is logged, and defValue comes back.
     */
    private fun getValue(key: String?, defValue: Any?, type: ValueType?): Any? {
        val value = preferences!!.getString(key, "")
        // An absent key reads back as "" here, so a missing key, a null key and a stored empty
        // string are all treated the same and yield defValue after a verbose log.
        if (key == null || TextUtils.isEmpty(value)) {
            val keyString = key ?: "null"
            val prefString = if (TextUtils.isEmpty(value)) "empty" else "ok"
            Logger2.logAsVerbose(tag, "Object is $keyString, Value is $prefString")
            return defValue
        }
        val nullVal = defValue
        return when (type) {
            ValueType.INT_TYPE -> try {
                if (value != null && !TextUtils.isEmpty(value)) Integer.parseInt(value) else defValue
            } catch (e: Exception) {
                val tag2 = tag
                Logger2.logDebug(tag2, "getValue - ERROR: $e")
                nullVal
            }
            ValueType.LONG_TYPE -> try {
                if (value != null && !TextUtils.isEmpty(value)) java.lang.Long.parseLong(value) else defValue
            } catch (e2: Exception) {
                val tag3 = tag
                Logger2.logDebug(tag3, "getValue - ERROR: $e2")
                nullVal
            }
            ValueType.STRING_TYPE -> value ?: defValue
            // parseBoolean does not throw on bad text: only "true" in any letter case gives true,
            // so a stored "yes" reads as false rather than as the default.
            ValueType.BOOLEAN_TYPE -> try {
                java.lang.Boolean.parseBoolean(value)
            } catch (e3: Exception) {
                val tag4 = tag
                Logger2.logDebug(tag4, "getValue - ERROR: $e3")
                nullVal
            }
            else -> defValue
        }
    }

    // All value types are persisted as strings; returns false for a null value or a failed write.
    private fun setValue(value: Any?, key: String?, type: ValueType?): Boolean {
        // Starts true; a null value or a caught exception turns it false, and the result is only
        // logged and returned, never retried.
        var isSet = true
        if (value == null) {
            Logger2.logVerbose(tag, "value is null, object:$key")
            isSet = false
        }
        when (type) {
            // The cast to Int throws ClassCastException when a value of another type is passed,
            // which is caught below and reported as false; apply() queues the write
            // asynchronously, so true means the edit was queued.
            ValueType.INT_TYPE -> try {
                // A null value is still written for INT, LONG and STRING, which makes the key read
                // back as its default, yet the method returns false because isSet was cleared
                // above.
                if (value == null) {
                    preferences!!.edit().putString(key, null).apply()
                } else {
                    preferences!!.edit().putString(key, java.lang.Integer.toString(value as Int)).apply()
                }
            } catch (e: Exception) {
                Logger2.logDebug(tag, "value is wrong " + key + "/" + e)
                isSet = false
            }
            ValueType.LONG_TYPE -> try {
                if (value == null) {
                    preferences!!.edit().putString(key, null).apply()
                } else {
                    preferences!!.edit().putString(key, java.lang.Long.toString(value as Long)).apply()
                }
            } catch (e2: Exception) {
                Logger2.logDebug(tag, "value is wrong " + key + "/" + e2)
                isSet = false
            }
            ValueType.STRING_TYPE -> try {
                preferences!!.edit().putString(key, value as String?).apply()
            } catch (e3: Exception) {
                Logger2.logDebug(tag, "value is wrong " + key + "/" + e3)
                isSet = false
            }
            // For BOOLEAN_TYPE a null value writes nothing, so the previously stored flag stays.
            ValueType.BOOLEAN_TYPE -> if (value != null) {
                try {
                    preferences!!.edit().putString(key, (value as Boolean).toString()).apply()
                } catch (e4: Exception) {
                    Logger2.logDebug(tag, "value is wrong " + key + "/" + e4)
                    isSet = false
                }
            }
            else -> {}
        }
        if (!isSet) {
            Logger2.logDebug(tag, key + " property is not set.")
        }
        return isSet
    }

    /**
     * Reads back 0 when never set; the chained valueOf/toLong only unboxes, and !! holds because
     * getValue returns the non-null 0L default on every failure path.
     */
    val firstApkUpdateAttemptTime: Long
        get() = java.lang.Long.valueOf((getValue("FirstApkUpdateAttemptTime", 0L, ValueType.LONG_TYPE) as Long?)!!).toLong()

    val apkUpdateAttemptVersion: String
        get() {
            val defValue = ""
            return getValue("LastApkUpdateAttemptVersion", defValue, ValueType.STRING_TYPE) as String
        }

    /**
     * Records the time only when the current lastVersion differs from the version last stamped
     * here, so repeated calls for the same version keep the first attempt time. Example: stamped
     * "1.0", lastVersion "1.1" writes "1.1" and the current millis; a second call with "1.1"
     * changes nothing.
     */
    fun setFirstApkUpdateAttemptTime() {
        val defValue = (getValue("LastApkUpdateAttemptVersion", "", ValueType.STRING_TYPE) as String)
        // The getter falls back to "" rather than null, so !! does not throw here.
        val currentVersion = lastVersion!!
        if (!TextUtils.equals(defValue, currentVersion)) {
            setValue(currentVersion, "LastApkUpdateAttemptVersion", ValueType.STRING_TYPE)
            setValue(Calendar.getInstance().timeInMillis, "FirstApkUpdateAttemptTime", ValueType.LONG_TYPE)
        }
    }

    fun setLastCheckGearVersion() {
        val currentVersion = lastGearVersion!!
        setValue(currentVersion, "LastCheckVersion.Gear", ValueType.STRING_TYPE)
    }

    fun setLastCheckVersion() {
        val currentVersion = lastVersion!!
        setValue(currentVersion, "last_checked_app_version", ValueType.STRING_TYPE)
    }

    /**
     * commit() writes synchronously, unlike the apply() calls elsewhere, so the file is emptied
     * before this returns.
     */
    @SuppressLint("ApplySharedPref")
    fun clearAll() {
        preferences!!.edit().clear().commit()
    }

    /**
     * Writing "" makes getLastCheckVersion return its "" default, since empty stored text is
     * treated as unset.
     */
    fun clearLastCheckVersion() {
        val defValue = ""
        setValue(defValue, "last_checked_app_version", ValueType.STRING_TYPE)
    }

    fun getLastCheckVersion(): String {
        return getValue("last_checked_app_version", "", ValueType.STRING_TYPE) as String
    }

    val lastCheckGearVersion: String
        get() = getValue("LastCheckVersion.Gear", "", ValueType.STRING_TYPE) as String

    val lastUpdateCheckingTime: Long
        get() = java.lang.Long.valueOf((getValue("LastUpdateCheckingTime", 0L, ValueType.LONG_TYPE) as Long?)!!).toLong()

    val lastVersionSetTime: Long
        get() = java.lang.Long.valueOf((getValue("LastVersionSetTime", 0L, ValueType.LONG_TYPE) as Long?)!!).toLong()

    /**
     * The setter skips the write when the version is unchanged, so LastVersionSetTime keeps the
     * moment the version actually last changed.
     */
    var lastVersion: String?
        get() = getValue("LastVersion", "", ValueType.STRING_TYPE) as String?
        set(version) {
            val defValue = lastVersion
            if (!TextUtils.equals(version, defValue)) {
                setValue(version, "LastVersion", ValueType.STRING_TYPE)
                setValue(Calendar.getInstance().timeInMillis, "LastVersionSetTime", ValueType.LONG_TYPE)
            }
        }

    /**
     * Unlike lastVersion, this setter writes unconditionally and records no timestamp.
     */
    var lastGearVersion: String?
        get() = getValue("LastVersion.Gear", "", ValueType.STRING_TYPE) as String?
        set(currentVersion) {
            setValue(currentVersion, "LastVersion.Gear", ValueType.STRING_TYPE)
        }

    var currGearVersion: String?
        get() = getValue("CurrentVersion.Gear", "", ValueType.STRING_TYPE) as String?
        set(currGearVersion) {
            setValue(currGearVersion, "CurrentVersion.Gear", ValueType.STRING_TYPE)
        }

    var latestGearFromAppstore: String?
        get() = getValue("latest_version_appstore_gear", "", ValueType.STRING_TYPE) as String?
        set(version) {
            setValue(version, "latest_version_appstore_gear", ValueType.STRING_TYPE)
        }

    var lastMandatoryVersion: String?
        get() = getValue("LastMandatoryVersion", "", ValueType.STRING_TYPE) as String?
        set(version) {
            setValue(version, "LastMandatoryVersion", ValueType.STRING_TYPE)
        }

    var lastGearMandatoryVersion: String?
        get() = getValue("LastVersion.Mandatory.Gear", "", ValueType.STRING_TYPE) as String?
        set(currentVersion) {
            setValue(currentVersion, "LastVersion.Mandatory.Gear", ValueType.STRING_TYPE)
        }

    /**
     * Defaults to 0 when unset or unparsable.
     */
    var syncVersionAfterAppUpdate: Int
        get() = (getValue("INTEGER_SYNC_AFTER_APP_UPDATE", 0, ValueType.INT_TYPE) as Int?)!!.toInt()
        set(demoLevel) {
            setValue(demoLevel, "INTEGER_SYNC_AFTER_APP_UPDATE", ValueType.INT_TYPE)
        }

    /**
     * Defaults to false, while the two store-availability flags below default to true, so an unset
     * store flag counts as available.
     */
    var isCAMandatory: Boolean
        get() = getValue("app_update_mandatory", false, ValueType.BOOLEAN_TYPE) as Boolean
        set(mandatory) {
            setValue(java.lang.Boolean.valueOf(mandatory), "app_update_mandatory", ValueType.BOOLEAN_TYPE)
        }

    var caUpdateStoreAvailable: Boolean
        get() = getValue("ca_update_store_available", true, ValueType.BOOLEAN_TYPE) as Boolean
        set(updateable) {
            setValue(java.lang.Boolean.valueOf(updateable), "ca_update_store_available", ValueType.BOOLEAN_TYPE)
        }

    var tpkUpdateStoreAvailable: Boolean
        get() = getValue("pa_update_store_available", true, ValueType.BOOLEAN_TYPE) as Boolean
        set(updateable) {
            setValue(java.lang.Boolean.valueOf(updateable), "pa_update_store_available", ValueType.BOOLEAN_TYPE)
        }

    /**
     * -1 is returned when nothing has been stored, letting callers tell "never saved" from any
     * stored state that is not -1.
     */
    var componentEnabledState: Int
        get() {
            return (getValue("component_enabled_state", -1, ValueType.INT_TYPE) as Int?)!!.toInt()
        }
        set(state) {
            setValue(state, "component_enabled_state", ValueType.INT_TYPE)
        }

    var numOfAvailableCoupon: Int
        get() = (getValue("number_available_coupon", 0, ValueType.INT_TYPE) as Int?)!!.toInt()
        set(value) {
            setValue(value, "number_available_coupon", ValueType.INT_TYPE)
        }

    val numOfExpiringCoupon: Int
        get() = (getValue("number_expiring_coupon", 0, ValueType.INT_TYPE) as Int?)!!.toInt()

    /**
     * Writes the same key numOfExpiringCoupon reads; the property itself has no setter.
     */
    fun setNumOfExpiringCoupons(number: Int) {
        setValue(number, "number_expiring_coupon", ValueType.INT_TYPE)
    }

    var transactionTimeForVasLogging: Long
        get() {
            return java.lang.Long.valueOf((getValue("long_transaction_time_for_vas_logging", 0L, ValueType.LONG_TYPE) as Long?)!!).toLong()
        }
        set(time) {
            setValue(time, "long_transaction_time_for_vas_logging", ValueType.LONG_TYPE)
        }

    /**
     * Reads back "0" when unset or when "" was stored, because empty text falls to the default;
     * the other recent-id properties below behave the same way.
     */
    var recentAnnounceId: String
        get() {
            val defValue = "0"
            return getValue("recentannounceid", defValue, ValueType.STRING_TYPE) as String
        }
        set(id) {
            setValue(id, "recentannounceid", ValueType.STRING_TYPE)
        }

    /**
     * -1 marks "never stored", as with the other count properties.
     */
    var accountMessageCount: Int
        get() {
            return (getValue("account_message_count_id", -1, ValueType.INT_TYPE) as Int?)!!.toInt()
        }
        set(count) {
            setValue(count, "account_message_count_id", ValueType.INT_TYPE)
        }

    var recentAccountMessageId: String
        get() {
            val defValue = "0"
            return getValue("recentaccountmessageid", defValue, ValueType.STRING_TYPE) as String
        }
        set(id) {
            setValue(id, "recentaccountmessageid", ValueType.STRING_TYPE)
        }

    var announceCount: Int
        get() {
            return (getValue("announce_count_id", -1, ValueType.INT_TYPE) as Int?)!!.toInt()
        }
        set(count) {
            setValue(count, "announce_count_id", ValueType.INT_TYPE)
        }

    var dEAccountStatus: String?
        get() = getValue("de_account_status", "", ValueType.STRING_TYPE) as String?
        set(dEAccountStatus) {
            setValue(dEAccountStatus, "de_account_status", ValueType.STRING_TYPE)
        }

    /**
     * Passes the Boolean directly to setValue; reads default to true when nothing was stored.
     */
    var clearSyncKey: Boolean
        get() = getValue("clear_sync_key", true, ValueType.BOOLEAN_TYPE) as Boolean
        set(clearSyncKey) {
            setValue(clearSyncKey, "clear_sync_key", ValueType.BOOLEAN_TYPE)
        }

    var accountTransactionCount: Int
        get() {
            return (getValue("account_transaction_count_id", -1, ValueType.INT_TYPE) as Int?)!!.toInt()
        }
        set(count) {
            setValue(count, "account_transaction_count_id", ValueType.INT_TYPE)
        }

    var recentAccountTransactionId: String
        get() {
            val defValue = "0"
            return getValue("recentaccounttransactionid", defValue, ValueType.STRING_TYPE) as String
        }
        set(id) {
            setValue(id, "recentaccounttransactionid", ValueType.STRING_TYPE)
        }

    var eventCount: Int
        get() {
            return (getValue("event_count_id", -1, ValueType.INT_TYPE) as Int?)!!.toInt()
        }
        set(count) {
            setValue(count, "event_count_id", ValueType.INT_TYPE)
        }

    var recentEventId: String
        get() {
            val defValue = "0"
            return getValue("recenteventid", defValue, ValueType.STRING_TYPE) as String
        }
        set(id) {
            setValue(id, "recenteventid", ValueType.STRING_TYPE)
        }

    /**
     * The key begins with a space, and reads and writes must use that exact string to reach the
     * same entry.
     */
    var uniqueValue: String?
        get() = getValue(" unique_value", "", ValueType.STRING_TYPE) as String?
        set(uniqueValue) {
            setValue(uniqueValue, " unique_value", ValueType.STRING_TYPE)
        }

    /**
     * Defaults to false, so the first call counts as not done until true is stored.
     */
    var featurePolicyFirstCallDone: Boolean
        get() = getValue("string_transit_feature_policy_first_call", false, ValueType.BOOLEAN_TYPE) as Boolean
        set(isDone) {
            setValue(java.lang.Boolean.valueOf(isDone), "string_transit_feature_policy_first_call", ValueType.BOOLEAN_TYPE)
        }

    var featurePolicyUpdateDate: String
        get() = getValue("string_transit_feature_policy_update_date", "", ValueType.STRING_TYPE) as String
        set(updateDate) {
            setValue(updateDate, "string_transit_feature_policy_update_date", ValueType.STRING_TYPE)
        }

    /**
     * Holds a whole response as one string; an empty response reads back as the "" default.
     */
    var featurePolicyGetApiResponse: String
        get() = getValue("string_transit_feature_policy_get_api_response", "", ValueType.STRING_TYPE) as String
        set(apiResponse) {
            setValue(apiResponse, "string_transit_feature_policy_get_api_response", ValueType.STRING_TYPE)
        }

    var swMazeInitValue: String?
        get() = getValue("sw_maze_init_value", "", ValueType.STRING_TYPE) as String?
        set(swMazeInitValue) {
            setValue(swMazeInitValue, "sw_maze_init_value", ValueType.STRING_TYPE)
        }

    companion object {
        /**
         * Volatile makes a fully built instance visible to other threads that read it outside the
         * lock.
         */
        @Volatile
        private var instance: SharedPrefsManager? = null
        private val tag = SharedPrefsManager::class.java.simpleName

        @JvmStatic
        fun getInstance(): SharedPrefsManager = instance ?: synchronized(this) {
            instance ?: SharedPrefsManager().also { instance = it }
        }
    }
}
