/*
 * Reads a gear interface version number from the last two characters of a string, and stores the
 * gear version and app init timestamp from an incoming message.
 */
package unnamed

import android.text.TextUtils

class GearInterfaceHelper {

    companion object {
        val TAG = javaClass.simpleName

        @JvmStatic
        fun checkGearInterfaceVersion(gearInterfaceVersion: String?): Int {

            // Returned when no version can be read from the input
            var version = 99999
            try {
                if (gearInterfaceVersion != null && !TextUtils.isEmpty(gearInterfaceVersion)) {
                    // Only the last two characters count: "3.0.12" yields 12, while a
                    // one-character input makes substring throw and "1.5" fails parseInt on ".5";
                    // both failures are logged and leave the default.
                    val lastTwo = gearInterfaceVersion.substring(gearInterfaceVersion.length - 2)
                    version = Integer.parseInt(lastTwo)
                }
            } catch (e: Exception) {
                WpLogger.logDebug(TAG, "checkGearInterfaceVersion : $e")
            }
            return version
        }

        @JvmStatic
        fun saveGearVersionAndInitTimestamp(root: SafeJsonObject) {
            val data = root.getJsonObject(MessageKeys.MSG_DATA)
            val gearVersion = data.getString("version")
            // version_code takes priority over version when present, and the timestamp is stored
            // only if its key exists.
            val gearVersionCode = if (data.has("version_code")) data.getString("version_code") else gearVersion
            GearState.setGearVersion(gearVersionCode)
            if (data.has("app_init_timestamp")) {
                val initTimeStamp = data.getString("app_init_timestamp")
                PropertyUtil.getInstance().setGearInitTimestamp(initTimeStamp)
            }
        }
    }

}
