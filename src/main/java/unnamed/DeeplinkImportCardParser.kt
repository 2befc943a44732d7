/*
 * Builds the intent launched for an import-card deep link. It targets the activity class from
 * ActivityClassProvider, tags the intent with "import_card" as the entry action, and forwards the
 * incoming URI when one is present.
 */
package unnamed

import android.content.Context
import android.content.Intent

class DeeplinkImportCardParser : DeeplinkParser2 {
    override fun getDeeplinkIntent(context: Context, intent: Intent): Intent {
        WpLogger.logInfo("DeepLinkImportCardParser", "getDeeplinkIntent")
        val uri = intent.data
        return Intent().apply {
            setClass(context, ActivityClassProvider.importCardListActivityClass)
            putExtra(IntentKeys.enterFromDeeplinkAction, "import_card")
            if (uri != null) data = uri
        }
    }

    companion object
}
