/*
 * Bundles the activity and controller with mutable provisioning state, a readiness flag and an
 * optional action callback; as a data class, equality and copy look only at activity and
 * controller.
 */
package com.samsung.android.samsungpay.gear.ui.provisioning

import android.app.Activity

import com.samsung.android.samsungpay.gear.ui.provisioning.state.IStateActionCallback

data class DataContainerForProvisioningState(val activity: Activity, val controller: ProvisioningController) {
    val provisioningInfo: ProvisioningInfo = ProvisioningInfo()
    var stateReady: Boolean = true
    var actionCallback: IStateActionCallback? = null

    data class ProvisioningInfo(var agreementType: Int = -1, var isSCAPassed: Boolean = false) {
        var policyList: List<ProvisioningTermsAndConditionsUtil.policyList>? = null
    }
}
