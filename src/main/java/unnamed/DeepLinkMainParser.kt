/*
 * Logs one info entry per call and always returns null, so no intent is ever produced.
 */
package unnamed

import android.content.Context
import android.content.Intent

class DeepLinkMainParser : DeeplinkParser2 {
    override fun getDeeplinkIntent(context: Context, intent: Intent): Intent? {
        WpLogger.logInfo("DeepLinkMainParser", "getDeeplinkIntent")
        return null
    }

    companion object
}
