/*
 * Opens ESEDataCheckActivity and passes its result code and data to one callback fixed when the
 * launcher is registered. Because the receiver is set in setupLauncher, showEseDataCheck needs
 * only a context and can be called repeatedly with the same callback.
 */
package com.samsung.android.samsungpay.gear.ui.provisioning.launchers

import android.content.Context
import android.content.Intent

import androidx.activity.ComponentActivity

import com.samsung.android.samsungpay.gear.ui.provisioning.ESEDataCheckActivity

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult as StartActivityForResultContract
import androidx.activity.result.ActivityResultLauncher
import unnamed.WpLogger

class ESEDataCheckLauncher {
    companion object {
        private const val TAG = "ESEDataCheckLauncher"
    }

    private var callback: ILauncherCallback? = null
    private var launcher: ActivityResultLauncher<Intent>? = null

    fun setupLauncher(activity: ComponentActivity, callback: ILauncherCallback) {
        // Stored before registering; the result lambda reads this field only when a result
        // arrives, so it reaches whatever callback is held at that moment.
        this.callback = callback
        launcher = activity.registerForActivityResult(
            StartActivityForResultContract()
        ) { result ->
            this.callback?.onResult(result.resultCode, result.data)
        }
    }

    fun showEseDataCheck(context: Context) {
        // Only warns; the null-safe launch below then skips starting the activity.
        if (launcher == null) {
            WpLogger.logWarning(TAG, "Launcher was not set yet")
        }

        val intent = Intent(context, ESEDataCheckActivity::class.java)

        launcher?.launch(intent)
    }
}
