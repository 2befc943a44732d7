package unnamed

import android.content.SharedPreferences

/**
 * Every accessor returns WalletPrefs except the two Compat methods, which expose raw
 * SharedPreferences for callers needing that type.
 */
interface PrefsProvider {
    fun getPrefCompat(name: String):WalletPrefs
    fun getOpenloopSecure(): WalletPrefs
    fun getOpenloopPlain(): WalletPrefs

    fun getWalletPlain():WalletPrefs

    fun getDefaultPref():WalletPrefs

    fun getDefaultPlain():WalletPrefs
    fun getCommonPlain():WalletPrefs
    fun getDefaultSecure():WalletPrefs
    fun getCommonSecure():WalletPrefs
    fun getCommonKrPlain():WalletPrefs
    fun getProperCommonPlain():WalletPrefs
    fun getPolicySecure():WalletPrefs
    fun getPolicyPlain():WalletPrefs
    fun getProperCommonKrPlain():WalletPrefs
    fun getProperCommonPlainCompat():SharedPreferences
    fun getProperCommonKrPlainCompat():SharedPreferences
    fun getTestProv():WalletPrefs
    fun getRewardsSecure():WalletPrefs
    fun getRewardsPlain():WalletPrefs
}
