/*
 * Provisioning step that checks whether the watch being provisioned is the one used before, by
 * comparing the serial numbers stored in preferences. When the previous serial is empty or matches
 * the current one, the flow advances. A mismatch with a known new serial shows a popup naming both
 * models and marks the state as failed, and a missing new serial just fails. On Wear OS only
 * setups it reads tizenOsCa instead, whose getter requests the CA through the update manager. In
 * test update mode with no stored token, that request first waits on a sign-in callback, and token
 * errors or cancellation end in a blocking session-expired dialog.
 */
package com.samsung.android.samsungpay.gear.ui.provisioning.state

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import com.samsung.android.samsungpay.gear.R
import com.samsung.android.samsungpay.gear.common.provider.WearableProviderManager
import com.samsung.android.samsungpay.gear.common.samsungaccount.SamsungAccountHelper
import com.samsung.android.samsungpay.gear.common.update.SpayUpdateManager
import com.samsung.android.samsungpay.gear.common.util.DebugUtil
import com.samsung.android.samsungpay.gear.ui.provisioning.DataContainerForProvisioningState
import com.samsung.android.samsungpay.gear.ui.provisioning.launchers.SamsungAccountHelperForProvisioning
import unnamed.AccessTokenManager
import unnamed.DialogBuilder
import unnamed.GearPreferences
import unnamed.ResetPopupHelper
import unnamed.WpLogger

class ProvisioningStateWatchDeviceChangeCheck(dataContainer: DataContainerForProvisioningState) :
    ProvisioningStatePrototype(dataContainer) {
    override fun name(): String {
        return "ProvisioningStateWatchDeviceChangeCheck"
    }

    override fun runState(fromState: ProvisioningStatePrototype?) {
        checkGearChange()
    }

    private fun checkGearChange() {
        if (WearableProviderManager.getInstance().isWearOsOnly) {
            WpLogger.logInfo(name(), "Find Tizen OS Watch")
            tizenOsCa
            return
        }
        val prevSerialNumber = GearPreferences.getInstance().prevGearSerialNumber
        val newSerialNumber = GearPreferences.getInstance().serialNumber
        val prevGearModel = GearPreferences.getInstance().prevGearModel
        val newGearModel = GearPreferences.getInstance().gearInfoModel
        // Example: an empty previous serial (nothing stored yet) advances; previous "A" and
        // current "A" advances; previous "A" and current "B" shows the popup; previous "A" and
        // current empty fails without a popup.
        if (TextUtils.isEmpty(prevSerialNumber) || TextUtils.equals(
                newSerialNumber,
                prevSerialNumber
            )
        ) {
            runToNextState()
        } else {
            if (TextUtils.isEmpty(newSerialNumber)) {
                // No new serial number: stop the flow.
                stateError()
            } else {
                // New gear is different with prev. notify user
                ResetPopupHelper.showConnectNewGearPopup(
                    dataContainer.activity,
                    newGearModel,
                    prevGearModel
                )
                // The flow stops here after the popup and does not move to the next state.
                stateError()
            }
        }
    }

    /**
     * Getter-only Unit property read for its side effects; each read may start a CA request or
     * register a login callback.
     */
    private val tizenOsCa: Unit
        private get() {
            // Outside test update mode, or when a token is already stored, control falls through
            // to the direct CA request at the end.
            if (DebugUtil.isTestUpdateMode()) {
                if (AccessTokenManager.getInstance().samsungAccountAccessToken.isEmpty()) {
                    val helper: SamsungAccountHelperForProvisioning =
                        dataContainer.controller.samsungAccountHelper
                    // When signed in, the request waits on the login callback, and the return
                    // keeps the direct request below from also running.
                    if (helper.isSignedIn()) {
                        helper.addLoginCallback(object : SamsungAccountHelper.OnLoginCallback {
                            override fun onComplete(bundle: Bundle) {
                                WpLogger.logInfo(name(), "requestAccessToken onComplete")
                                // On success the CA is requested with the activity from the shared
                                // data container.
                                SpayUpdateManager.getTizenOsCa(dataContainer.activity)
                            }

                            override fun onError(errorCode: Int) {
                                WpLogger.logInfo(name(), "requestAccessToken onError")
                                showSessionExpiredError()
                            }

                            override fun onCancelled() {
                                WpLogger.logInfo(name(), "requestAccessToken onCancelled")
                                showSessionExpiredError()
                            }
                        })
                        return
                    } else {
                        // Test mode without sign-in skips the CA request and advances the flow
                        // instead.
                        WpLogger.logInfo(name(), "getTizenOsCa runToNextState")
                        runToNextState()
                        return
                    }
                }
            }
            // Normal path, reached unless the test-mode branch returned early.
            SpayUpdateManager.getTizenOsCa(dataContainer.activity)
        }

    /**
     * Builds a dialog that only OK can close; OK dismisses it and finishes the activity. The state
     * is marked failed right after the dialog is shown, not when it is dismissed.
     */
    private fun showSessionExpiredError() {
        val activity: Activity = dataContainer.activity
        DialogBuilder(activity).setMessage(R.string.SA_SESSION_EXPIRED_ERROR_MSG)
            .setCanceledOnTouchOutside(false)
            .setCancelable(false)
            .setPositiveButton(
                R.string.ok
            ) { dialog, which ->
                dialog.dismiss()
                activity.finish()
            }
            .show()
        stateError()
    }

    /**
     * Resolves the following state through next() and runs it with this state as the previous one.
     */
    fun runToNextState() {
        val next = next()
        WpLogger.logInfo(name(), "next is " + next.name())
        next.run(this)
    }
}
