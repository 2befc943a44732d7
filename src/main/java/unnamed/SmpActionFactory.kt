/*
 * Maps a broadcast action string to a new handler instance on each call.
 */
package unnamed

import android.content.Intent

object SmpActionFactory {
    fun getSmpAction(action: String): CommandHandler {
        // Any action not listed gets a NoActionHandler instead of null.
        return when (action) {
            "com.samsung.android.sdk.smp.pushTokenChanged" -> PushTokenChangedHandler()
            "com.samsung.android.sdk.smp.smpInitializeResult" -> SmpInitializeResultHandler()
            "com.samsung.android.sdk.smp.pushRegistrationResult" -> PushRegistrationResultCommand()
            Intent.ACTION_MY_PACKAGE_REPLACED -> PackageReplacedHandler()

            else -> NoActionHandler()
        }
    }
}
