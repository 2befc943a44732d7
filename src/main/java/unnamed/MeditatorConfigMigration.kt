package unnamed

import android.content.Context

/**
 * Moves the Korean service configuration (PropertyUtil's "common_preferences_kr" file) out of the
 * old encrypted file into the plain file, decrypting each value. Runs only where encrypted shared
 * preferences are supported; a file that is already migrated or absent is left alone.
 */
class MeditatorConfigMigration(private val context: Context) : DataMigration {

    override fun migrate() {
        if (!EspSupport.supportEsp()) {
            Logger2.logVerbose(TAG, "ESP not supported, config stays in the old store")
            return
        }
        val store = PropertyUtil.getInstance()
        val data = MigrationData(
            srcPrefFileName = store.preferenceFile,
            destSecurePrefFileName = store.securePreferenceFile,
            destPlainPrefFileName = store.plainPreferenceFile,
            srcPlainKey = emptySet(),
            srcPlainKeyPrefix = emptySet(),
            srcExpSwMazeSeedData = emptyMap(),
            srcSecuredKeyPrefix = emptyMap(),
            srcSecuredKeySuffix = emptyMap(),
            srcDefaultSwMazeSeed = store.seed,
            destEspKey = emptyMap()
        )
        val done = PrefMigrator().execute(EncryptedPrefsProvider.getInstance(context), object : TargetPreferences {
            override val targetPref: ArrayList<MigrationData> = arrayListOf(data)
        })
        Logger2.logVerbose(TAG, "config migration done: $done")
    }

    companion object {
        private const val TAG = "MeditatorConfigMigration"
    }
}
