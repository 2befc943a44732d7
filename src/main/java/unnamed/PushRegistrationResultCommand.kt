/*
 * Handles a push registration result intent: on success the intent goes to PushTokenUpdater,
 * otherwise only the push type, error code and message are logged.
 */
package unnamed

import android.content.Context
import android.content.Intent

class PushRegistrationResultCommand : CommandHandler {
    override fun handleCommand(context: Context, intent: Intent) {
        // A missing is_success extra defaults to false and is treated as failure.
        val isSuccess = intent.getBooleanExtra("is_success", false)
        if (isSuccess) {
            PushTokenUpdater().updatePushToken(TAG, intent)
        } else {
            WpLogger.logDebug(
                TAG, "Push Registration Fail : " +
                        intent.getStringExtra("push_type") + ", " +
                        "Error code : " + intent.getStringExtra("error_code") + ", " +
                        "Error message : " + intent.getStringExtra("error_message")
            )
        }
    }

    companion object {
        private const val TAG = "PushRegistrationResultAction"
    }
}
