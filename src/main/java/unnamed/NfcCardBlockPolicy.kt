/*
 * Blocks card registration only when MST is unsupported, the current country is VN, and the brand
 * is "NP" or the network "NAPAS"; null names never match.
 */
package unnamed

import android.text.TextUtils
import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector

object NfcCardBlockPolicy {
    @JvmStatic
    fun isRegBlockedCardInNfcOnlyDevice(
        cardBrandName: String?,
        cardNetworkName: String?,
    ): Boolean {
        return !CardValidator2.isMstSupported() && CountryISOSelector.isCurrentCountryIn(
            CountryISOSelector.Country.VN) &&
                (TextUtils.equals("NP", cardBrandName) || TextUtils.equals("NAPAS", cardNetworkName))
    }
}
