/*
 * Looks up support resources for the country that CountryISOSelector currently reports, passing
 * its ISO alpha-2 code to a factory for each kind of resource. The two Uri getters swallow lookup
 * errors, while the issuer getters let them reach the caller.
 */
package unnamed

import android.net.Uri
import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector

object SupportLinks {

    @JvmStatic
    fun getCSCallUrl() : Uri {
        val countryCode = CountryISOSelector.getCurrentCountryEnum().isoAlpha2
        // Any exception from the lookup or the property read yields Uri.EMPTY, so callers must
        // check for it rather than catch.
        return try {
            CsCallNumberFactory.getCSCallNumberUrl(countryCode).callNumberUrl
        } catch (e: Exception) {
            Uri.EMPTY
        }
    }

    @JvmStatic
    fun getFAQUri(): Uri {
        val countryCode = CountryISOSelector.getCurrentCountryEnum().isoAlpha2
        return try {
            FAQFactory.getFAQ(countryCode).uri
        } catch (e: Exception) {
            Uri.EMPTY
        }
    }

    @JvmStatic
    fun mailList(): Array<String> {
        val countryCode = CountryISOSelector.getCurrentCountryEnum().isoAlpha2
        return IssuerInfoFactory.getIssuerInfo(countryCode).email
    }

    @JvmStatic
    fun supportedIssuerURL(): String {
        val countryCode = CountryISOSelector.getCurrentCountryEnum().isoAlpha2
        val issuerInfo = IssuerInfoFactory.getIssuerInfo(countryCode)
        // The link also depends on the service code and locale wrapped in CsInfo, not only on the
        // country.
        val link = issuerInfo.getLink(CsInfo(SpayCommonUtils.getServiceCD(), SpayCommonUtils.getLanguage_Locale()))
        WpLogger.logVerbose("SupportedListUtils", "link = $link")
        return link
    }
}
