/*
 * Runs the pairing step of provisioning: it confirms the watch side is usable and that a payment
 * presentation mode is stored, then hands control to the next state. A Wear OS only provider skips
 * straight ahead. A cached validity of TRUE goes to the mode check. Anything else shows a progress
 * dialog, asks GearSettingsManager for validity with GEAR_RESPONSE_TIMEOUT and sends a hello. The
 * nested listener turns validity results into the mode check, error dialogs, a splash view switch
 * or a detour to forced TPK installation. That detour works by setting nextState, which next()
 * reads when runToNextState builds the following state.
 */
package com.samsung.android.samsungpay.gear.ui.provisioning.state

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.samsung.android.samsungpay.gear.R
import com.samsung.android.samsungpay.gear.common.provider.GearSettingsManager
import com.samsung.android.samsungpay.gear.common.provider.GearSettingsManager.ValidityListener
import com.samsung.android.samsungpay.gear.common.provider.WearableProviderManager
import com.samsung.android.samsungpay.gear.common.util.BTConnectionUtil
import com.samsung.android.samsungpay.gear.common.util.PackageUtil
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperation
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus.EResult
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus.EStatus
import com.samsung.android.samsungpay.gear.ui.provisioning.DataContainerForProvisioningState
import com.samsung.android.samsungpay.gear.ui.provisioning.ProvisioningController
import unnamed.Analytics
import unnamed.SDialog
import unnamed.CardValidator2
import unnamed.DialogBuilder
import unnamed.ErrorReportLauncher
import unnamed.GearVersionProvider
import unnamed.LocalBroadcaster
import unnamed.Logger
import unnamed.PropertyStore2
import unnamed.RequestState
import unnamed.WearCapabilityCheck

class ProvisioningStatePairing(dataContainer: DataContainerForProvisioningState) :
    ProvisioningStatePrototype(dataContainer) {

    /**
     * Read only by next(); it stays Normal unless a validity failure calls stateToTPKInstall,
     * which sets it just before advancing.
     */
    private var nextState: NextState = NextState.Normal

    private fun checkGear() {
        if (WearableProviderManager.getInstance().isWearOsOnly) {
            Logger.logInfo(name(), "isCnTizenWatch runToNextState")
            runToNextState()
        } else if (GearSettingsManager.getInstance().getValidity() == GearSettingsManager.Validity.TRUE) {
            checkPresentationMode()
        } else {
            // The spinner stays up until onDone reaches checkPresentationMode or a failure handler
            // clears it through stateError or dismissCircleProgress; the no-response path leaves
            // it showing.
            showCircleProgress()
            GearSettingsManager.getInstance().requestValidity(
                ProvisioningIntroGearValidityListenerImpl(this),
                GEAR_RESPONSE_TIMEOUT
            )
            PaymentOperation.getInstance().sendHello()
        }
    }

    private fun checkPresentationMode() {
        // An empty stored payment mode triggers a fetch from the watch; any non-empty value is
        // accepted without asking again.
        if (PropertyStore2.instance.getPaymentMode().isEmpty()) {
            waitForPresentationMode()
        } else {
            dismissCircleProgress()
            // Posted to the UI thread because this path is also reached from the validity
            // listener's onDone, whose calling thread is not fixed by this class.
            dataContainer.activity.runOnUiThread { runToNextState() }
        }
    }

    /**
     * Either OK or cancel logs the same analytics event, and any dismissal then sends a local
     * "system.exit" broadcast.
     */
    private fun showNoResponseErrorPopup() {
        if (CardValidator2.isActivityInvalid(dataContainer.activity)) {
            return
        }
        dataContainer.activity.runOnUiThread {
            DialogBuilder(dataContainer.activity)
                .setMessage(R.string.error_gear_not_responding)
                .setPositiveButton(R.string.ok_dialog_button) { dialog, _ ->
                    Analytics.logBigData(
                        BD_SCREEN_PROVISIONING_ERROR,
                        BD_EVENT_PROVISIONING_ERROR,
                        -1,
                        null
                    )
                    dialog.dismiss()
                }.setOnDismissListener { dialog ->
                    LocalBroadcaster.getInstance(dataContainer.activity).send(Intent("system.exit"))
                }.setOnCancelListener {
                    Analytics.logBigData(
                        BD_SCREEN_PROVISIONING_ERROR,
                        BD_EVENT_PROVISIONING_ERROR,
                        -1,
                        null
                    )
                }.setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .show()
        }
    }

    /**
     * Switches the target to forced TPK installing and advances at once, so next() returns
     * ProvisioningStateTPKForceInstalling instead of the navigator's choice.
     */
    private fun stateToTPKInstall() {
        nextState = NextState.TPKInstalling
        runToNextState()
    }

    private fun waitForPresentationMode() {
        Logger.logInfo(name(), "initPaymentModeRequester")
        // Both callbacks clear the spinner shown after the request. On success the mode is reread
        // from PropertyStore2 rather than taken from the callback arguments, so a success that
        // still leaves it empty ends in the no-response popup.
        val o = object : PaymentOperation.ResultListener {
            override fun onFail(
                status: EResult,
                command: EStatus,
                resultType: Int,
                resultInfo: RequestState
            ) {
                dismissCircleProgress()
                showNoResponseErrorPopup()
            }

            override fun onSuccess(
                status: EResult,
                command: EStatus,
                resultType: Int,
                resultInfo: RequestState
            ) {
                dismissCircleProgress()
                val paymentMode = PropertyStore2.instance.getPaymentMode()

                Logger.logInfo(name(), "payment mode - mode is : $paymentMode")
                if (paymentMode.isNotEmpty()) {
                    dataContainer.activity.runOnUiThread { runToNextState() }
                } else {
                    showNoResponseErrorPopup()
                }
            }
        }
        PaymentOperation.getInstance().getPaymentPresentationMode(o)
        showCircleProgress()
    }

    /**
     * Only the TPKInstalling case is decided here; Normal falls back to the navigator in the base
     * class.
     */
    override fun next(): ProvisioningStatePrototype {
        return when (nextState) {
            NextState.TPKInstalling -> ProvisioningStateTPKForceInstalling(dataContainer)
            else -> super.next()
        }
    }

    /**
     * Marks the intro as ended on the controller, then starts the chosen state with this one as
     * its predecessor. run() posts to the main looper, so the new state begins after the current
     * call returns.
     */
    fun runToNextState() {
        dataContainer.controller.enterIntroEndState()
        val nextState = next()
        Logger.logInfo(name(), "next is ${nextState.name()}")
        nextState.run(this)
    }

    override fun name() = "ProvisioningStateParing"

    /**
     * Entry point called through the base run(), already on the main thread.
     */
    override fun runState(fromState: ProvisioningStatePrototype?) {
        checkGear()
    }

    /**
     * 다음 상태를 어떻게 할 것인지 계산하기 위한 정보담은 객체
     */
    enum class NextState {
        /**
         * 평소에 하던대로
         */
        Normal,

        /**
         * TPK 강제 설치 상태로 가야한다.
         */
        TPKInstalling,
    }

    /**
     * Maps validity results from GearSettingsManager onto the owning pairing state. The activity
     * and controller are captured when it is constructed, so later callbacks act on the objects
     * the state held at that moment.
     */
    class ProvisioningIntroGearValidityListenerImpl(callbackOwner: ProvisioningStatePairing) :
        ValidityListener {
        private val pairing: ProvisioningStatePairing = callbackOwner
        val activity: Activity = callbackOwner.dataContainer.activity
        val controller: ProvisioningController = callbackOwner.dataContainer.controller
        /**
         * stateError clears the spinner first; the network dialog that follows finishes the
         * activity when OK is pressed.
         */
        private fun handleGeneralError() {
            pairing.stateError()
            pairing.showNetworkErrorDialog()
        }

        /**
         * Only repeats the hello. No new validity request is made, and the spinner is left up.
         */
        private fun handleNoResponse() {
            Logger.logInfo(
                ProvisioningIntroGearValidityListenerImpl::class.java.simpleName,
                "waiting response from Watch"
            )
            PaymentOperation.getInstance().sendHello()
        }

        /**
         * When PackageUtil.isLatestVersion accepts the watch version against
         * SAMSUNG_PAY_PROVISIONING_GEAR_MIN_VERSION_CODE, the unavailable dialog is shown;
         * otherwise the flow goes to forced TPK installation.
         */
        private fun handleNotSupport() {
            pairing.stateError()
            var version: String? = GearVersionProvider.gearVersion
            // A purely numeric version is reformatted before comparison; the non-null assertion is
            // reached only after isEmpty has ruled out null.
            if (!TextUtils.isEmpty(version) && TextUtils.isDigitsOnly(version!!)) {
                version = PackageUtil.formatPackageVersion(version)
            }
            if (PackageUtil.isLatestVersion(version, SAMSUNG_PAY_PROVISIONING_GEAR_MIN_VERSION_CODE)) {
                showValidateFailDialog()
            } else {
                pairing.stateToTPKInstall()
            }
        }

        /**
         * The spinner is cleared before the capability check starts. When the check's callback
         * fires and the activity is still valid, the splash view switches to the unsupported
         * message on the UI thread.
         */
        private fun handleTimeout() {
            Logger.logInfo(TAG, "handleTimeout")
            pairing.stateError()
            WearCapabilityCheck(TAG).startCapabilityCheck {
                Logger.logInfo(TAG, "checkWatchAppInstall")
                if (isConditionForDialog) {
                    activity.runOnUiThread { controller.switchSplashView(R.id.unsupported_msg) }
                }
            }
        }

        /**
         * Unlike the other failure handlers this skips stateError and only clears the spinner
         * before redirecting.
         */
        private fun handleWearableAppNotInstalled() {
            pairing.dismissCircleProgress()
            pairing.stateToTPKInstall()
        }

        override fun onDone() {
            Logger.logInfo(
                ProvisioningIntroGearValidityListenerImpl::class.java.simpleName,
                "onValidityDone"
            )
            pairing.checkPresentationMode()
        }

        /**
         * Codes 1 to 5 each have a handler; any other code throws IllegalArgumentException out of
         * the callback.
         */
        override fun onFail(reason: Int) {
            when (reason) {
                REASON_TIMEOUT -> handleTimeout()
                REASON_NO_RESPONSE -> handleNoResponse()
                REASON_NOT_SUPPORT -> handleNotSupport()
                REASON_WEAR_APP_NOT_INSTALLED -> handleWearableAppNotInstalled()
                REASON_GENERAL_ERROR -> handleGeneralError()
                else -> throw IllegalArgumentException("Unhandled @RequestStatus")
            }
        }

        private val isActivityValid: Boolean get() = !CardValidator2.isActivityInvalid(activity)

        /**
         * Gate for the timeout splash switch; at present it is the same test as isActivityValid.
         */
        private val isConditionForDialog: Boolean get() = isActivityValid

        /**
         * Built through newDialog, which first closes any earlier alert and the spinner. Close and
         * cancel both log and finish the activity. Touches outside are ignored.
         */
        private fun showValidateFailDialog() {
            activity.runOnUiThread {
                if (CardValidator2.isActivityInvalid(activity)) {
                    return@runOnUiThread
                }
                val dialog: SDialog = pairing.newDialog(activity)
                // trimIndent strips the shared indentation, so the message is the three strings
                // joined with one blank line between each pair.
                val msg = String.format(
                        """
                            ${activity.getString(R.string.SAMSUNG_PAY_UNAVAILABLE_MSG1)}
                            
                            ${activity.getString(R.string.SAMSUNG_PAY_UNAVAILABLE_MSG2)}
                            
                            ${activity.getString(R.string.report_title_sub_members)}
                            """.trimIndent(),
                )
                dialog.setMessage(msg)
                    .setPositiveButton(R.string.close) { dlg, _ ->
                        Analytics.logBigData(BD_SCREEN_PROVISIONING, BD_EVENT_PROVISIONING_CLOSE, -1, null)
                        dlg.dismiss()
                        activity.finish()
                    }.setNeutralButton(R.string.report_title) { dlg, _ ->
                        Analytics.logBigData(BD_SCREEN_PROVISIONING, BD_EVENT_PROVISIONING_SUBMIT_REPORT, -1, null)
                        dlg.dismiss()
                        // A negative result launches the report at once; zero or more goes through
                        // showErrorReportDialog, whose dismissal finishes the activity.
                        if (BTConnectionUtil.checkBTConnectionWithoutPopup() < 0) {
                            ErrorReportLauncher.launch(activity)
                        } else {
                            pairing.showErrorReportDialog()
                        }
                    }.setOnCancelListener {
                        Analytics.logBigData(
                            BD_SCREEN_PROVISIONING,
                            BD_EVENT_PROVISIONING_DISMISS, -1, null
                        )
                        activity.finish()
                    }.setTitleRes(R.string.SAMSUNG_PAY_UNAVAILABLE_TITLE)
                    .setCanceledOnTouchOutside(false)
                    .show()
            }
        }

        companion object {
            private const val TAG = "ProvisioningStateParing"

            /**
             * Compared with the watch version in handleNotSupport, after any reformatting of a
             * digits-only version.
             */
            private const val SAMSUNG_PAY_PROVISIONING_GEAR_MIN_VERSION_CODE = "2.0.6206"

            // validity 요청 실패 사유
            private const val REASON_TIMEOUT = 1
            private const val REASON_NOT_SUPPORT = 2
            private const val REASON_GENERAL_ERROR = 3
            private const val REASON_WEAR_APP_NOT_INSTALLED = 4
            private const val REASON_NO_RESPONSE = 5
        }
    }

    internal companion object {
        /**
         * Passed to requestValidity in checkGear as the wait for the watch's validity answer.
         */
        private const val GEAR_RESPONSE_TIMEOUT = 15000L

        /**
         * Screen and event codes passed to Analytics.logBigData by the no-response popup and the
         * unavailable dialog.
         */
        internal const val BD_SCREEN_PROVISIONING_ERROR = "400"
        internal const val BD_EVENT_PROVISIONING_ERROR = "4013"
        internal const val BD_SCREEN_PROVISIONING = "002"
        internal const val BD_EVENT_PROVISIONING_CLOSE = "0014"
        internal const val BD_EVENT_PROVISIONING_SUBMIT_REPORT = "0013"
        internal const val BD_EVENT_PROVISIONING_DISMISS = "0010"
    }
}
