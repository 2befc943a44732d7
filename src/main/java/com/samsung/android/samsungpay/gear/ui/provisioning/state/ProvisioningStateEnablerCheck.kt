/*
 * Asks the server whether this device is enabled for pay and routes provisioning by the answer.
 * checkEnabler sends the request with a listener and shows progress, and the listener dismisses
 * progress on either outcome. A support code of "01" stores enabler 1 and sets operation type 1,
 * then shows either the FOTA dialog or runs the next state. Any other code stores -1 and shows the
 * unavailable dialog, and a failed request stores 0, marks the state failed and shows the network
 * error dialog.
 */
package com.samsung.android.samsungpay.gear.ui.provisioning.state

import android.app.Activity
import android.content.Context

import com.samsung.android.samsungpay.gear.R
import com.samsung.android.samsungpay.gear.common.serverinterface.CMNServerNetworkManager
import com.samsung.android.samsungpay.gear.common.serverinterface.EnablerCheckCBInterface
import com.samsung.android.samsungpay.gear.common.serverinterface.data.StubCheckInfo
import com.samsung.android.samsungpay.gear.common.util.BTConnectionUtil
import com.samsung.android.samsungpay.gear.ui.provisioning.DataContainerForProvisioningState
import com.samsung.android.samsungpay.gear.ui.provisioning.EnablerCheckInfo
import com.samsung.android.samsungpay.gear.ui.provisioning.ProvisioningIntroUtil

import unnamed.ActivityUtil
import unnamed.ErrorReportLauncher
import unnamed.GearPreferences
import unnamed.HostManagerRequester
import unnamed.SDialog
import unnamed.SpayCommonUtils
import unnamed.WalletSupportManager
import unnamed.WpLogger

class ProvisioningStateEnablerCheck(dataContainer: DataContainerForProvisioningState) : ProvisioningStatePrototype(dataContainer) {

    override fun name(): String {
        return TAG
    }

    override fun runState(fromState: ProvisioningStatePrototype?) {
        checkEnabler()
    }

    private fun checkEnabler() {
        val listener = ProvisioningIntroCheckEnablerListenerImpl(this)
        getNetworkManager(dataContainer.activity).requestEnablerCheck(listener)
        showCircleProgress()
    }

    fun runToNextState() {
        val nextState = next()
        WpLogger.logInfo(TAG, "next is ${nextState.name()}")
        nextState.run(this)
    }

    /**
     * Holds the owning state and the activity taken from its data container at construction, and
     * uses both for every dialog and transition.
     */
    class ProvisioningIntroCheckEnablerListenerImpl(callbackOwner: ProvisioningStateEnablerCheck) : EnablerCheckCBInterface {
        private val owner: ProvisioningStateEnablerCheck
        val activity: Activity

        init {
            owner = callbackOwner
            activity = callbackOwner.dataContainer.activity
        }

        override fun onComplete(supportCode: String, stubCheckInfo: StubCheckInfo) {
            val enablerCheckInfo = EnablerCheckInfo(supportCode, stubCheckInfo)

            WpLogger.logInfo(LOG_TAG, "requestEnablerInfo::" + enablerCheckInfo.toString())

            owner.dismissCircleProgress()
            handleEnablerCheckInfo(enablerCheckInfo)
        }

        /**
         * The enabler value 0 is stored before anything else, so a failed request always
         * overwrites the previous result.
         */
        override fun onFailed(errMsg: String, response: Any?, stubInfo: StubCheckInfo?) {
            GearPreferences.getInstance().setGearEnabler(0)

            WpLogger.logAsVerbose(LOG_TAG, "requestEnablerInfo::onFailed()")
            owner.dismissCircleProgress()
            owner.stateError()

            owner.networkConnectionErrorDialog()
        }

        private fun handleEnablerCheckInfo(enablerCheckInfo: EnablerCheckInfo) {
            val supportCode = enablerCheckInfo.getSupportCode()
            if (isSupported(supportCode)) {
                runOnEnableSuccess(enablerCheckInfo)
            } else {
                runOnEnableFail()
            }
        }

        /**
         * Only the exact string "01" counts as supported; any other value, including "1", goes to
         * runOnEnableFail.
         */
        private fun isSupported(code: String): Boolean {
            return "01" == code
        }

        private fun runOnEnableSuccess(enablerCheckInfo: EnablerCheckInfo) {
            GearPreferences.getInstance().setGearEnabler(1)

            WalletSupportManager.getInstance().setOperationType(activity, 1)

            WpLogger.logInfo(TAG, "Operation Type Decided : PAY")

            // When FOTA is needed the chain does not advance: both buttons of that dialog finish
            // the activity.
            if (ProvisioningIntroUtil.isFotaNeeded(enablerCheckInfo)) {
                owner.showRequestGearFOTADialog()
            } else {
                owner.runToNextState()
            }
        }

        private fun runOnEnableFail() {
            GearPreferences.getInstance().setGearEnabler(-1)

            // The dialog is built inside runOnUiThread, so it runs on the UI thread whatever
            // thread delivers the callback.
            activity.runOnUiThread { showUnsupportedError() }
        }

        private fun showUnsupportedError() {
            if (ActivityUtil.isFinishing(activity) == true) return
            val builder: SDialog = owner.newDialog(activity)
            // The message joins the two unavailable texts with a blank line and appends the report
            // subtitle directly after the second.
            builder.setMessage(activity.getString(R.string.SAMSUNG_PAY_UNAVAILABLE_MSG1) + "\n\n" + activity.getString(R.string.SAMSUNG_PAY_UNAVAILABLE_MSG2) + activity.getString(R.string.report_title_sub_members))
            builder.setPositiveButton(R.string.close) { dialog, which ->
                SpayCommonUtils.logBigData("002", "0014", -1L, null)
                dialog.dismiss()
                activity.finish()
            }.setNeutralButton(R.string.report_title) { dialog, which ->
                SpayCommonUtils.logBigData("002", "0013", -1L, null)
                dialog.dismiss()
                // A negative result from the Bluetooth check launches the error report screen
                // directly; otherwise the owner's error report dialog is shown.
                if (BTConnectionUtil.checkBTConnectionWithoutPopup() < 0) {
                    ErrorReportLauncher.launch(activity)
                } else {
                    owner.showErrorReportDialog()
                }
            }
            // Cancelling logs its own event code and finishes the activity; touching outside
            // cannot cancel because setCanceledOnTouchOutside is false.
            builder.setOnCancelListener { dialog ->
                SpayCommonUtils.logBigData("002", "0010", -1L, null)
                activity.finish()
            }
            builder.setTitleRes(R.string.SAMSUNG_PAY_UNAVAILABLE_TITLE)
            builder.setCanceledOnTouchOutside(false)
            builder.show()
        }

        companion object {
            private const val LOG_TAG: String = "ProvisioningIntroCheckEnablerListenerImpl"
        }
    }

    /**
     * Returns without a dialog if the activity is finishing. The dialog is not cancelable, Update
     * requests FOTA through HostManagerRequester before finishing, and Cancel only finishes the
     * activity.
     */
    fun showRequestGearFOTADialog() {
        val activity = dataContainer.activity
        if (ActivityUtil.isFinishing(activity) == true) {
            return
        }
        activity.runOnUiThread {
            val builder = newDialog(activity)
            builder.setMessageRes(R.string.gear_fota_msg)
            builder.setCancelable(false)
            builder.setPositiveButton(R.string.update_dialog_button) { dialog, which ->
                HostManagerRequester.getInstance().requestFOTA()
                activity.finish()
            }
            builder.setNeutralButton(R.string.cancel_dialog_button) { dialog, which ->
                activity.finish()
            }
            builder.show()
        }
    }

    /**
     * Creates a new CMNServerNetworkManager on each call.
     */
    internal fun getNetworkManager(context: Context): CMNServerNetworkManager {
        return CMNServerNetworkManager()
    }

    companion object {
        private const val TAG: String = "ProvisioningStateEnablerCheck"
    }
}
