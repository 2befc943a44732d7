/*
 * Turns an incoming coupon deep link into an intent that opens the web views screen on the coupon
 * box page. The caller's link data is passed along when present.
 */
package unnamed

import android.content.Context
import android.content.Intent

import com.samsung.android.samsungpay.gear.common.util.CouponBoxUtil

class DeepLinkCouponParser : DeeplinkParser2 {
    override fun getDeeplinkIntent(context: Context, intent: Intent): Intent {
        Logger2.logInfo(CouponParserCompanion.TAG, "getDeeplinkIntent")
        val data = intent.data
        val newIntent = Intent()
        // The target activity is looked up through the router, not named directly here.
        newIntent.setClass(context, ActivityRouter.getWebViewsActivityClassAlt())
        newIntent.putExtra(IntentKeys.enterFromDeeplinkAction, "coupons")
        newIntent.putExtra("extra_webviews_fragment_type", 8)
        newIntent.putExtra("extra_webviews_load_url", CouponBoxUtil.getCouponBoxURL())
        // A link without data still opens the coupon box page, just without its URI.
        if (data != null) {
            newIntent.data = data
        }
        return newIntent
    }

    companion object CouponParserCompanion {
        private const val TAG = "DeepLinkCouponParser"
    }
}
