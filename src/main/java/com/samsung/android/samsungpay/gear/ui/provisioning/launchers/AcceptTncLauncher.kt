/*
 * Launches AcceptSamsungPayTnCActivity with the terms list wrapped in a TermsListHolder, and
 * forwards the result code and data it returns to the caller's callback. setupLauncher must run
 * first, while the activity can still register for results. showTnC then stores the callback and
 * starts the screen.
 */
package com.samsung.android.samsungpay.gear.ui.provisioning.launchers

import android.content.Context
import android.content.Intent

import androidx.activity.ComponentActivity

import com.samsung.android.samsungpay.gear.ui.provisioning.AcceptSamsungPayTnCActivity
import com.samsung.android.samsungpay.gear.ui.provisioning.ProvisioningTermsAndConditionsUtil
import com.samsung.android.samsungpay.gear.ui.provisioning.TermsListHolder

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult as StartActivityForResultContract
import androidx.activity.result.ActivityResultLauncher
import unnamed.WpLogger

class AcceptTncLauncher {
    companion object {
        private const val TAG = "AcceptTncLauncher"
    }

    /**
     * Replaced on every showTnC call, so only the most recent caller receives the result.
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

    fun showTnC(context: Context, termsList: List<ProvisioningTermsAndConditionsUtil.policyList>, callback: ILauncherCallback) {
        // Without a registered launcher, the warning is logged and the null-safe launch below is
        // skipped, so the callback never fires.
        if (launcher == null) {
            WpLogger.logWarning(TAG, "Launcher was not set yet")
        }

        this.callback = callback

        val intent = Intent(context, AcceptSamsungPayTnCActivity::class.java)
            .putExtra("terms", TermsListHolder(termsList))

        launcher?.launch(intent)
    }
}
