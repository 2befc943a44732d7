/*
 * Turns an incoming deep-link intent into an intent that opens the web-views activity with
 * fragment type 8. The deep link's query parameters supply the page to load and its title. The
 * extra_webviews_* keys are preferred, with url and title as the fallback.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * DeepLink for Direct Promotion
 *
 *   - Query parameters
 *     title=[value]&url=[value]
 *
 */
class DeeplinkIntentParser : DeeplinkParser2 {

    override fun getDeeplinkIntent(context: Context, intent: Intent): Intent {

        AppLogger.logInfo("DeepLinkDirectPromotionParser", "getDeeplinkIntent")
        val data: Uri? = intent.data
        val webViewsIntent = Intent()
        webViewsIntent.setClass(context, ActivityClassProvider.getWebViewsActivityClassAlt())
        webViewsIntent.putExtra("extra_webviews_fragment_type", 8)

        // Without a data URI, the returned intent still opens the web views, just with no URL or
        // title extras.
        if (null != data) {
            var referrerIntentParam = data.getQueryParameter("extra_webviews_load_url")
            var titleIntentParam = data.getQueryParameter("extra_webviews_title")
            // The fallback replaces both values together, so a title under extra_webviews_title is
            // dropped whenever extra_webviews_load_url is missing or empty.
            if (referrerIntentParam.isNullOrEmpty()) {
                referrerIntentParam = data.getQueryParameter("url")
                titleIntentParam = data.getQueryParameter("title")
            } else {
                AppLogger.logAsVerbose("DeepLinkDirectPromotionParser", "receiveUrl  : $referrerIntentParam")
            }

            AppLogger.logAsVerbose("DeepLinkDirectPromotionParser", "targetUrl : $referrerIntentParam")
            AppLogger.logAsVerbose("DeepLinkDirectPromotionParser", "title: $titleIntentParam")
            webViewsIntent.putExtra("extra_webviews_load_url", referrerIntentParam)
            webViewsIntent.putExtra("extra_webviews_title", titleIntentParam)
        }

        return webViewsIntent
    }

    companion object

}
