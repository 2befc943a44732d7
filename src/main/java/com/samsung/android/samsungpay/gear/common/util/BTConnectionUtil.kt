/*
 * Reports Bluetooth and companion-link state as an int code without showing any UI. Mock mode and
 * a missing active plugin both return 0 at once. Otherwise an enabled adapter counts as connected
 * through WearableProviderManager when the WearOS plugin is active, or through TransportConfig
 * transport type 2 when it is not. A disabled adapter is sorted into turning on or not enabled.
 */
package com.samsung.android.samsungpay.gear.common.util

import android.bluetooth.BluetoothAdapter
import com.samsung.android.samsungpay.gear.common.provider.WearableProviderManager
import unnamed.GearManagerChecker
import unnamed.MockModeChecker
import unnamed.TransportConfig
import unnamed.WpLogger

class BTConnectionUtil {
    companion object {

        /**
         * @return 0     : BT is enabled and connected with manager app (also in mock mode or without connection info)
         * -4001 : BT is enabled but disconnected with manager app
         * -4002 : BT is turning on
         * -4003 : BT is not enabled otherwise
         * -4004 : BT is not supported
         */
        @Suppress("LocalVariableName")
        @JvmStatic
        fun checkBTConnectionWithoutPopup(): Int {

            var CONNECTED = 0

            if (MockModeChecker.isMockMode()) {
                return CONNECTED
            }

            val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()

            var errorCode = 0
            if (bluetoothAdapter == null) {
                errorCode = -4004
            } else if (bluetoothAdapter.isEnabled) {

                // An empty active plugin name leaves nothing to test the link against, so success
                // is returned rather than -4001.
                if (GearManagerChecker.getActivePlugin().isEmpty()) {
                    WpLogger.logVerbose(BTConnectionUtil::class.java.simpleName, "lack of connection info")
                    return CONNECTED
                }

                var connected = 0

                // Only one of the two link sources is consulted, chosen by the active plugin. The
                // other source is ignored even if it reports a connection.
                if (GearManagerChecker.isActivatedWearOSPlugin()) {
                    if (WearableProviderManager.getInstance().isConnected) {
                        connected = 1

                    }
                } else {
                    if (TransportConfig.hasTransportType(2)) {
                        connected = 1
                    }
                }

                if (connected == 1) {
                    errorCode = CONNECTED
                } else {
                    errorCode = -4001
                }
            } else if (bluetoothAdapter.state == BluetoothAdapter.STATE_TURNING_ON) {
                errorCode = -4002
            } else {
                errorCode = -4003
            }

            return errorCode
        }
    }
}
