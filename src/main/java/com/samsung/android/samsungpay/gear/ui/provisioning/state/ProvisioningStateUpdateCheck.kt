/*
 * Provisioning step that asks the update manager whether companion apps need updating before the
 * flow moves on. runState reads the appVersionCheck property, and its getter does the work. On a
 * Wear OS only setup the getter advances at once. Otherwise it shows a progress indicator and
 * starts an asynchronous query with a listener bound to this state. When results arrive, the
 * listener hides the progress and then either leaves the flow paused behind an update dialog or
 * calls runToNextState itself. On failure it marks the state as an error instead of advancing.
 */
package com.samsung.android.samsungpay.gear.ui.provisioning.state

import android.app.Activity
import com.samsung.android.samsungpay.gear.R
import com.samsung.android.samsungpay.gear.common.provider.WearableProviderManager
import com.samsung.android.samsungpay.gear.common.update.AppStoreVersionManager
import com.samsung.android.samsungpay.gear.common.update.AppType
import com.samsung.android.samsungpay.gear.common.update.SpayUpdateManager
import com.samsung.android.samsungpay.gear.common.update.SpayUpdateManagerBase
import com.samsung.android.samsungpay.gear.ui.provisioning.DataContainerForProvisioningState
import unnamed.ActivityUtil
import unnamed.DialogBuilder
import unnamed.GearManagerChecker
import unnamed.WpLogger

class ProvisioningStateUpdateCheck(dataContainer: DataContainerForProvisioningState) :
    ProvisioningStatePrototype(dataContainer) {
    override fun name(): String {
        return "ProvisioningStateUpdateCheck"
    }

    override fun runState(fromState: ProvisioningStatePrototype?) {
        // Reading the property runs its getter; the resulting Unit value is discarded.
        appVersionCheck
    }

    /**
     * Getter-only Unit property that acts as a method: each read repeats the check and starts a
     * new query.
     */
    private val appVersionCheck: Unit
        get() {
            WpLogger.logAsVerbose(name(), "Check to app version")
            // Wear OS only setups skip the update query and go straight to the next state without
            // showing progress.
            if (WearableProviderManager.getInstance().isWearOsOnly) {
                runToNextState()
                return
            }
            WpLogger.logInfo(name(), "getAppVersionCheck p")
            showCircleProgress()
            // The app types queried depend on the plugin check: only an explicit FALSE picks CA
            // and WATER, while TRUE or null picks CA and TPK.
            SpayUpdateManager.getAvailableUpdates(
                if (java.lang.Boolean.FALSE == GearManagerChecker.isActivatedTizenOSPlugin()) arrayOf(
                    AppType.CA,
                    AppType.WATER
                ) else arrayOf(AppType.CA, AppType.TPK),
                ProvisioningIntroUpdateResultListenerImpl(this)
            )
        }

    /**
     * Receives the update query result, holding the owning state and its activity, which are
     * captured once at construction.
     */
    class ProvisioningIntroUpdateResultListenerImpl(callbackOwner: ProvisioningStateUpdateCheck) :
        SpayUpdateManagerBase.ResultsListener {
        private val callback: ProvisioningStateUpdateCheck
        val activity: Activity
        override fun onSuccess(hasUpdate: Boolean, appInfo: Array<AppStoreVersionManager.AppInfo?>?) {
            WpLogger.logInfo("ProvisioningIntroUpdateResultListenerImpl", "getAppVersionCheck, onSuccess")
            callback.dismissCircleProgress()
            // With an update, the helper's result decides: true means a dialog is up and the
            // lambda passed to it advances the flow, so this method returns to avoid advancing
            // twice; false falls through and advances now.
            if (hasUpdate) {
                val isActivityLive =
                    SpayUpdateManager.showUpdateDialogIfNecessary(activity, true) { callback.runToNextState() }
                if (isActivityLive) {
                    // show Alert Dialog and wait user's interaction.
                    WpLogger.logInfo(
                        "ProvisioningIntroUpdateResultListenerImpl",
                        "waiting confirm for update, statePause"
                    )
                    return
                }
            }
            // Reached when there is no update or when no dialog was shown.
            callback.runToNextState()
        }

        override fun onFail(error: String) {
            WpLogger.logInfo("ProvisioningIntroUpdateResultListenerImpl", "getAppVersionCheck, onFail")
            // The state is flagged as failed before the progress is hidden, and this path does not
            // advance.
            callback.stateError()
            callback.dismissCircleProgress()

            if (!ActivityUtil.isAlive(activity)) {
                callback.showCircleProgress()
                activity.runOnUiThread { showNetworkErrorDialog(activity) }
            }
        }

        /**
         * The dialog is not cancelable, so only the OK button can close it, and that button
         * finishes the activity; dismissal also hides the progress shown before it.
         */
        private fun showNetworkErrorDialog(activity: Activity) {
            val ad = DialogBuilder(activity)
                .setOnDismissListener { callback.dismissCircleProgress() }
                .setTitle(R.string.CONNECTION_ERROR_TITLE)
                .setMessage(R.string.CONNECTION_ERROR_MSG)
                .setPositiveButton(
                    R.string.ok_dialog_button
                ) { dialog, which -> activity.finish() }
                .create()
            ad.setCanceledOnTouchOutside(false)
            ad.setCancelable(false)
            ad.show()
        }

        init {
            this.callback = callbackOwner
            activity = callbackOwner.dataContainer.activity
        }
    }

    /**
     * Resolves the following state through next() and runs it, passing this state as the one it
     * came from.
     */
    fun runToNextState() {
        val next = next()
        WpLogger.logInfo(name(), "next is " + next.name())
        next.run(this)
    }


}
