/*
 * Keeps wallet support settings in the walletPlain store from EncryptedPrefsProvider and is
 * reached through a lazily created singleton. Each call fetches that store afresh, so the manager
 * keeps no state of its own, and setInstance replaces the singleton outright.
 */
package unnamed

import android.content.Context

class WalletSupportManager private constructor() {

    companion object {
        private var instance: WalletSupportManager? = null

        @JvmStatic
        fun getInstance(): WalletSupportManager {
            // The lock is taken only while instance is null, and the check repeats inside it so
            // that callers racing past the first check do not each build one.
            return instance ?: synchronized(this) {
                instance ?: WalletSupportManager().also { instance = it }
            }
        }

        @JvmStatic
        fun setInstance(instance: WalletSupportManager) {
            this.instance = instance
        }
    }

    fun reset(context: Context) {
        val pref = createPref(context)
        // Clears the same store that the setters below write to.
        pref.clearAtOnce()
    }

    private fun createPref(context: Context): PrefCompat {
        return EncryptedPrefsProvider.getInstance(context).walletPlain
    }

    fun getOperationType(context: Context): Int {
        return 1
    }

    fun getSupportedDevice(context: Context): String {
        val mPrefs = createPref(context)
        // A missing or null stored value reads as an empty string.
        return mPrefs.getString("wallet_support_device", "") ?: ""
    }

    fun isWalletSupported(context: Context): Boolean {
        return false
    }

    fun setOperationType(context: Context, operationType: Int) {
        val pref = createPref(context)
        pref.putInt("hello_operation_type", operationType)
    }

    fun setSupportedDevice(context: Context, value: String) {
        val mPrefs = createPref(context)
        mPrefs.putString("wallet_support_device", value)
    }

    fun setWalletSupported(context: Context, walletSupported: Boolean) {
        createPref(context).putBoolean("is_wallet_supported", walletSupported)
    }
}
