package unnamed

import android.content.Context

/**
 * Moves the app's common state (the "common_preferences" file that PropertyStore2,
 * CommonPreferences and GearPreferences share) out of the old encrypted file: the keys those stores
 * keep in the encrypted shared preferences go to the secure file with their types, every other
 * value to the plain file. Runs only where encrypted shared preferences are supported; a file that
 * is already migrated or absent is left alone.
 */
class MeditatorStateMigration(private val context: Context) : DataMigration {

    override fun migrate() {
        if (!EspSupport.supportEsp()) {
            Logger2.logVerbose(TAG, "ESP not supported, state stays in the old store")
            return
        }
        val store = PropertyStore2.instance
        val data = MigrationData(
            srcPrefFileName = store.getPreferenceFile(),
            destSecurePrefFileName = store.getSecurePreferenceFile(),
            destPlainPrefFileName = store.getPlainPreferenceFile(),
            srcPlainKey = emptySet(),
            srcPlainKeyPrefix = emptySet(),
            srcExpSwMazeSeedData = emptyMap(),
            srcSecuredKeyPrefix = emptyMap(),
            srcSecuredKeySuffix = emptyMap(),
            srcDefaultSwMazeSeed = store.getSeed(),
            destEspKey = SECURE_KEYS.mapValues { PreferenceKey(it.value) }
        )
        val done = PrefMigrator().execute(EncryptedPrefsProvider.getInstance(context), object : TargetPreferences {
            override val targetPref: ArrayList<MigrationData> = arrayListOf(data)
        })
        Logger2.logVerbose(TAG, "state migration done: $done")
    }

    companion object {
        private const val TAG = "MeditatorStateMigration"

        /**
         * The keys the common stores read from the secure file, with their types.
         */
        private val SECURE_KEYS = mapOf(
            "gdpr_blacklist" to KeyType.BOOLEAN,
            "PENDING_ACTIVATION_NOTICE_DIALOG_COUNT" to KeyType.INT,
            "RESTORE_CARD_DB_COUNTER" to KeyType.INT,
            "CurrentCardEnrollmentId" to KeyType.STRING,
            "IvParam" to KeyType.STRING,
            "chain1" to KeyType.STRING,
            "chain2" to KeyType.STRING,
            "cprk" to KeyType.STRING,
            "device_id" to KeyType.STRING,
            "guid_for_only_enabler" to KeyType.STRING,
            "idnv_auto_fill" to KeyType.STRING,
            "latest_remote_mac" to KeyType.STRING,
            "pay_join_date" to KeyType.STRING,
            "spuk" to KeyType.STRING,
            "timeStayConnectedHIPRI" to KeyType.STRING,
            "fcm_reg_id" to KeyType.STRING,
            "international_phone_num" to KeyType.STRING,
            "last_device_master_id" to KeyType.STRING,
            "pubKeys" to KeyType.STRING,
            "samsung_pay_device_master_id" to KeyType.STRING,
            "samsung_pay_master_id" to KeyType.STRING,
            "user_auth_access_token" to KeyType.STRING,
            "gear_device_id" to KeyType.STRING,
            "gear_device_serial" to KeyType.STRING,
            "gear_info_serial_number" to KeyType.STRING,
            "gear_physical_address_text" to KeyType.STRING,
            "prev_gear_serial_number" to KeyType.STRING,
            "serial_number" to KeyType.STRING
        )
    }
}
