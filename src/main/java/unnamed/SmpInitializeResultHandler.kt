/*
 * Logs the result of SMP initialization, read from the intent's is_success flag, and adds the
 * error code and message when it failed.
 */
package unnamed

import android.content.Context
import android.content.Intent

internal class SmpInitializeResultHandler : CommandHandler {
    override fun handleCommand(context: Context, intent: Intent) {
        // A missing is_success extra defaults to false, so it is logged as a failure whose code
        // and message may be null.
        val isSuccess = intent.getBooleanExtra("is_success", false)
        if (isSuccess) {
            WpLogger.logVerbose("InitializeResultAction", "SMP init Success")
        } else {
            val errorCode = intent.getStringExtra("error_code")
            val errorMessage = intent.getStringExtra("error_message")
            WpLogger.logDebug("InitializeResultAction", "SMP init Fail. Error code : $errorCode, Error message : $errorMessage")
        }
    }

    internal companion object
}
