/*
 * Checks that Bluetooth is usable before pairing. If the first check passes, it advances at once;
 * otherwise it shows a spinner and checks once more after a delay. A second failure shows a
 * Bluetooth error popup, makes the splash visible again and calls stateError. Dismissing the popup
 * finishes the activity.
 */
package com.samsung.android.samsungpay.gear.ui.provisioning.state

import android.os.Handler
import android.os.Looper
import com.samsung.android.samsungpay.gear.common.util.BTConnectionUtil
import com.samsung.android.samsungpay.gear.ui.provisioning.DataContainerForProvisioningState
import unnamed.ConnectionErrorDialogHelper
import unnamed.DialogCallback
import unnamed.GearManagerChecker
import unnamed.Logger2

internal class ProvisioningStateBTConnectionCheck(dataContainer: DataContainerForProvisioningState) :
        ProvisioningStatePrototype(dataContainer) {

    companion object {
        private const val TAG = "ProvisioningStateBTConnectionCheck"
    }

    override fun name(): String {
        return "ProvisioningStateBTConnectionCheck"
    }

    override fun runState(fromState: ProvisioningStatePrototype?) {
        process()
    }

    private fun process() {
        // The delayed retry is posted before the spinner is shown; the posted block dismisses the
        // spinner again.
        if (!isBTOn(BTConnectionUtil.checkBTConnectionWithoutPopup())) {
            retryAfter()
            showCircleProgress()
        } else {
            runToNextState()
        }
    }

    private fun retryAfter() {
        // Runs on the main looper after getWaitTime milliseconds; only one retry is made, with no
        // loop.
        Handler(Looper.getMainLooper()).postDelayed({
            kotlin.run {
                dismissCircleProgress()
                val cond = BTConnectionUtil.checkBTConnectionWithoutPopup()
                if (!isBTOn(cond)) {
                    showEnableBTDialog(cond)
                    stateError()
                } else {
                    runToNextState()
                }
            }
        }, getWaitTime())
    }

    private fun showEnableBTDialog(btCondition: Int) {
        Logger2.logInfo(TAG, "connection state = $btCondition")
        val activity = dataContainer.activity
        ConnectionErrorDialogHelper.showBluetoothErrorPopup(activity, btCondition, object : DialogCallback {
            override fun onConfirm() {
            }

            override fun onCancel() {
            }

            override fun onDismiss() {
                activity.finish()
            }
        })
        dataContainer.controller.setSplashVisible(true)
    }

    val handler = Handler(Looper.getMainLooper())

    /**
     * Conditions above -4001 count as on: -4000 passes, while -4001 and lower fail.
     */
    internal fun isBTOn(condition: Int) = condition > -4001

    fun runToNextState() {
        val next = next()
        Logger2.logInfo(TAG, "next is ${next.name()}")
        next.run(this)
    }

    /**
     * The delay is 5000 ms when the WearOS plugin check is true and 15000 ms otherwise.
     */
    internal fun getWaitTime(): Long {
        return if (GearManagerChecker.isActivatedWearOSPlugin()) {
            5000L
        } else 15000L
    }
}
