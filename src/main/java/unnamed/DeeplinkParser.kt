/*
 * Chooses which deeplink parser handles an intent by looking only at its action string. Several
 * actions can map to one parser when they share handling.
 */
package unnamed

import android.content.Intent

object DeeplinkParser {

    /**
     * Matching is exact string equality on intent.action, so case matters. A null or unknown
     * action falls through to DefaultDeepLinkParser, so the result is never null. For example,
     * "rewards_redeem" and "rewards_join" both yield a DeepLinkRewardsParser, and
     * "start_from_gearmanager" yields a DeepLinkMainParser.
     */
    fun getDeeplinkParser(intent: Intent): DeeplinkParser2 = when (intent.action) {
        "main",
        "registercard",
        "selectcard",
        "start_from_gearmanager" -> DeepLinkMainParser()
        "add_signature" -> DeepLinkSignatureParser()
        "solaris" -> SolarisDeeplinkParser()
        "coupons" -> DeepLinkCouponParser()
        "direct_show_promotion" -> DeeplinkPromotionParser()
        "receipt" -> DeeplinkReceiptParser()
        "rewards_join",
        "rewards_exchange",
        "rewards_transactions",
        "rewards_gift_receive",
        "rewards_detail",
        "rewards_redeem" -> DeepLinkRewardsParser()
        "import_card" -> DeeplinkImportCardParser()
        "howtousesamsungpay" -> DeepLinkHowToUseParser()
        "aboutsamsungpay" -> DeepLinkAboutParser()
        "help" -> DeepLinkHelpParser()
        "announcements" -> DeepLinkAnnouncementsParser()
        "terms" -> DeepLinkTermsParser()
        "settings" -> DeepLinkSettingsParser()
        "signin" -> DeepLinkSignInParser()
        "events" -> DeepLinkEventsParser()
        "each_event" -> DeepLinkEachEventParser()
        "each_announcement" -> DeepLinkEachAnnouncementParser()
        else -> DefaultDeepLinkParser()
    }
}
