/*
 * Initializes the push token updater with the application context, then at once looks up the next
 * provisioning state, logs that state's name and runs it with this state passed as its origin,
 * without waiting for any result.
 */
package com.samsung.android.samsungpay.gear.ui.provisioning.state

import com.samsung.android.samsungpay.gear.meditator.MediatorHolder
import com.samsung.android.samsungpay.gear.ui.provisioning.DataContainerForProvisioningState
import unnamed.PushTokenUpdater
import unnamed.WpLogger

internal class ProvisioningStatePushIdCheck(dataContainer: DataContainerForProvisioningState) :
    ProvisioningStatePrototype(dataContainer) {

    override fun name() = "ProvisioningStatePushIdCheck"

    override fun runState(fromState: ProvisioningStatePrototype?) {
        PushTokenUpdater().initSmp(MediatorHolder.getApplicationContext())
        runToNextState()
    }

    fun runToNextState() {
        val next = next()
        WpLogger.logInfo(name() , "next is ${next.name()}")
        next.run(this)
    }
}
