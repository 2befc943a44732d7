/*
 * Checks that the wearable host plugin is installed and is the active match before provisioning
 * continues. The check runs as nested callbacks: the plugin type is refreshed, the provider
 * delegate is ensured, and then hasGearManager reports a PluginState. PluginNotFound flags an
 * error and offers to install the plugin. PluginNotMatch flags an error and asks the user to
 * reconnect. Any other state advances to next(). Both dialogs are skipped if the activity is
 * finishing and cannot be cancelled, so one of their buttons must be pressed. The buttons record
 * logBigData events and then open the store listing or finish the activity.
 */
package com.samsung.android.samsungpay.gear.ui.provisioning.state

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import com.samsung.android.samsungpay.gear.R
import com.samsung.android.samsungpay.gear.common.provider.WearableProviderManager
import com.samsung.android.samsungpay.gear.ui.provisioning.DataContainerForProvisioningState
import unnamed.ActivityUtil
import unnamed.DialogBuilder
import unnamed.GearManagerChecker
import unnamed.GearManagerChecker.PluginState
import unnamed.SpayCommonUtils
import unnamed.WpLogger

internal class ProvisioningStateHostManagerCheck (
    dataContainer: DataContainerForProvisioningState
): ProvisioningStatePrototype(dataContainer) {
    override fun name(): String {
        return "HostManagerCheck"
    }

    override fun runState(fromState: ProvisioningStatePrototype?) {
        verifyWearablePlugin()
    }

    fun runToNextState() {
        val next = next()
        WpLogger.logInfo(TAG, "Next is ${next.name()}")
        next.run(this)
    }

    private fun verifyWearablePlugin() {
        val activity = dataContainer.activity
        // The order matters: the plugin type is updated first, so ensureDelegate and
        // hasGearManager see the refreshed value.
        GearManagerChecker.updatePluginType(activity.applicationContext) {
            WearableProviderManager.getInstance().ensureDelegate(false)
            GearManagerChecker.hasGearManager(dataContainer.activity.applicationContext) { hasGearPlugin ->
                when (hasGearPlugin) {
                    // Error
                    PluginState.PluginNotFound -> {
                        WpLogger.logInfo(TAG, "Device needs to install the GearManager")
                        stateError()
                        showPluginRequiredDialog()
                    }
                    PluginState.PluginNotMatch -> {
                        WpLogger.logInfo(TAG, "Active plugin is not matched")
                        stateError()
                        showPluginReconnectDialog()
                    }
                    else -> {
                        runToNextState()
                    }
                }
            }
        }
    }

    private fun openMarketplace(activity: Activity) {
        SpayCommonUtils.logBigData("002", "0012", -1L, null)
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            val active = GearManagerChecker.getActivePlugin()
            intent.data = Uri.parse("market://details?id=$active")
            // NEW_TASK lets the store open as its own task, separate from this activity's stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        } catch (e: Exception) {
            WpLogger.logDebug(TAG, "Exception : $e")
        }
    }

    fun showPluginRequiredDialog() {
        val activity = dataContainer.activity
        // If the activity is finishing, no dialog is shown, and the state stays in error with
        // nothing further happening.
        if (ActivityUtil.isActivityFinishing(activity)) {
            return
        }

        val alertDialogBuilder = DialogBuilder(activity).apply {
            setTitle(R.string.install_app_title)
            setMessage(R.string.install_app_msg)
            setPositiveButton(R.string.install_gear_manager_positive_button) {
                    _: DialogInterface?,
                    _: Int -> openMarketplace(activity)
            }
            setNegativeButton(R.string.cancel_dialog_button) {
                    _: DialogInterface?,
                    _: Int -> closeActivity(activity)
            }
        }

        val alertDialogCreate = alertDialogBuilder.create()
        // Making the dialog non-cancelable prevents back or outside taps from dismissing it and
        // leaving the flow stuck.
        alertDialogCreate.setCancelable(false)
        alertDialogCreate.show()
    }

    /**
     * Logs the cancel event before finishing, which ends the provisioning screen.
     */
    private fun closeActivity(activity: Activity) {
        SpayCommonUtils.logBigData("002", "0011", -1L, null)
        activity.finish()
    }

    /**
     * Offers only an OK button, which logs, dismisses and finishes the activity, so a plugin
     * mismatch always ends this screen.
     */
    fun showPluginReconnectDialog() {
        val activity = dataContainer.activity
        if (ActivityUtil.isActivityFinishing(activity)) {
            return
        }

        val alertDialogBuilder = DialogBuilder(activity).apply {
            setTitle(R.string.wearable_error_title)
            setMessage(R.string.error_reconnect_watch)
            setPositiveButton(R.string.ok) {
                    dialog: DialogInterface,
                    _: Int -> SpayCommonUtils.logBigData("002", "0014", -1L, null)
                dialog.dismiss()
                activity.finish()
            }
        }

        val alertDialogCreate = alertDialogBuilder.create()
        alertDialogCreate.setCancelable(false)
        alertDialogCreate.show()
    }

    companion object {
        private const val TAG = "ProvisioningStateHostManagerCheck"
    }
}
