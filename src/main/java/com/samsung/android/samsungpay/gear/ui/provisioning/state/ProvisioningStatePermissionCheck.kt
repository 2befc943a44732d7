/*
 * Makes sure the phone state runtime permissions are granted before provisioning moves on, using
 * the API 33 permission set on Android 13 and later. If the permissions are already held, it
 * advances at once. Otherwise it asks through the controller's permission launcher, then rechecks
 * in the callback and either advances or marks a state error and finishes the activity.
 */
package com.samsung.android.samsungpay.gear.ui.provisioning.state

import android.os.Build
import com.samsung.android.samsungpay.gear.common.util.RuntimePermission
import com.samsung.android.samsungpay.gear.ui.provisioning.DataContainerForProvisioningState
import unnamed.Logger

class ProvisioningStatePermissionCheck(dataContainer: DataContainerForProvisioningState) :
    ProvisioningStatePrototype(dataContainer) {
    private fun checkPermission(): Boolean {
        val has = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            RuntimePermission.hasAllPermissions(dataContainer.activity, RuntimePermission.phoneStatePermissionsApi33)
        } else {
            RuntimePermission.hasAllPermissions(dataContainer.activity, RuntimePermission.phoneStatePermissions)
        }
        Logger.logVerbose(name(), "has permission = $has")
        return has
    }

    override fun runState(fromState: ProvisioningStatePrototype?) {
        if (checkPermission()) {
            runToNextState()
        } else {
            grantPermission()
        }
    }

    fun runToNextState() {
        dataContainer.controller.enterIntroEndState()
        val nextState = next()
        Logger.logInfo(name(), "next is ${nextState.name()}")
        nextState.run(this)
    }

    private fun grantPermission() {
        // Both callback arguments are ignored; only a fresh hasAllPermissions check decides the
        // outcome.
        dataContainer.controller.permissionLauncher.showPermissions(dataContainer.activity) {_,_ ->
            if (checkPermission()) {
                runToNextState()
            } else{
                stateError()
                dataContainer.activity.finish()
            }
        }
    }

    override fun name() = "ProvisioningStatePermissionCheck"
}
