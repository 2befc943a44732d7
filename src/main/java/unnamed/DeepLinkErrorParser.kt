/*
 * Deep-link parser that only logs the call and returns null, so it never produces an intent.
 */
package unnamed

import android.content.Context
import android.content.Intent

class DeepLinkErrorParser : DeeplinkParser2 {
    override fun getDeeplinkIntent(context: Context, intent: Intent): Intent? {
        Logger2.logInfo(TAG, "getDeeplinkIntent")
        return null
    }

    companion object {
        private const val TAG = "DeepLinkErrorParser"
    }
}
