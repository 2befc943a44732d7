/*
 * Turns an incoming deep-link intent into an explicit intent for the promotion announcement
 * screen, with a fixed action and the source URI.
 */
package unnamed

import android.content.Context
import android.content.Intent

class DeeplinkPromotionParser : DeeplinkParser2 {

    constructor()

    override fun getDeeplinkIntent(context: Context, intent: Intent): Intent {
        WpLogger.i("DeepLinkPromotionParser", "getDeeplinkIntent")
        val uri = intent.data
        val deeplinkIntent = Intent()
        deeplinkIntent.setClass(context, ActivityClassProvider.getPromoAnnounceActivityClassAlt())

        deeplinkIntent.action = "com.samsung.android.samsungpay.gear.ui.setting.PromoAnnounceActivity.action.PROMOTION"
        // Without a URI the new intent simply carries no data.
        if (uri != null) {
            deeplinkIntent.data = uri
        }

        return deeplinkIntent
    }

    companion object

}
