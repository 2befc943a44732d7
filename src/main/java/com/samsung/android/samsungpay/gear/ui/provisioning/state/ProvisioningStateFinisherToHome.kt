/*
 * Ends provisioning by asking the controller to show the intro-end screen, passing a callback that
 * opens the home screen, and then calling moveToHomeScreen directly.
 */
package com.samsung.android.samsungpay.gear.ui.provisioning.state

import com.samsung.android.samsungpay.gear.ui.provisioning.DataContainerForProvisioningState

internal class ProvisioningStateFinisherToHome (
    dataContainer: DataContainerForProvisioningState
) : ProvisioningStatePrototype(dataContainer) {
    override fun name(): String {
        return "ProvisioningStateFinisher"
    }

    override fun runState(fromState: ProvisioningStatePrototype?) {
        dataContainer.controller.showIntroEnd {
            dataContainer.controller.moveToHomeScreen()
        }
        dataContainer.controller.moveToHomeScreen()
    }

    companion object
}
