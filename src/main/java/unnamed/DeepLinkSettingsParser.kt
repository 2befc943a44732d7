/*
 * Builds a fresh intent for the settings activity class, marks it with the "settings" deep-link
 * extra, and copies the incoming intent's data URI onto it only when that URI is non-null.
 */
package unnamed

import android.content.Context
import android.content.Intent

class DeepLinkSettingsParser : DeeplinkParser2 {
    override fun getDeeplinkIntent(context: Context, intent: Intent): Intent {
        WpLogger.logInfo(TAG, "getDeeplinkIntent")
        val data = intent.data
        return Intent().apply {
            setClass(context, ActivityClassProvider.getSettingsActivityClass())
            putExtra(DeepLinkConstants.enterFromDeeplinkAction, "settings")
            if(data != null) setData(data)
        }
    }

    companion object {
        private const val TAG = "DeepLinkSettingsParser"
    }
}
