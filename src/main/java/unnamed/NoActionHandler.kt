/*
 * Handles a command only by logging the intent's action at verbose level and doing nothing else.
 */
package unnamed

import android.content.Context
import android.content.Intent

class NoActionHandler : CommandHandler {
    override fun handleCommand(context: Context, intent: Intent) {
        WpLogger.logAsVerbose("NoAction", "Nothing to do ${intent.action}")
    }

    companion object {
    }
}
