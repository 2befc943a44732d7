/*
 * runState only opens the controller's eSE data check launcher for the current activity and does
 * not advance by itself. The chain moves on when runToNextState is called, which logs the next
 * state's name and runs it with this state as predecessor.
 */
package com.samsung.android.samsungpay.gear.ui.provisioning.state

import com.samsung.android.samsungpay.gear.ui.provisioning.DataContainerForProvisioningState

import unnamed.WpLogger

class ProvisioningStateESEDataCheck(dataContainer: DataContainerForProvisioningState) : ProvisioningStatePrototype(dataContainer) {
    fun runToNextState() {
        val nextState = next()
        WpLogger.logInfo(TAG, "next is ${nextState.name()}")
        nextState.run(this)
    }

    override fun name(): String {
        return TAG
    }

    override fun runState(fromState: ProvisioningStatePrototype?) {
        dataContainer.controller.getEseDataCheckLauncher().showEseDataCheck(dataContainer.activity)
    }

    companion object {
        private const val TAG: String = "ProvisioningStateESEDataCheck"
    }
}
