/*
 * Asks the system to turn on Bluetooth through an activity-result launcher and relays the outcome
 * to a callback supplied with each request; setupLauncher must be called before turnOnBT.
 */
package com.samsung.android.samsungpay.gear.ui.provisioning.launchers

import android.bluetooth.BluetoothAdapter
import android.content.Intent

import androidx.activity.ComponentActivity

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult as StartActivityForResultContract
import androidx.activity.result.ActivityResultLauncher

class BTLauncher {
    /**
     * Overwritten by each turnOnBT call, so only the latest caller is notified.
     */
    private var callback: ILauncherCallback? = null
    private var launcher: ActivityResultLauncher<Intent>? = null

    fun setupLauncher(activity: ComponentActivity) {
        launcher = activity.registerForActivityResult(
            StartActivityForResultContract()
        ) { result ->
            callback?.onResult(result.resultCode, result.data)
        }
    }

    fun turnOnBT(callback: ILauncherCallback) {
        this.callback = callback

        val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)

        // Does nothing, and logs nothing, when setupLauncher was not called first.
        launcher?.launch(intent)
    }
}
