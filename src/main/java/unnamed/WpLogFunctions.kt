@file:JvmName("WpLogFunctions")

package unnamed

/*
 * The "[WP]" log calls of WpLogger and the mode checks, as functions for the Kotlin code of
 * this package.
 */

fun logVerbose(tag: String?, message: String?) = WpLogger.logVerbose(tag, message)

fun logDebug(tag: String?, message: String?) = WpLogger.logDebug(tag, message)

fun logInfo(tag: String?, message: String?) = WpLogger.logInfo(tag, message)

fun logWarning(tag: String?, message: String?) = WpLogger.logWarning(tag, message)

fun logAsVerbose(tag: String?, message: String?) = WpLogger.logAsVerbose(tag, message)

/** The app runs against the mock watch (see MockModeChecker). */
fun isMockMode(): Boolean = MockModeChecker.isMockMode()

/** The active watch plugin is a Wear OS one (see GearManagerChecker). */
fun isActivatedWearOSPlugin(): Boolean = GearManagerChecker.isActivatedWearOSPlugin()
