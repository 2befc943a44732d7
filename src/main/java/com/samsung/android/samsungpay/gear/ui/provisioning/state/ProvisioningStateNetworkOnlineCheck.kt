/*
 * Gates provisioning on network connectivity. SpayCommonUtils.checkWithListener returning true
 * advances immediately. Otherwise progress depends on the listener's callbacks.
 */
package com.samsung.android.samsungpay.gear.ui.provisioning.state

import android.app.Activity
import android.content.Intent
import com.samsung.android.samsungpay.gear.ui.provisioning.DataContainerForProvisioningState
import unnamed.LocalBroadcastHelper
import unnamed.RetryCallback
import unnamed.SpayCommonUtils
import unnamed.WpLogger

class ProvisioningStateNetworkOnlineCheck (
    dataContainer: DataContainerForProvisioningState
) : ProvisioningStatePrototype(dataContainer) {
    override fun name(): String {
        return "ProvisioningStateNetworkOnlineCheck"
    }

    override fun runState(fromState: ProvisioningStatePrototype?) {
        // The listener is created with the current activity, so later retries recheck against that
        // same activity.
        if (SpayCommonUtils.checkWithListener(dataContainer.activity, ProvisioningIntroNetworkErrorDialogListenerImpl(dataContainer.activity))) {
            runToNextState()
        }
    }

    fun runToNextState() {
        val next = next()
        WpLogger.logInfo(name(), "Next is ${next.name()}")
        next.run(this)
    }

    inner class ProvisioningIntroNetworkErrorDialogListenerImpl(private val activity: Activity?) : RetryCallback {

        /**
         * Retry repeats the check with this same listener, so a repeated failure cycles through
         * the same callbacks until it passes. A null activity does nothing.
         */
        override fun onRetry() {
            activity?.let {
                if (SpayCommonUtils.checkWithListener(it, this@ProvisioningIntroNetworkErrorDialogListenerImpl)) {
                    runToNextState()
                }
            }
        }

        /**
         * Cancel sends a local "system.exit" broadcast rather than finishing the activity
         * directly.
         */
        override fun onCancel() {
            activity?.let {
                LocalBroadcastHelper.getInstance(it).sendBroadcast(Intent("system.exit"))
            }
        }

        /**
         * Confirm and dismiss are deliberately empty, so only retry and cancel affect the flow.
         */
        override fun onConfirm() {

        }

        override fun onDismiss() {

        }

    }
}
