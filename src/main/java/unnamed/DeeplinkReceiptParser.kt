/*
 * Turns an incoming deeplink intent into an intent for the pay card receipt activity with no
 * launch animation. It copies the card id, transaction id and receipt item extras, tags the origin
 * as deeplink with action "receipt", and carries over the URI data when present.
 */
package unnamed

import android.content.Context
import android.content.Intent

// 对应deeplink直达的到达账单
internal class DeeplinkReceiptParser : DeeplinkParser2 {
    override fun getDeeplinkIntent(context: Context, intent: Intent): Intent {
        WpLogger.i(TAG, "getDeeplinkIntent")
        val data = intent.data
        val tradeIntent = Intent()
        tradeIntent.setClass(context, ActivityClassProvider.getPayCardReceiptActivityClass())
        tradeIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        // getStringExtra yields null for a missing key, so an absent extra is forwarded as a null
        // value.
        tradeIntent.putExtra(ParamConstants.EXTRA_CARD_ID, intent.getStringExtra(ParamConstants.EXTRA_CARD_ID))
        tradeIntent.putExtra(ParamConstants.EXTRA_TRANSACTION_ID, intent.getStringExtra(ParamConstants.EXTRA_TRANSACTION_ID))
        tradeIntent.putExtra(ParamConstants.EXTRA_RECEIPT_ITEM, intent.getStringExtra(ParamConstants.EXTRA_RECEIPT_ITEM))
        tradeIntent.putExtra("use_bended_api", true)
        tradeIntent.putExtra("extra_parse_from", "deeplink")
        tradeIntent.putExtra(DeeplinkConstants.EXTRA_ENTERED_FROM_DEEPLINK_ACTION, "receipt")
        // When the source has no URI, the new intent's data stays unset.
        if (data != null) {
            tradeIntent.setData(data)
        }
        return tradeIntent
    }

    companion object {
        private const val TAG = "DeepLinkReceiptParser"
    }
}
