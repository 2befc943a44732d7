/*
 * Handles a command by calling Smp.appUpdated with the given context; any exception is logged at
 * debug level and swallowed.
 */
package unnamed

import android.content.Context
import android.content.Intent

import com.samsung.android.sdk.smp.Smp

class PackageReplacedHandler : CommandHandler {
    override fun handleCommand(context: Context, intent: Intent) {
        try {
            Smp.appUpdated(context)
        } catch (e: Exception) {
            WpLogger.logDebug("MyPackageReplacedAction", "appUpdated fail $e")
        }

    }

    companion object {

    }
}
