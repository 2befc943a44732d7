/*
 * Defines the fixed order of provisioning steps. A navigator wraps one current state and, when
 * asked, builds a fresh instance of the step that follows it, using the data container passed in.
 * The companion hands out the first and last steps. A VoidState that only logs closes the chain,
 * so getNext always returns a non-null state.
 */
package com.samsung.android.samsungpay.gear.ui.provisioning.state

import com.samsung.android.samsungpay.gear.ui.provisioning.DataContainerForProvisioningState
import kotlin.jvm.JvmStatic
import unnamed.Logger2

class NavigatorForProvisioningState
    (val current: ProvisioningStatePrototype) {

    companion object {
        /**
         * Returns a new finishing state, the last real step; getNext maps it to VoidState.
         */
        @JvmStatic
        fun getFinisher(data: DataContainerForProvisioningState): ProvisioningStatePrototype {
            return ProvisioningStateFinisherToHome(data)
        }

        /**
         * Returns a new starting state; from it getNext leads to the security check.
         */
        @JvmStatic
        fun getStarter(data: DataContainerForProvisioningState): ProvisioningStatePrototype {
            return ProvisioningStateStarter(data)
        }
    }

    // Terminal placeholder: runState only writes a log line and starts nothing, so the sequence
    // stops here.
    class VoidState(data: DataContainerForProvisioningState) : ProvisioningStatePrototype(data) {
        override fun name(): String {
            return "VoidSate"
        }

        override fun runState(fromState: ProvisioningStatePrototype?) {
            Logger2.logInfo(name(), "DummyState running...from " + fromState)
        }
    }

    // Matches the current state's class with is-checks and returns a new instance of the following
    // step built on the given container, so the navigator keeps nothing beyond current. Example:
    // with current a ProvisioningStateBTConnectionCheck, the result is a new
    // ProvisioningStatePairing.
    fun getNext(dataContainer: DataContainerForProvisioningState): ProvisioningStatePrototype {
        return when {
            current is ProvisioningStateStarter -> ProvisioningStateSecurityCheck(dataContainer)
            current is ProvisioningStateSecurityCheck -> ProvisioningStateHostManagerCheck(dataContainer)
            current is ProvisioningStateHostManagerCheck -> ProvisioningStateWatchInformationCheck(dataContainer)
            current is ProvisioningStateWatchInformationCheck -> ProvisioningStateNetworkOnlineCheck(dataContainer)
            current is ProvisioningStateNetworkOnlineCheck -> ProvisioningStatePushIdCheck(dataContainer)
            current is ProvisioningStatePushIdCheck -> ProvisioningStateGLDConnection(dataContainer)
            current is ProvisioningStateGLDConnection -> ProvisioningStatePermissionCheck(dataContainer)
            current is ProvisioningStatePermissionCheck -> ProvisioningStateEnablerCheck(dataContainer)
            current is ProvisioningStateEnablerCheck -> ProvisioningStateWatchDeviceChangeCheck(dataContainer)
            current is ProvisioningStateWatchDeviceChangeCheck -> ProvisioningStateBTConnectionCheck(dataContainer)
            current is ProvisioningStateBTConnectionCheck -> ProvisioningStatePairing(dataContainer)
            // The forced-install step joins the main path here, so both it and the Bluetooth check
            // lead to pairing.
            current is ProvisioningStateTPKForceInstalling -> ProvisioningStatePairing(dataContainer)
            current is ProvisioningStatePairing -> ProvisioningStateUpdateCheck(dataContainer)
            current is ProvisioningStateUpdateCheck -> ProvisioningStateCheckMultiCountry(dataContainer)
            current is ProvisioningStateCheckMultiCountry -> ProvisioningStateSamsungAccountSignIn(dataContainer)
            current is ProvisioningStateSamsungAccountSignIn -> ProvisioningStateSamsungPaySignIn(dataContainer)
            current is ProvisioningStateSamsungPaySignIn -> ProvisioningStateAcceptTnc(dataContainer)
            current is ProvisioningStateAcceptTnc -> ProvisioningStateESEDataCheck(dataContainer)
            current is ProvisioningStateESEDataCheck -> ProvisioningStateFinisherToHome(dataContainer)
            current is ProvisioningStateFinisherToHome -> VoidState(dataContainer)
            else -> {
                // Any class not listed, including VoidState itself, also yields a VoidState rather
                // than failing.
                return VoidState(dataContainer)
            }
        }
    }
}
