package unnamed

import android.content.SharedPreferences

/**
 * Every accessor returns PrefCompat except the two Compat properties, which expose raw
 * SharedPreferences for callers needing that type.
 */
interface PrefsProvider {
    fun getPrefCompat(name: String): PrefCompat
    val openloopSecure: PrefCompat
    val openloopPlain: PrefCompat

    val walletPlain: PrefCompat

    val defaultPref: PrefCompat

    val defaultPlain: PrefCompat
    val commonPlain: PrefCompat
    val defaultSecure: PrefCompat
    val commonSecure: PrefCompat
    val commonKrPlain: PrefCompat
    val properCommonPlain: PrefCompat
    val policySecure: PrefCompat
    val policyPlain: PrefCompat
    val properCommonKrPlain: PrefCompat
    val properCommonPlainCompat: SharedPreferences
    val properCommonKrPlainCompat: SharedPreferences
    val testProv: PrefCompat
    val rewardsSecure: PrefCompat
    val rewardsPlain: PrefCompat
}
