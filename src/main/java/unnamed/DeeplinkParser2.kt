package unnamed

import android.content.Context
import android.content.Intent

/**
 * Turns a deep link (the intent that carried it) into the intent of the screen it opens; null
 * when the link opens nothing.
 */
interface DeeplinkParser2 {
    fun getDeeplinkIntent(context: Context, intent: Intent): Intent?
}
