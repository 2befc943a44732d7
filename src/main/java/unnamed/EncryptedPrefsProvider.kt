/*
 * Hands out PrefCompat views, each a SharedPrefsStorage wrapping a SharedPreferences file and its
 * name, for a fixed set of plain and encrypted preference files. Names go through getPref: five
 * secure names resolve to EncryptedSharedPreferences that are created lazily once per provider and
 * share one master key, and any other name opens a private plain file. A wrapper is built anew on
 * every property read, while the encrypted files underneath are reused. Callers normally reach one
 * shared provider through getInstance, and setInstance can replace it.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

class EncryptedPrefsProvider private constructor(
    private val appContext: Context
) : PrefsProvider {

    // The flag is ignored; the instance is built like the singleton one.
    constructor(underTesting: Boolean = true, appContext: Context) : this(appContext)

    companion object {
        // Volatile so that a provider stored by getInstance or setInstance is seen by other
        // threads.
        @Volatile
        private var instance: EncryptedPrefsProvider? = null

        // Synchronized so that concurrent first calls create just one provider; only the first
        // call's context is kept, and later contexts are ignored.
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): PrefsProvider {
            // Reads the volatile field once into a local so the null check and the return use the
            // same value.
            var prefs = instance
            if (prefs == null) {
                prefs = EncryptedPrefsProvider(context)
                instance = prefs
            }
            return prefs
        }

        @JvmStatic
        fun setInstance(prefsProvider: EncryptedPrefsProvider) {
            instance = prefsProvider
        }
    }

    /**
     * Built on first use, when the first encrypted file is opened, and shared by all five
     * encrypted files.
     */
    private val masterKey by lazy {
            @Suppress("DEPRECATION")
            MasterKey.Builder(appContext, "samsungpaygear_esp_mster_key")
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()
    }

    /**
     * Key names are encrypted with AES256_SIV, which is deterministic, so a given key always maps
     * to the same stored name and lookups work; values use AES256_GCM.
     */
    private fun createEspFile(name: String): SharedPreferences {
        return EncryptedSharedPreferences.create(
                appContext,
                name,
                masterKey,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

                /**
                 * Each encrypted file is opened on first access and then reused for this
                 * provider's lifetime.
                 */
                private val secureCommonPref by lazy { createEspFile("common_preferences_secure") }
    private val secureRewardsPref by lazy { createEspFile("rewards_pref_secure") }
    private val securePolicyPref by lazy { createEspFile("policy_preference_secure") }
    private val secureDefault by lazy { createEspFile("pkg_default_secure") }

    private val secureOpenloopPref by lazy { createEspFile("openloop_secure") }


    /**
     * Names must match exactly: "openloop_secure" returns the cached encrypted file, while
     * "openloop_plain" or any misspelt name opens a plain private file of that name.
     */
    private fun getPref(name: String): SharedPreferences {
        return when (name) {
            "common_preferences_secure" -> secureCommonPref
            "rewards_pref_secure" -> secureRewardsPref
            "policy_preference_secure" -> securePolicyPref
            "pkg_default_secure" -> secureDefault
            "openloop_secure" -> secureOpenloopPref

            else -> appContext.getSharedPreferences(name, Context.MODE_PRIVATE)
        }
    }

    override val commonPlain: PrefCompat
        get() = SharedPrefsStorage(
                getPref("common_plain_preferences"),
                "common_plain_preferences"
        )
    /**
     * Secure names resolve to the encrypted files here too, so
     * getPrefCompat("rewards_pref_secure") wraps the same object as rewardsSecure.
     */
    override fun getPrefCompat(name: String): PrefCompat = SharedPrefsStorage(getPref(name), name)

    /**
     * Reads the lazy field directly; getPref would return the same instance.
     */
    override val commonSecure: PrefCompat
        get() = SharedPrefsStorage(secureCommonPref, "common_preferences_secure")

    override val rewardsPlain: PrefCompat
        get() = SharedPrefsStorage(
                getPref("rewards_pref_plain"),
                "rewards_pref_plain"
        )

    override val rewardsSecure: PrefCompat
        get() = SharedPrefsStorage(getPref("rewards_pref_secure"), "rewards_pref_secure")

    override val defaultPlain: PrefCompat
        get() = SharedPrefsStorage(
                getPref("pkg_default_plain"),
                "pkg_default_plain"
        )

    override val defaultSecure: PrefCompat
        get() = SharedPrefsStorage(secureDefault, "pkg_default_secure")

    override val commonKrPlain: PrefCompat
        get() = SharedPrefsStorage(
                getPref("common_plain_preferences_kr"),
                "common_plain_preferences_kr"
        )

    override val policyPlain: PrefCompat
        get() = SharedPrefsStorage(
                getPref("policy_preference_plain"),
                "policy_preference_plain"
        )

    override val policySecure: PrefCompat
        get() = SharedPrefsStorage(getPref("policy_preference_secure"), "policy_preference_secure")

    override val openloopPlain: PrefCompat
        get() = SharedPrefsStorage(getPref("openloop_plain"), "openloop_plain")

    override val openloopSecure: PrefCompat
        get() = SharedPrefsStorage(getPref("openloop_secure"), "openloop_secure")

    /**
     * Obtained from DefaultPrefs rather than getPref, and labelled "pkg_default".
     */
    override val defaultPref: PrefCompat
        get() {
            val prefs = DefaultPrefs.get(appContext)
            return SharedPrefsStorage(prefs, "pkg_default")
        }

    override val walletPlain: PrefCompat
        get() = SharedPrefsStorage(getPref("wallet_plain"), "wallet_plain")

    /**
     * When supportEsp() is true this is the common_plain_preferences file, otherwise the file
     * named common_preferences; both are plain.
     */
    override val properCommonPlain: PrefCompat
        get() = if (EspSupport.supportEsp()) commonPlain else getPrefCompat("common_preferences")

    /**
     * Makes the same choice as properCommonPlain but returns the raw SharedPreferences without a
     * wrapper.
     */
    override val properCommonPlainCompat: SharedPreferences
        get() =
            if (EspSupport.supportEsp())
                getPref("common_plain_preferences")
            else
                getPref("common_preferences")

    /**
     * Follows the same rule for the KR files: common_plain_preferences_kr when supportEsp() is
     * true, otherwise common_preferences_kr.
     */
    override val properCommonKrPlain: PrefCompat
        get() = if (EspSupport.supportEsp()) commonKrPlain else getPrefCompat("common_preferences_kr")
    override val properCommonKrPlainCompat: SharedPreferences
        get() =
            if (EspSupport.supportEsp())
                getPref("common_plain_preferences_kr")
            else
                getPref("common_preferences_kr")
    override val testProv: PrefCompat
        get() = SharedPrefsStorage(
                getPref("test_preference_plain"),
                "test_preference_plain"
        )
}
