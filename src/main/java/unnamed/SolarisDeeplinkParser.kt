/*
 * Builds the target intent by handing the incoming intent's data URI, with a null second argument,
 * to solarisInterface.
 */
package unnamed

import android.content.Context
import android.content.Intent

class SolarisDeeplinkParser : DeeplinkParser2 {
    companion object {
        private const val TAG = "DeepLinkSolarisParser"
    }

    override fun getDeeplinkIntent(context: Context, intent: Intent): Intent {
        logInfo(TAG, "getDeeplinkIntent")
        return solarisInterface.parseDeeplink(intent.data, null)
    }
}
