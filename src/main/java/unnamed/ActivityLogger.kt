/*
 * Records feature-use events when survey mode is on, by packing an app id, feature name, optional
 * extra and optional numeric value into ContentValues and broadcasting them in an intent aimed at
 * one fixed provider package. The shorter overloads fill in the companion app's package as the app
 * id. The overload without a value sends the event from a new thread, while the value-taking
 * overload runs on the caller's thread.
 */
package unnamed

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.text.TextUtils

/**
 * This class is to log the user info in survey mode
 */
class ActivityLogger {
    companion object {
        private val TAG = ActivityLogger.javaClass.simpleName
        /**
         * A null extra means "no extra": TextUtils.equals against it is true only for null, so
         * only then is the "extra" key left out.
         */
        private val NO_EXTRA = null

        @JvmStatic
        @JvmOverloads
        fun insertLog(ctx: Context?, feature: String, extra: String? = NO_EXTRA) {
            Thread { insertLog(ctx, NotificationAction.PACKAGE_NAME_COMPANION_APP, feature, extra, -1L) }.start()
        }

        @JvmStatic
        @JvmOverloads
        fun insertLog(ctx: Context?, feature: String, extra: String? = NO_EXTRA, value: Long) {
            insertLog(ctx, NotificationAction.PACKAGE_NAME_COMPANION_APP, feature, extra, value)
        }

        @JvmStatic
        fun insertLog(ctx: Context?, appId: String, feature: String, extra: String?, value: Long) {
            if (isEnableSurveyMode()) {
                try {
                    val values = ContentValues()
                    values.put("app_id", appId)
                    values.put("feature", feature)
                    if (!TextUtils.equals(extra, NO_EXTRA)) {
                        values.put("extra", extra)
                    }
                    // -1 means "no value", so a real value of -1 is never stored; a value of 5
                    // adds "value"=5.
                    if (value != -1L) {
                        values.put("value", value)
                    }
                    val intent = Intent()
                    intent.action = "com.samsung.android.providers.context.log.action.USE_APP_FEATURE_SURVEY"
                    intent.putExtra("data", values)
                    intent.setPackage("com.samsung.android.providers.context")
                    Logger.logInfo(TAG, "Logging $appId, $feature, $extra")
                    // With a null context, the event is only written to the local log and is not
                    // broadcast.
                    if (ctx != null) {
                        ctx.sendBroadcast(intent)
                    }
                } catch (e: Exception) {
                    Logger.logDebug(TAG, "Error while using insertLog")
                    Logger.logDebug(TAG, e.toString())
                }
            }
        }

        private fun isEnableSurveyMode(): Boolean {
            return false
        }
    }
}
