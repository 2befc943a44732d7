/*
 * Compares the serial number in an incoming map with the one kept in GearPreferences and acts on
 * three cases. With nothing stored, the serial and model name are saved and logged. With the same
 * serial, only applyDeviceInfo runs. With a different serial, the new values are saved, a reset
 * flag may be set, old and new values are logged, stored data is cleared and device info is
 * applied.
 */
package unnamed

import android.content.Context
import android.text.TextUtils
import com.samsung.android.samsungpay.gear.common.util.ResetUtil
import com.samsung.android.samsungpay.gear.common.util.SpayGearUtils
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder

/**
 * Checks whether the attached device has changed, based on its serial number.
 */
class GearDeviceChangeChecker : MapCommandHandler {
    override fun handleCommand(context: Context, map: HashMap<String, String>) {
        val TAG = "GearDeviceChangeCheckerKr"
        // Stays empty when the map has no model name, so the empty value is what gets printed and
        // stored below.
        var modelName: String? = ""
        if (map.containsKey("modelName") && !TextUtils.isEmpty(map.get("modelName"))) {
            modelName = map.get("modelName")
            WpLogger.logVerbose(TAG, "Attached device is : $modelName")
        }
        if (map.containsKey("serialNumber") && !TextUtils.isEmpty(map.get("serialNumber"))) {
            val serialNumber = map.get("serialNumber")
            val previousSerialNumber = GearPreferences.getInstance().getGearDeviceSerial()
            // The first sighting stores the values but skips applyDeviceInfo, unlike the other two
            // branches.
            if (TextUtils.isEmpty(previousSerialNumber)) {
                WpLogger.logInfo(TAG, "Previous serial number not stored")
                SpayGearUtils.printChangeGearSerialKR(serialNumber)
                SpayGearUtils.printChangeGearName(modelName)
                GearPreferences.getInstance().setGearDeviceSerial(serialNumber)
                GearPreferences.getInstance().setGearBrandName(modelName)
            } else if (TextUtils.equals(previousSerialNumber, serialNumber)) {
                WpLogger.logInfo(TAG, "Device is not chagned old GSN and new GSN is same")
                SpayCommonUtils.applyDeviceInfo(map)
            } else {
                // Read before the setters below overwrite it, so the logs can still show the old
                // name.
                val previousModelName = GearPreferences.getInstance().getGearBrandName()
                GearPreferences.getInstance().setGearDeviceSerial(serialNumber)
                GearPreferences.getInstance().setGearBrandName(modelName)
                // The reset flag is raised only when the requester reports the application context
                // as unsupported.
                if (!SamsungPayRequester.isSupported(MediatorHolder.getApplicationContext())) {
                    PropertyUtil.getInstance().setGearDeviceReset(true)
                }

                // Show model name of old device, then of new device
                WpLogger.logInfo(
                    TAG, "checkDeviceChange() -----------------------------------------------------------"
                )
                SpayGearUtils.printChangeGearName(previousModelName)
                WpLogger.logInfo(
                    TAG, "checkDeviceChange() ----------------VVVVV--------------------------------------"
                )
                SpayGearUtils.printChangeGearName(modelName)
                WpLogger.logInfo(
                    TAG, "checkDeviceChange() -----------------------------------------------------------"
                )

                // Show serial number of old device, then of new device
                SpayGearUtils.printChangeGearSerialKR(previousSerialNumber)
                WpLogger.logInfo(
                    TAG, "checkDeviceChange() ----------------VVVVV--------------------------------------"
                )
                SpayGearUtils.printChangeGearSerialKR(serialNumber)
                WpLogger.logInfo(
                    TAG, "checkDeviceChange() -----------------------------------------------------------"
                )
                // Clearing happens after the new serial and name are written and before
                // applyDeviceInfo.
                ResetUtil.clearDataWithNoneSet(
                    MediatorHolder.getApplicationContext(),
                    8,
                    false,
                    false,
                    true
                )
                SpayCommonUtils.applyDeviceInfo(map)
            }
        } else {
            // Nothing is stored or applied when the serial is missing or empty.
            WpLogger.logWarning(TAG, "Serial number not found")
        }
    }
}
