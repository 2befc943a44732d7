/*
 * Entry state of provisioning: clears the container's stateReady flag, then immediately runs the
 * next state with itself as the previous state.
 */
package com.samsung.android.samsungpay.gear.ui.provisioning.state

import com.samsung.android.samsungpay.gear.ui.provisioning.DataContainerForProvisioningState

class ProvisioningStateStarter(data: DataContainerForProvisioningState) :
    ProvisioningStatePrototype(data) {
    override fun runState(previousState: ProvisioningStatePrototype?) {
        dataContainer.stateReady = false
        next().run(this)
    }

    override fun name(): String {
        return "Starter"
    }
}
