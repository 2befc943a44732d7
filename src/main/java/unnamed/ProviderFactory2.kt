/*
 * Chooses which wearable provider instance is used, checking in a fixed order: the dummy flag,
 * then mock mode, then an activated plugin, and otherwise the default provider singleton.
 */
package unnamed

import com.samsung.android.samsungpay.gear.common.provider.MockProviderImpl
import com.samsung.android.samsungpay.gear.common.provider.SASamsungPayProviderImpl
import com.samsung.android.samsungpay.gear.common.provider.WearOsProviderImpl
import com.samsung.android.samsungpay.gear.common.provider.WearableProvider
import com.samsung.android.samsungpay.gear.common.provider.WearableProviderManager

object ProviderFactory2 {
    private fun dummyProviderIsEnabled(): Boolean {
        return false
    }

    @JvmStatic
    @Throws(NoInitiateException::class)
    fun getProvidable(): WearableProvider {
        // The first true check wins, so mock mode takes precedence over the plugin check. Every
        // branch except the default logs a warning naming the provider it creates.
        val providable: WearableProvider = when {
            dummyProviderIsEnabled() -> {
                logWarning(WearableProviderManager.TAG, "Creating Dummy provider")
                DummyWearableConnection()
            }
            isMockMode() -> {
                logWarning(WearableProviderManager.TAG, "Creating Mock provider")
                MockProviderImpl.getInstance()
            }
            isActivatedWearOSPlugin() -> {
                logWarning(WearableProviderManager.TAG, "Creating Wear OS provider")
                WearOsProviderImpl.getInstance()
            }
            else -> {
                SASamsungPayProviderImpl.getInstance()
            }
        }
        return providable
    }
}
