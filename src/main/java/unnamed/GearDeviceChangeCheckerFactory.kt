package unnamed

import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector

/**
 * Picks how the info of an attached watch is handled: a Korean watch (accessory mode) is checked
 * for a change of device by its serial number (GearDeviceChangeChecker); for other watches the
 * change is found by the hello exchange, so the info is only applied.
 */
object GearDeviceChangeCheckerFactory {
    fun getGearDeviceChangeChecker(krGear: CountryISOSelector.Result): MapCommandHandler =
        if (krGear == CountryISOSelector.Result.TRUE) {
            GearDeviceChangeChecker()
        } else {
            MapCommandHandler { _, map -> SpayCommonUtils.applyDeviceInfo(map) }
        }
}
