/*
 * Gates provisioning on the application's init status. When the status is OK it logs the next
 * state's name and runs it; otherwise it reports a state error.
 */
package com.samsung.android.samsungpay.gear.ui.provisioning.state

import com.samsung.android.samsungpay.gear.common.SamsungPayCommonApplication
import com.samsung.android.samsungpay.gear.ui.provisioning.DataContainerForProvisioningState
import unnamed.WpLogger

class ProvisioningStateSecurityCheck(dataContainer: DataContainerForProvisioningState) :
    ProvisioningStatePrototype(dataContainer) {
    override fun runState(previousState: ProvisioningStatePrototype?) {
        if (SamsungPayCommonApplication.getStatus() == SamsungPayCommonApplication.InitStatus.OK) {
            runToNext()
        } else {
            stateError()
        }
    }

    fun runToNext() {
        val nextState = next()
        WpLogger.logInfo(TAG, "Next is " + nextState.name())
        nextState.run(this)
    }

    /**
     * Base error handling runs first, then this state logs.
     */
    override fun stateError() {
        super.stateError()
        WpLogger.logDebug(TAG, "security check error")
    }

    override fun name(): String {
        return "SecurityCheck"
    }

    companion object {
        private const val TAG = "ProvisioningStateSecurityCheck"
    }
}
