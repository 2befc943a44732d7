/*
 * Keeps the app's persisted settings in one lazily created singleton and exposes each setting as a
 * typed getter and setter over a fixed string key. Most accessors pick their store on every call
 * through isESPSupported. When it is true, a value either goes straight to the secure PrefCompat
 * or passes through MigrationUtil, which is built on the plain PrefCompat. When it is false, the
 * value falls back to the inherited PropertyStore getValue and setValue. The two PrefCompat fields
 * and MigrationUtil are set once in the constructor and shared by all accessors, so disabled must
 * be settled before instance is first read. One setting is a JSON object that maps device serial
 * numbers to timestamps, stored as a single string under timeStayConnectedHIPRI.
 */
package unnamed

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import com.samsung.android.samsungpay.gear.meditator.ApplicationWrapper
import org.json.JSONException
import org.json.JSONObject
import unnamed.PropertyStore.ValueType
import java.util.Locale

/**
 * The constructor is private, so the only instance is the one InstanceHolder builds from the
 * application context.
 */
class PropertyStore2 private constructor(context: Context) :
    PropertyStore() {

    /**
     * This is the target of getValue, setValue and setValueCommit while ESP is on. It wraps the
     * plain PrefCompat, not the secure one.
     */
    private lateinit var migrationUtil: MigrationUtil
    /**
     * While ESP is on, the accessors for sensitive keys (chain1, chain2, cprk, spuk, IvParam,
     * device_id and others) read and write this store directly, without going through
     * MigrationUtil.
     */
    private lateinit var mCommonSecurePrefCompat: PrefCompat
    /**
     * This is used only to build MigrationUtil and by the direct plain-string accessors at the end
     * of the class.
     */
    private lateinit var mCommonPlainPrefCompat: PrefCompat

    /**
     * This runs once per instance. If disabled is already true, the three lateinit fields are
     * never assigned, so only code paths that avoid them, such as the inherited fallbacks, can run
     * on that instance.
     */
    init {
        initCompats(context)
    }

    companion object {
        /**
         * The simple class name, used as the log tag for every WpLogger call here.
         */
        private val TAG = PropertyStore2::class.java.simpleName

        /**
         * Delegates to InstanceHolder, so the store is built on the first read of instance rather
         * than when the class loads.
         */
        @JvmStatic
        val instance get() = InstanceHolder.instance

        /**
         * This flag is read in initCompats at construction and again on every isESPSupported call.
         * While it is true, every routed accessor uses the inherited PropertyStore storage.
         */
        @JvmField
        var disabled = false
    }

    private class InstanceHolder private constructor() {
        companion object {
            @Volatile private var INSTANCE: PropertyStore2? = null

            /**
             * Uses double-checked locking: a read without the lock first, then a second check
             * inside synchronized(this). This way, threads that race on the first access construct
             * only one store.
             */
            val instance: PropertyStore2
                get() = INSTANCE ?: synchronized(this) {
                    INSTANCE ?: PropertyStore2(ApplicationWrapper.getApplicationContext()).also { INSTANCE = it }
                }
        }
    }

    /**
     * This is called only from initCompats. Both helpers take their store from the same
     * EncryptedPrefsProvider instance: the common secure store here and the common plain store on
     * the next line.
     */
    internal fun getSecurePref(context: Context): PrefCompat = EncryptedPrefsProvider.getInstance(context).commonSecure
    internal fun getPlainPref(context: Context): PrefCompat = EncryptedPrefsProvider.getInstance(context).commonPlain

    /**
     * Merges one serial-to-timestamp entry into the stored JSON map and returns the merged object
     * without saving it. If the stored string fails to parse, the inner catch leaves an empty
     * object, so the result holds only the new entry. An existing serial is overwritten. For
     * example, stored {"A":100} with gearSn "B" and 200 gives {"A":100,"B":200}, and then "A" with
     * 300 gives {"A":300,"B":200}.
     */
    private fun getJSONTimeStayConnectedHipriList(gearSn: String, timeStamp: Long): JSONObject {
        val connectedHipriList = getTimeStayConnectedHipriList()
        var jsonObject = JSONObject()
        try {
            if (!TextUtils.isEmpty(connectedHipriList)) {
                try {
                    jsonObject = JSONObject(connectedHipriList)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            // If put throws, the outer catch logs a warning and the method still returns the
            // object built so far.
            jsonObject.put(gearSn, timeStamp)
        } catch (e: JSONException) {
            WpLogger.logWarning(TAG, e.message)
        }
        return jsonObject
    }

    /**
     * With ESP on, this reads the secure store directly, and the !! throws if that store returns
     * null. Otherwise it reads through getValue with an empty default. The setters below branch
     * the same way, so reads and writes of this key stay on the same store.
     */
    fun getTimeStayConnectedHipriList(): String =
        if (isESPSupported()) mCommonSecurePrefCompat.getString("timeStayConnectedHIPRI", "")!!
        else getValue("timeStayConnectedHIPRI", "", ValueType.STRING_TYPE) as String

    /**
     * The order matters: MigrationUtil is built from mCommonPlainPrefCompat, so the plain store
     * must be assigned first. An early return when disabled skips all three assignments.
     */
    private fun initCompats(context: Context) {
        if (disabled) return
        mCommonPlainPrefCompat = getPlainPref(context)
        mCommonSecurePrefCompat = getSecurePref(context)
        migrationUtil = MigrationUtil(mCommonPlainPrefCompat)
    }

    // When encrypted shared preferences are supported, values go through the migration helper.
    private fun isESPSupported() = if (disabled) false else EspSupport.supportEsp()

    /**
     * The key, default and type pass unchanged to whichever backend is chosen. The caller casts
     * the returned Any to the Kotlin type that matches ValueType, so the default's type must match
     * that ValueType.
     */
    override fun getValue(key: String, defValue: Any, type: ValueType): Any =
        if (isESPSupported()) migrationUtil.getValue(key, defValue, type)
        else super.getValue(key, defValue, type)

    /**
     * On the MigrationUtil path this always returns true, whatever that write did. Only the
     * inherited path reports a real success value.
     */
    override fun setValue(value: Any, key: String, type: ValueType): Boolean =
        if (isESPSupported()) {
            migrationUtil.setValue(value, key, type)
            true
        } else super.setValue(value, key, type)

    /**
     * The commit counterpart of setValue. It also returns true without condition on the
     * MigrationUtil path. It is used by setStayConnectedHipriAtOnce.
     */
    override fun setValueCommit(value: Any, key: String): Boolean =
        if (isESPSupported()) {
            migrationUtil.setValueCommit(value, key)
            true
        } else super.setValueCommit(value, key)

    /**
     * Reports whether the store looks unset. The result depends on the preferences object for
     * getPreferenceFile and on two values: serverUrl here and the CSC from GearPreferences.
     */
    fun isEmpty(): Boolean {
        // If the platform returns no preferences object for the file name, the method returns true
        // at once, without reading either value.
        if (ApplicationWrapper.getApplication().getSharedPreferences(getPreferenceFile(), 4) == null) return true
        var empty = TextUtils.isEmpty(serverUrl)
        val empty2 = TextUtils.isEmpty(GearPreferences.getInstance().gearInfo.csc)
        WpLogger.logVerbose(TAG, "check empty, server = $empty gear = $empty2")
        // The net result is true only when both serverUrl and the CSC are empty. For example, an
        // empty server URL with a CSC of "XYZ" gives false.
        if (!empty || !empty2) empty = false
        return empty
    }

    /**
     * The get and set pairs for the chain, key, IV and GUID values all follow this pattern. With
     * ESP on, they use the secure store directly and assert non-null; with it off, they use
     * getValue or setValue with the same key and default.
     */
    fun getChain1(): String =
        if (isESPSupported()) mCommonSecurePrefCompat.getString("chain1", "")!!
        else getValue("chain1", "", ValueType.STRING_TYPE) as String
    fun setChain1(value: String) {
        if (isESPSupported()) mCommonSecurePrefCompat.putString("chain1", value) else setValue(value, "chain1", ValueType.STRING_TYPE)
    }

    fun getChain2(): String =
        if (isESPSupported()) mCommonSecurePrefCompat.getString("chain2", "")!!
        else getValue("chain2", "", ValueType.STRING_TYPE) as String
    fun setChain2(value: String) {
        if (isESPSupported()) mCommonSecurePrefCompat.putString("chain2", value) else setValue(value, "chain2", ValueType.STRING_TYPE)
    }

    fun getCPRK(): String =
        if (isESPSupported()) mCommonSecurePrefCompat.getString("cprk", "")!!
        else getValue("cprk", "", ValueType.STRING_TYPE) as String
    fun setCPRK(value: String) {
        if (isESPSupported()) mCommonSecurePrefCompat.putString("cprk", value) else setValue(value, "cprk", ValueType.STRING_TYPE)
    }

    fun getSPUK(): String =
        if (isESPSupported()) mCommonSecurePrefCompat.getString("spuk", "")!!
        else getValue("spuk", "", ValueType.STRING_TYPE) as String
    fun setSPUK(value: String) {
        if (isESPSupported()) mCommonSecurePrefCompat.putString("spuk", value) else setValue(value, "spuk", ValueType.STRING_TYPE)
    }

    fun getIvParam(): String =
        if (isESPSupported()) mCommonSecurePrefCompat.getString("IvParam", "")!!
        else getValue("IvParam", "", ValueType.STRING_TYPE) as String
    fun setIvParam(value: String) {
        if (isESPSupported()) mCommonSecurePrefCompat.putString("IvParam", value) else setValue(value, "IvParam", ValueType.STRING_TYPE)
    }

    fun getGUIDForOnlyEnabler(): String =
        if (isESPSupported()) mCommonSecurePrefCompat.getString("guid_for_only_enabler", "")!!
        else getValue("guid_for_only_enabler", "", ValueType.STRING_TYPE) as String
    fun setGUIDForOnlyEnabler(value: String) {
        if (isESPSupported()) mCommonSecurePrefCompat.putString("guid_for_only_enabler", value)
        else setValue(value, "guid_for_only_enabler", ValueType.STRING_TYPE)
    }

    /**
     * The default here is the string "0", not an empty string, on both paths.
     */
    fun getCurrentEnrollId(): String =
        if (isESPSupported()) mCommonSecurePrefCompat.getString("CurrentCardEnrollmentId", "0")!!
        else getValue("CurrentCardEnrollmentId", "0", ValueType.STRING_TYPE) as String
    fun setCurrentEnrollId(value: String) {
        if (isESPSupported()) mCommonSecurePrefCompat.putString("CurrentCardEnrollmentId", value)
        else setValue(value, "CurrentCardEnrollmentId", ValueType.STRING_TYPE)
    }

    /**
     * Unlike the secure-store pairs, this pair and most plain settings below always go through
     * getValue and setValue. With ESP on, they are handled by MigrationUtil rather than the secure
     * store.
     */
    fun getNoticeSequence(): String = getValue("noticeSequence", "", ValueType.STRING_TYPE) as String
    fun setNoticeSequence(value: String) {
        setValue(value, "noticeSequence", ValueType.STRING_TYPE)
    }

    /**
     * Stored as an Int under the isInitialStart key. When nothing is stored, it defaults to
     * StatusCodes.STATUS_NONE.
     */
    var stage: Int
        get() = getValue("isInitialStart", StatusCodes.STATUS_NONE, ValueType.INT_TYPE) as Int
        set(value) {
            setValue(value, "isInitialStart", ValueType.INT_TYPE)
        }

    /**
     * Kept as one comma-separated string. The list is rebuilt on each read, so changes to the
     * returned list are not saved unless it is assigned back.
     */
    var dynamicFeature: ArrayList<String>
        get() {
            val string = getValue("dynamic_feature", "", ValueType.STRING_TYPE) as String
            val list = ArrayList<String>()
            list.clear()
            // An empty stored string returns an empty list. Without this check, splitting "" would
            // produce a list holding one empty string.
            if (TextUtils.isEmpty(string)) return list
            list.addAll(string.split(",").toList())
            return list
        }
        set(gearFeatures) {
            // Joins the entries with plain commas and no spaces. For example, ["nfc","mst"] is
            // stored as "nfc,mst", and an empty list is stored as "", which reads back as an empty
            // list. An entry that itself contains a comma reads back as two entries.
            var result = ""
            gearFeatures.forEachIndexed { index, s ->
                result += if (index > 0) ",$s" else s
            }
            setValue(result, "dynamic_feature", ValueType.STRING_TYPE)
        }

    /**
     * An Int counter kept in the secure store while ESP is on. It defaults to 0 on both paths.
     */
    var pendingActivationNoticeDialogCounter: Int
        get() = if (isESPSupported()) mCommonSecurePrefCompat.getInt("PENDING_ACTIVATION_NOTICE_DIALOG_COUNT", 0)
        else getValue("PENDING_ACTIVATION_NOTICE_DIALOG_COUNT", 0, ValueType.INT_TYPE) as Int
        set(value) {
            if (isESPSupported()) mCommonSecurePrefCompat.putInt("PENDING_ACTIVATION_NOTICE_DIALOG_COUNT", value)
            else setValue(value, "PENDING_ACTIVATION_NOTICE_DIALOG_COUNT", ValueType.INT_TYPE)
        }

    fun getPendingActivationNoticeDialogLastShownTime(): Long = getValue("PENDING_ACTIVATION_NOTICE_DIALOG_LAST_SHOWN_TIME", 0L, ValueType.LONG_TYPE) as Long
    fun setPendingActivationNoticeDialogLastShownTime(value: Long) {
        setValue(value, "PENDING_ACTIVATION_NOTICE_DIALOG_LAST_SHOWN_TIME", ValueType.LONG_TYPE)
    }

    var wearableDeviceId: String
        get() = if (isESPSupported()) mCommonSecurePrefCompat.getString("device_id", "")!!
        else getValue("device_id", "", ValueType.STRING_TYPE) as String
        set(value) {
            if (isESPSupported()) mCommonSecurePrefCompat.putString("device_id", value)
            else setValue(value, "device_id", ValueType.STRING_TYPE)
        }

    var venderForOnlyEnabler: String
        get() = getValue("vender_for_only_enabler", "", ValueType.STRING_TYPE) as String
        set(value) {
            setValue(value, "vender_for_only_enabler", ValueType.STRING_TYPE)
        }

    var cardImportInlineDialogShow: Boolean
        get() = getValue("card_import_inline_dialog_show", true, ValueType.BOOLEAN_TYPE) as Boolean
        set(value) {
            setValue(value, "card_import_inline_dialog_show", ValueType.BOOLEAN_TYPE)
        }

    var isJWTTokenUpdate: Boolean
        get() = getValue("jwtTokenUpdate", false, ValueType.BOOLEAN_TYPE) as Boolean
        set(isTokenUpdate) {
            setValue(isTokenUpdate, "jwtTokenUpdate", ValueType.BOOLEAN_TYPE)
        }

    /**
     * Looks up the timestamp saved for the serial number of the current gear in the JSON map. It
     * returns -1 when the map is empty, the serial is missing, or the stored string does not
     * parse, because getLong and the JSONObject constructor throw JSONException, which is caught
     * here.
     */
    fun getExpiryTime(): Long {
        WpLogger.logInfo(TAG, "getExpiryTime()")
        val info = GearPreferences.getInstance().gearInfo
        val sn = info.serialNumber
        val connectedHipriList = getTimeStayConnectedHipriList()
        var remainTime: Long = -1L
        try {
            val jsonObject = if (!TextUtils.isEmpty(connectedHipriList)) {
                JSONObject(connectedHipriList)
            } else {
                JSONObject()
            }
            remainTime = jsonObject.getLong(sn)
        } catch (e: JSONException) {
            WpLogger.logDebug(TAG, e.message)
        }
        return remainTime
    }

    /**
     * Merges the serial and timestamp into the existing map and writes the whole JSON string back,
     * to the secure store or through setValue, matching the read path in
     * getTimeStayConnectedHipriList.
     */
    fun setStayConnectedHipri(serialNumber: String, value: Long) {
        val jsonString = getJSONTimeStayConnectedHipriList(serialNumber, value).toString()
        if (isESPSupported()) {
            mCommonSecurePrefCompat.putString("timeStayConnectedHIPRI", jsonString)
        } else {
            setValue(jsonString, "timeStayConnectedHIPRI", ValueType.STRING_TYPE)
        }
    }

    /**
     * This builds the same merged map as setStayConnectedHipri but writes it with the commit
     * variants, putStringAsCommit or setValueCommit, instead of the plain put and set.
     */
    fun setStayConnectedHipriAtOnce(serialNumber: String, value: Long) {
        val jsonString = getJSONTimeStayConnectedHipriList(serialNumber, value).toString()
        if (isESPSupported()) {
            mCommonSecurePrefCompat.putStringAsCommit("timeStayConnectedHIPRI", jsonString)
        } else {
            setValueCommit(jsonString, "timeStayConnectedHIPRI")
        }
    }

    var isReceiveUnsupportedRewardsErrorCode: Boolean
        get() = getValue("UNSUPPORTED_REWARD_ERROR_CODE", false, ValueType.BOOLEAN_TYPE) as Boolean
        set(value) {
            setValue(value, "UNSUPPORTED_REWARD_ERROR_CODE", ValueType.BOOLEAN_TYPE)
        }

    var isMemberPay: Boolean
        get() = getValue("is_member_of_pay", false, ValueType.BOOLEAN_TYPE) as Boolean
        set(value) {
            setValue(value, "is_member_of_pay", ValueType.BOOLEAN_TYPE)
        }

    fun getRestoreCardState(): String = getValue("RESTORE_CARD_DB_STATE", "", ValueType.STRING_TYPE) as String
    fun setRestoreCardState(value: String) {
        setValue(value, "RESTORE_CARD_DB_STATE", ValueType.STRING_TYPE)
    }

    /**
     * Another Int counter routed to the secure store while ESP is on. It defaults to 0.
     */
    var restoreCardCounter: Int
        get() = if (isESPSupported()) mCommonSecurePrefCompat.getInt("RESTORE_CARD_DB_COUNTER", 0)
            else getValue("RESTORE_CARD_DB_COUNTER", 0, ValueType.INT_TYPE) as Int
        set(value) {
            if (isESPSupported()) mCommonSecurePrefCompat.putInt("RESTORE_CARD_DB_COUNTER", value)
            else setValue(value, "RESTORE_CARD_DB_COUNTER", ValueType.INT_TYPE)
        }

    fun getNetworkDstValue(): String = getValue("x_sw_dst_value", "", ValueType.STRING_TYPE) as String
    fun setNetworkDstValue(dstValue: String) {
        setValue(dstValue, "x_sw_dst_value", ValueType.STRING_TYPE)
    }

    fun getDuplicatedNotiId(): String = getValue("duplicated_noti_id", "", ValueType.STRING_TYPE) as String
    fun setDuplicatedNotiId(value: String) {
        setValue(value, "duplicated_noti_id", ValueType.STRING_TYPE)
    }

    fun getLastRemoteMAC(): String =
        if (isESPSupported()) mCommonSecurePrefCompat.getString("latest_remote_mac", "")!!
        else getValue("latest_remote_mac", "", ValueType.STRING_TYPE) as String
    fun setLastRemoteMAC(mac: String) {
        if (isESPSupported()) mCommonSecurePrefCompat.putString("latest_remote_mac", mac)
        else setValue(mac, "latest_remote_mac", ValueType.STRING_TYPE)
    }

    fun isOpenDetailFirstTime(): Boolean = getValue("is_open_detail_first_time", true, ValueType.BOOLEAN_TYPE) as Boolean
    fun setOpenDetailFirstTime(value: Boolean) {
        setValue(value, "is_open_detail_first_time", ValueType.BOOLEAN_TYPE)
    }

    fun getBlocklistByGDPR(): Boolean = if (isESPSupported()) mCommonSecurePrefCompat.getBoolean("gdpr_blacklist", false)
        else getValue("gdpr_blacklist", false, ValueType.BOOLEAN_TYPE) as Boolean
    fun setBlocklistByGDPR(value: Boolean) {
        if (isESPSupported()) mCommonSecurePrefCompat.putBoolean("gdpr_blacklist", value)
        else setValue(value, "gdpr_blacklist", ValueType.BOOLEAN_TYPE)
    }

    fun getOpenLoopTransitCardLastUpdateTime(): Long = getValue("check_transit_uk_last_update_time", 0L, ValueType.LONG_TYPE) as Long
    fun setOpenLoopTransitCardLastUpdateTime(value: Long) {
        setValue(value, "check_transit_uk_last_update_time", ValueType.LONG_TYPE)
    }

    fun isLocationPermissionAgreed(): Boolean = getValue("is_location_permission_agreed", false, ValueType.BOOLEAN_TYPE) as Boolean
    fun setLocationPermissionAgreed(value: Boolean) {
        setValue(value, "is_location_permission_agreed", ValueType.BOOLEAN_TYPE)
    }

    fun isLocationPermissionFirstTime(): Boolean = getValue("is_location_permission_first_time", true, ValueType.BOOLEAN_TYPE) as Boolean
    fun setLocationPermissionFirstTime(value: Boolean) {
        setValue(value, "is_location_permission_first_time", ValueType.BOOLEAN_TYPE)
    }

    var rewardEarningPointSwitchActivated: Boolean
        get() = getValue("isRewardEarningActivated", true, ValueType.BOOLEAN_TYPE) as Boolean
        set(value) {
            setValue(value, "isRewardEarningActivated", ValueType.BOOLEAN_TYPE)
        }

    /**
     * If the stored string equals defaultValue (which is also what is returned when nothing is
     * stored), the result is a one-item list holding defaultValue. Otherwise the string is split
     * on commas and each part is trimmed. For example, "A, B" gives ["A","B"].
     */
    fun getSelectedTransitCardsForHistoryFilter(defaultValue: String): List<String> {
        val string = getValue("selected_cards_for_history_filter", defaultValue, ValueType.STRING_TYPE) as String
        val value = if (string == defaultValue) mutableListOf(defaultValue) else ArrayList(string.split(",").map { it.trim() })
        return value
    }

    /**
     * joinToString with no arguments separates items with ", ", which is why the reader trims each
     * part. For example, ["A","B"] is stored as "A, B".
     */
    fun setSelectedTransitCardsForHistoryFilter(selectedTransitCards: List<String>): Boolean =
        setValue(selectedTransitCards.joinToString(), "selected_cards_for_history_filter", ValueType.STRING_TYPE)

    var previousClientVersion: String
        get() = getValue("previous_client_version", "", ValueType.STRING_TYPE) as String
        set(value) {
            setValue(value, "previous_client_version", ValueType.STRING_TYPE)
        }

    fun getImportCardListLastUpdateTime(): Long = getValue("import_card_list_last_update_time", -1L, ValueType.LONG_TYPE) as Long
    fun setImportCardListLastUpdateTime(value: Long): Boolean = setValue(value, "import_card_list_last_update_time", ValueType.LONG_TYPE)

    fun getMSTTimeStamp(): Long = getValue("mst_timestamp", 0, ValueType.LONG_TYPE) as Long
    fun setMSTTimeStamp(value: Long): Boolean = setValue(value, "mst_timestamp", ValueType.LONG_TYPE)

    fun getIdnvUserProfile(): String = if (isESPSupported()) mCommonSecurePrefCompat.getString("idnv_auto_fill", "")!!
        else getValue("idnv_auto_fill", "", ValueType.STRING_TYPE) as String
    fun setIdnvUserProfile(value: String) {
        if (isESPSupported()) mCommonSecurePrefCompat.putString("idnv_auto_fill", value)
        else setValue(value, "idnv_auto_fill", ValueType.STRING_TYPE)
    }

    var payJoinDate: String
        get() = if (isESPSupported()) mCommonSecurePrefCompat.getString("pay_join_date", "")!!
        else getValue("pay_join_date", "", ValueType.STRING_TYPE) as String
        set(value) {
            if (isESPSupported()) mCommonSecurePrefCompat.putString("pay_join_date", value)
            else setValue(value, "pay_join_date", ValueType.STRING_TYPE)
        }

    var policyUpdateVersion: String
        get() = getValue("policy_update_version", "", ValueType.STRING_TYPE) as String
        set(value) {
            setValue(value, "policy_update_version", ValueType.STRING_TYPE)
        }

    var policyUpdateDate: String
        get() = getValue("policy_update_date", "", ValueType.STRING_TYPE) as String
        set(value) {
            setValue(value, "policy_update_date", ValueType.STRING_TYPE)
        }

    var autoAppUnLockFlag: Boolean
        get() = getValue("applock_unlock_flag", true, ValueType.BOOLEAN_TYPE) as Boolean
        set(value) {
            setValue(value, "applock_unlock_flag", ValueType.BOOLEAN_TYPE)
        }

    var cardListUpdateTimeStamp: String
        get() = getValue("card_time_stamp", "", ValueType.STRING_TYPE) as String
        set(time) {
            setValue(time, "card_time_stamp", ValueType.STRING_TYPE)
        }

    var changeServerUrlFlag: Boolean
        get() = getValue("change_server_url", false, ValueType.BOOLEAN_TYPE) as Boolean
        set(value) {
            setValue(value, "change_server_url", ValueType.BOOLEAN_TYPE)
        }

    /**
     * Saves the proved country as three separate keys. When CountryCodeProvider reports a change,
     * its mcc, mnc and iso values replace the arguments, which are then only logged. The ISO code
     * is uppercased with the default locale on both branches. For example, iso "gb" is stored as
     * "GB".
     */
    fun setPROVEDCountryISO(mcc: String, mnc: String, iso: String) {
        WpLogger.logAsVerbose(TAG, "origin mcc :  " + mcc + ", mnc : " + mnc + ", iso : " + iso)
        if (CountryCodeProvider.getInstance().isChanged) {
            WpLogger.logAsVerbose(
                TAG,
                "changed mcc :  " + CountryCodeProvider.getInstance().mccValue + ", mnc : " + CountryCodeProvider.getInstance().mncValue + ", iso : " + CountryCodeProvider.getInstance().isoValue
            )
            setValue(CountryCodeProvider.getInstance().mccValue, "proved_country_mcc", ValueType.STRING_TYPE)
            setValue(CountryCodeProvider.getInstance().mncValue, "proved_country_mnc", ValueType.STRING_TYPE)
            setValue(CountryCodeProvider.getInstance().isoValue.uppercase(Locale.getDefault()), "proved_country_iso", ValueType.STRING_TYPE)
        } else {
            setValue(mcc, "proved_country_mcc", ValueType.STRING_TYPE)
            setValue(mnc, "proved_country_mnc", ValueType.STRING_TYPE)
            // An empty iso argument is stored as "" and never uppercased.
            if (TextUtils.isEmpty(iso)) setValue("", "proved_country_iso", ValueType.STRING_TYPE)
            else setValue(iso.uppercase(Locale.getDefault()), "proved_country_iso", ValueType.STRING_TYPE)
        }
    }

    /**
     * Reads the three keys written by setPROVEDCountryISO into a new ProvedCountryInfo. It then
     * copies the same values into countryIso, mccCode and mncCode, so both sets of fields hold
     * identical strings.
     */
    fun getPROVEDCountry(): ProvedCountryInfo = ProvedCountryInfo().also {
        with(it) {
            iso = getValue("proved_country_iso", "", ValueType.STRING_TYPE) as String
            mcc = getValue("proved_country_mcc", "", ValueType.STRING_TYPE) as String
            mnc = getValue("proved_country_mnc", "", ValueType.STRING_TYPE) as String
            // This copy must follow the three reads, because it takes the values just assigned to
            // iso, mcc and mnc.
            countryIso = iso; mccCode = mcc; mncCode = mnc
        }
    }

    var termsAgreementCheckIsNeeded: Boolean
        get() = getValue("terms_agreement_check_is_needed", false, ValueType.BOOLEAN_TYPE) as Boolean
        set(flag) {
            setValue(flag, "terms_agreement_check_is_needed", ValueType.BOOLEAN_TYPE)
        }

    var accessibilityNoticeAgreeTime: Long
        get() = getValue("accessibility_notice_agree_time", 0L, ValueType.LONG_TYPE) as Long
        set(value) {
            setValue(value, "accessibility_notice_agree_time", ValueType.LONG_TYPE)
        }

    var lastPromotionSwitch: Boolean
        get() = getValue("last_promotion_switch", false, ValueType.BOOLEAN_TYPE) as Boolean
        set(value) {
            setValue(value, "last_promotion_switch", ValueType.BOOLEAN_TYPE)
        }

    var timestampOpenLoopTransitDB: Long
        get() = getValue("timestamp_openloop_transit_db", 0L, ValueType.LONG_TYPE) as Long
        set(value) {
            setValue(value, "timestamp_openloop_transit_db", ValueType.LONG_TYPE)
        }

    fun getValidPeerId(): String = getValue("valid_peer_id", "", ValueType.STRING_TYPE) as String
    fun setValidPeerId(value: String) {
        setValue(value, "valid_peer_id", ValueType.STRING_TYPE)
    }

    var serverUrlUpdateTime: Long
        get() = getValue("server_url_update_time", 0L, ValueType.LONG_TYPE) as Long
        set(value) {
            setValue(value, "server_url_update_time", ValueType.LONG_TYPE)
        }

    fun getDataResetStatus(): Int = getValue("data_reset_status", 2, ValueType.INT_TYPE) as Int
    fun setDataResetStatus(status: Int) {
        setValue(status, "data_reset_status", ValueType.INT_TYPE)
    }

    fun getSignInResetTriggered(): Boolean = getValue("sign_in_reset", false, ValueType.BOOLEAN_TYPE) as Boolean
    fun setSignInResetTriggered(value: Boolean) {
        setValue(value, "sign_in_reset", ValueType.BOOLEAN_TYPE)
    }

    fun getPaymentMode(): String = getValue("gear_payment_mode", "", ValueType.STRING_TYPE) as String
    fun setPaymentMode(mode: String) {
        setValue(mode, "gear_payment_mode", ValueType.STRING_TYPE)
    }

    var newAgreementIsNeeded: Boolean
        get() = getValue("new_agreement_is_needed", false, ValueType.BOOLEAN_TYPE) as Boolean
        set(flag) {
            setValue(flag, "new_agreement_is_needed", ValueType.BOOLEAN_TYPE)
        }

    var isFromSaveModeSetting: Boolean
        get() = getValue("is_from_save_mode_setting", false, ValueType.BOOLEAN_TYPE) as Boolean
        set(value) {
            setValue(value, "is_from_save_mode_setting", ValueType.BOOLEAN_TYPE)
        }

    var samsungPayGuideCheckBox: Boolean
        get() = getValue("samsung_pay_guide", false, ValueType.BOOLEAN_TYPE) as Boolean
        set(check) {
            setValue(check, "samsung_pay_guide", ValueType.BOOLEAN_TYPE)
        }

    var refreshTokenStatus: String
        get() = getValue("refresh_token_status", "", ValueType.STRING_TYPE) as String
        set(value) {
            setValue(value, "refresh_token_status", ValueType.STRING_TYPE)
        }

    var appLogingTimeEveryWeek: Long
        get() = getValue("APPLOGING_WEEKTIME", 0L, ValueType.LONG_TYPE) as Long
        set(value) {
            setValue(value, "APPLOGING_WEEKTIME", ValueType.LONG_TYPE)
        }

    var defaultServer: String
        get() = getValue("default_server", "", ValueType.STRING_TYPE) as String
        set(server) {
            setValue(server, "default_server", ValueType.STRING_TYPE)
        }

    var networkDstTime: Long
        get() = getValue("x_sw_dst_time", 0L, ValueType.LONG_TYPE) as Long
        set(dstTime) {
            setValue(dstTime, "x_sw_dst_time", ValueType.LONG_TYPE)
        }

    var isNotiSet: Boolean
        get() = getValue("isNotiSet", true, ValueType.BOOLEAN_TYPE) as Boolean
        set(value) {
            setValue(value, "isNotiSet", ValueType.BOOLEAN_TYPE)
        }

    fun getOSVer(): String = getValue("os_ver", "", ValueType.STRING_TYPE) as String
    fun setOSVer(value: String) {
        setValue(value, "os_ver", ValueType.STRING_TYPE)
    }

    var rewardsPushId: Int
        get() = getValue("rewards_push_id", 0, ValueType.INT_TYPE) as Int
        set(value) {
            setValue(value, "rewards_push_id", ValueType.INT_TYPE)
        }

    var serverUrl: String
        get() = getValue("server_url", "", ValueType.STRING_TYPE) as String
        set(value) {
            setValue(value, "server_url", ValueType.STRING_TYPE)
        }

    var gldServerLevel: Int
        get() = getValue("gld_server_level", -1, ValueType.INT_TYPE) as Int
        set(value) {
            setValue(value, "gld_server_level", ValueType.INT_TYPE)
        }

    fun getSPPNoticeId(): String = getValue("spp_noticeId", "", ValueType.STRING_TYPE) as String
    fun setSPPNoticeId(denied: String) {
        setValue(denied, "spp_noticeId", ValueType.STRING_TYPE)
    }

    /**
     * Calls the inherited getTestValue on the is_member_of_pay key, the same key that backs
     * isMemberPay.
     */
    fun getBooleanTestValue(): String = getTestValue("is_member_of_pay")

    /**
     * Reads the "device_name" entry from the platform's global settings through the application
     * content resolver. Nothing is cached; each call queries again.
     */
    fun getCompanionModelName(): String = Settings.Global.getString(ApplicationWrapper.getContentResolver(), "device_name")

    /**
     * Returns the platform Build.MODEL constant directly, not a stored value.
     */
    fun getCompanionModelNum(): String = Build.MODEL

    /**
     * These three file names and the seed are supplied to the inherited PropertyStore, which uses
     * them on the fallback path when ESP is off.
     */
    override fun getPlainPreferenceFile(): String = "common_plain_preferences"

    override fun getPreferenceFile(): String = "common_preferences"

    override fun getSecurePreferenceFile(): String = "common_preferences_secure"

    override fun getSeed(): String = "PropertyUtil"

    /**
     * These four accessors reach the plain or secure PrefCompat directly, whatever isESPSupported
     * returns, and without MigrationUtil. They require the fields to have been set, which means
     * disabled was false when the singleton was built.
     */
    fun getStringFromCommonPlainPref(key: String, defValue: String?): String? = mCommonPlainPrefCompat.getString(key, defValue)

    fun getStringFromCommonSecurePref(key: String, defValue: String?): String? = mCommonSecurePrefCompat.getString(key, defValue)

    /**
     * Keys written here are readable through getStringFromCommonPlainPref, but not through
     * getValue while ESP is on, because that path reads through MigrationUtil.
     */
    fun setStringToCommonPlainPref(key: String, value: String?) {
        mCommonPlainPrefCompat.putString(key, value)
    }

    fun setStringToCommonSecurePref(key: String, value: String?) {
        mCommonSecurePrefCompat.putString(key, value)
    }
}
