/*
 * Makes provisioning wait for a companion app install. runState asks AppStoreVersionManager for
 * the latest WATER or TPK version, depending on whether the Tizen OS plugin is activated. The
 * result listener shows an install prompt on the UI thread. Tapping the prompt starts the download
 * and registers installStatusReceiver. The receiver passes each status id to onUpdateAppsState,
 * which updates the splash screen or advances to the next state.
 */
package com.samsung.android.samsungpay.gear.ui.provisioning.state

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import com.samsung.android.samsungpay.gear.R
import com.samsung.android.samsungpay.gear.common.update.AppStoreVersionManager
import com.samsung.android.samsungpay.gear.common.update.AppType
import com.samsung.android.samsungpay.gear.common.update.DownloadAndInstallServiceHelper
import com.samsung.android.samsungpay.gear.ui.provisioning.DataContainerForProvisioningState
import unnamed.ActivityUtil
import unnamed.GearManagerChecker
import unnamed.LocalBroadcastHelper
import unnamed.PropertyStore2
import androidx.work.WorkManager
import unnamed.WpLogger

class ProvisioningStateTPKForceInstalling(data: DataContainerForProvisioningState) :
    ProvisioningStatePrototype(data) {
    private var installState: Int = -1
    /**
     * Intents missing AppType or status_id are dropped; of the rest, only ACTION_INSTALLING_STATUS
     * is handled.
     */
    private val installStatusReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val statusId = intent.getIntExtra("status_id", -1)
            val type = intent.getStringExtra("AppType")
            if (TextUtils.isEmpty(type) || statusId == -1) return
            val action = intent.action
            if (TextUtils.equals(action, "ACTION_INSTALLING_STATUS")) {
                onUpdateAppsState(statusId, intent.extras)
                WpLogger.logInfo(
                    TAG,
                    "onReceive ACTION_INSTALLING_STATUS APP_TYPE = $type STATUS_ID= $statusId"
                )
            }
        }
    }

    /**
     * The choice is binary: WATER when the Tizen OS plugin is not activated, TPK otherwise. The
     * log line runs right after the request is sent, before any result.
     */
    private fun checkTPKisDownloadable() {
        val type =
            if (!GearManagerChecker.isActivatedTizenOSPlugin()) AppType.WATER else AppType.TPK

        val callbackOwner = this
        val listener = ProvisioningIntroAppStoreVersionResultListenerImpl(callbackOwner)
        AppStoreVersionManager.getInstance().getLatestVersion(type, listener)
        WpLogger.logInfo(TAG, "onComplete : request Success")
    }

    class ProvisioningIntroAppStoreVersionResultListenerImpl(val callbackOwner: ProvisioningStateTPKForceInstalling) :
        AppStoreVersionManager.ResultListener {
        override fun onSuccess(hasUpdate: Boolean, aInfo: AppStoreVersionManager.AppInfo?) {
            val activity = callbackOwner.dataContainer.activity
            // The result is posted to the UI thread. If the activity is finishing by then, nothing
            // is shown.
            activity!!.runOnUiThread(Runnable {
                if (ActivityUtil.isActivityFinishing(callbackOwner.dataContainer.activity)) return@Runnable
                // A null app info counts as a network failure: an error dialog followed by
                // stateError, which in this class only logs.
                if (aInfo == null) {
                    callbackOwner.showNetworkErrorDialog()
                    callbackOwner.stateError()
                    return@Runnable
                }
                callbackOwner.dataContainer.controller.showInstallPrompt(
                    { v -> callbackOwner.startInstall(aInfo) },
                    aInfo
                )
            })
        }

        /**
         * Unlike the null-info path, this path shows the dialog without calling stateError.
         */
        override fun onFail(error: String) {
            WpLogger.logDebug(TAG, "onValidityTimeout - $error")
            callbackOwner.showNetworkErrorDialog()
        }
    }

    /**
     * Handles status 2, 3, 4 and 5; any other id is only stored in installState. Example: status 4
     * with current_file_size 52 shows splash progress 52. The Long is truncated to Int by toInt().
     */
    private fun onUpdateAppsState(statusId: Int, bundle: Bundle?) {
        val activity = dataContainer.activity
        installState = statusId
        when (statusId) {
            2 -> runToNextState()
            // Cancels the unique "update_download" work, prunes finished work, then shows
            // indeterminate progress (-1) with the installing message.
            5 -> {
                WorkManager.getInstance(activity).cancelUniqueWork("update_download")
                WorkManager.getInstance(activity).pruneWork()
                dataContainer.controller.showSplashProgress(-1)
                dataContainer.controller.showSplashMessage(R.string.installing)
            }
            4 -> {
                if (bundle == null) return
                val progress = bundle.getLong("current_file_size").toInt()
                dataContainer.controller.showSplashProgress(progress)
            }
            // Switches the splash to the unsupported message view and overwrites the stored
            // payment mode with an empty string.
            3 -> {
                dataContainer.controller.switchSplashView(R.id.unsupported_msg)
                PropertyStore2.instance.setPaymentMode("")
            }
        }
    }

    /**
     * Registered through LocalBroadcastHelper, so only local broadcasts reach the receiver. This
     * happens only after startInstall.
     */
    private fun registerBroadcastReceiver(activity: Activity?) {
        val intentFilter = IntentFilter()
        intentFilter.addAction("ACTION_INSTALLING_STATUS")
        LocalBroadcastHelper.getInstance(activity).registerReceiver(installStatusReceiver, intentFilter)
    }

    private fun runToNextState() {
        WpLogger.logInfo(TAG, "do pairing Again")
        next().run(this)
    }

    /**
     * installState is set to 1 before the download starts; the receiver is registered after it.
     */
    private fun startInstall(aInfo: AppStoreVersionManager.AppInfo?) {
        val activity = dataContainer.activity
        installState = 1
        DownloadAndInstallServiceHelper.startDownload(activity, aInfo)
        registerBroadcastReceiver(activity)
    }

    override fun name(): String {
        return "ProvisioningStateTPKForceInstalling"
    }

    override fun runState(previousState: ProvisioningStatePrototype?) {
        checkTPKisDownloadable()
    }

    /**
     * Overrides without calling super, so an error in this state is only logged.
     */
    override fun stateError() {
        WpLogger.logVerbose(TAG, "state is error")
    }

    companion object {
        private const val TAG = "ProvisioningStateTPKForceInstalling"
    }
}
