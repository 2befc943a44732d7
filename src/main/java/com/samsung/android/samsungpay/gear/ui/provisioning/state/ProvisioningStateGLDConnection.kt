/*
 * Makes sure a server URL is known before provisioning continues, fetching it through a GLD
 * request when PropertyStore2 holds none. If the URL is already set, control passes straight to
 * the next state. Otherwise network variables are initialised and ProvGLD is called with a
 * ProvGLDCallback that points back to this state. On success the callback advances the flow. On
 * failure it marks the state as an error and shows the network dialog. With no network at all the
 * dialog appears without stateError being called.
 */
package com.samsung.android.samsungpay.gear.ui.provisioning.state

import com.samsung.android.samsungpay.gear.common.network.CommonNetworkUtil
import com.samsung.android.samsungpay.gear.common.network.internal.NetworkVariable
import com.samsung.android.samsungpay.gear.common.provisioning.ProvGLD
import com.samsung.android.samsungpay.gear.common.serverinterface.data.ResultInfo
import com.samsung.android.samsungpay.gear.common.util.ServiceUtil
import com.samsung.android.samsungpay.gear.ui.provisioning.DataContainerForProvisioningState
import unnamed.PropertyStore2
import unnamed.WpLogger

class ProvisioningStateGLDConnection(
    dataContainer: DataContainerForProvisioningState
) : ProvisioningStatePrototype(dataContainer) {
    override fun name(): String {
        return "ProvisioningStateGLDConnection"
    }

    override fun runState(fromState: ProvisioningStatePrototype?) {
        checkGLD()
    }

    /**
     * Gets the successor from next() and runs it with this state passed as fromState, so the next
     * state knows where it came from.
     */
    fun runToNextState() {
        val next = next()
        WpLogger.logInfo(TAG, "next is ${next.name()}")
        next.run(this)
    }

    private fun checkGLD() {
        // Server URL already known: no GLD lookup needed
        if (PropertyStore2.instance.serverUrl.isNotEmpty()) {
            runToNextState()
            return
        }

        // Network variables are initialised only on this path, just before the GLD request that
        // needs them.
        NetworkVariable.initNetworkVariable()
        requestGLDServer(ProvGLDCallback(this))
    }

    internal fun requestGLDServer(listener: ProvGLD.Listener) {
        val activity = dataContainer.activity
        WpLogger.logAsVerbose(TAG, "requestGLDServer")

        // When offline, only the dialog is shown; unlike onFail, stateError is not called here.
        if (CommonNetworkUtil.isNetworkAvailable(activity.applicationContext)) {
            ProvGLD(activity.applicationContext, listener).requestGLD(getCountryIso())
        } else {
            // Error
            showNetworkErrorDialog()
        }
    }

    fun getCountryIso(): String {
        return ServiceUtil.getCountryIso(dataContainer.activity)
    }

    /**
     * Holds a reference to the owning state so asynchronous GLD results can either advance the
     * flow or report an error.
     */
    class ProvGLDCallback(private val callbackOwner: ProvisioningStateGLDConnection): ProvGLD.Listener {
        override fun onFail(result: ResultInfo) {
            WpLogger.logInfo(TAG, "GLD - onFailed")
            // stateError runs before the dialog is shown, so the state is already flagged when the
            // user sees the error.
            callbackOwner.stateError()
            callbackOwner.showNetworkErrorDialog()
        }

        override fun onSuccess() {
            WpLogger.logInfo(TAG, "GLD - onComplete")
            callbackOwner.runToNextState()
        }
    }

    companion object {
        private const val TAG = "ProvisioningStateGLDConnection"
    }
}
