/*
 * Turns an incoming deep-link intent into a new explicit intent for the add-signature activity,
 * tags it with the add_signature entry action, and copies over the data URI and the Enroll_Id
 * extra only when present.
 */
package unnamed

import android.content.Context
import android.content.Intent

class DeepLinkSignatureParser : DeeplinkParser2 {
    override fun getDeeplinkIntent(context: Context, intent: Intent): Intent {
        WpLogger.logInfo(TAG, "getDeeplinkIntent")
        val mData = intent.data
        val mEnrollID = intent.getStringExtra("Enroll_Id")

        val intent = Intent().apply{
            setClass(context, ActivityClassProvider.getAddSignatureActivityClass())
            putExtra(DeepLinkConstants.enterFromDeeplinkAction, "add_signature")
            mData?.let{setData(it)}
            mEnrollID?.let{putExtra("Enroll_Id", it)}
        }

        return intent
    }

    companion object{
        private const val TAG = "DeepLinkSignatureParser"
    }
}
