/*
 * Builds an https Uri for a support FAQ page for one country. getUri logs a verbose message and
 * then calls linkToFaQ with the country property. linkToFaQ adds the country, current language
 * value, stored model name, package id and OS release as query parameters.
 */
package unnamed

import android.net.Uri
import android.os.Build

import com.samsung.android.samsungpay.gear.common.util.DeviceUtil

class FaqLinkProvider(val country: String) : FaqContent {
    /**
     * The country parameter shadows the class property, and getUri passes that property in, so the
     * two hold the same value. Uri.Builder encodes each query value.
     */
    private fun linkToFaQ(country: String): Uri {
        val modelName = GearPreferences.getInstance().modelName
        return Uri.Builder().scheme("https").authority("help.content.example").appendPath("csweb").appendPath("auth").appendPath("gosupport.do")
            .appendQueryParameter("serviceCd", "spay")
            .appendQueryParameter("_common_country", country)
            .appendQueryParameter("_common_lang", SpayCommonUtils.getCurrentValue())
            .appendQueryParameter("dvcModelCd", modelName)
            .appendQueryParameter("odcVersion", "Demo Wallet " + DeviceUtil.getPackageId())
            .appendQueryParameter("dvcOSVersion", "Android " + Build.VERSION.RELEASE)
            .appendQueryParameter("targetUrl", "/faq/searchFaq.do")
            .appendQueryParameter("category1_id", "spayb10600")
            .appendQueryParameter("r_faq_id", "157001")
            .build()
    }

    override fun getUri(): Uri {
        Logger2.logVerbose("FAQDummy", "legacy uri was called")
        return linkToFaQ(country)
    }
}
