/*
 * Runs the pay-service sign-in step of provisioning. On run it either asks a ProvManager to sign
 * in with signInCallback or, when the member-pay flag is already set, fetches terms and enables
 * the start button. The callback sets that flag on success and fetches terms if none are stored
 * yet. On failure it stores policy data, opens a dialog, reports an error or moves to Samsung
 * account sign-in. nextState and requestType are the shared state: stateToSamsungAccount sets both
 * before advancing, and next() reads them to choose and set up the following state.
 */
package com.samsung.android.samsungpay.gear.ui.provisioning.state

import android.text.TextUtils
import android.view.View
import com.samsung.android.samsungpay.gear.R
import com.samsung.android.samsungpay.gear.common.provider.WearableProviderManager
import com.samsung.android.samsungpay.gear.common.provisioning.ProvManager
import com.samsung.android.samsungpay.gear.common.provisioning.ProvManagerFactory
import com.samsung.android.samsungpay.gear.common.provisioning.ProvResultParser
import com.samsung.android.samsungpay.gear.common.provisioning.ProvSigninCBInterface
import com.samsung.android.samsungpay.gear.common.provisioning.callbacks.ProvTermsInfoCBInterface
import com.samsung.android.samsungpay.gear.common.provisioning.data.ProvTermsInfo
import com.samsung.android.samsungpay.gear.common.provisioning.data.ProvTermsInfoList
import com.samsung.android.samsungpay.gear.common.provisioning.data.ProvTermsInfoListCN
import com.samsung.android.samsungpay.gear.common.provisioning.data.ProvVersionInfo
import com.samsung.android.samsungpay.gear.common.provisioning.data.SignInJsResp
import com.samsung.android.samsungpay.gear.common.update.SpayUpdateManager
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperation
import com.samsung.android.samsungpay.gear.ui.provisioning.DataContainerForProvisioningState
import com.samsung.android.samsungpay.gear.ui.provisioning.ProvisioningTermsAndConditionsUtil
import com.samsung.android.samsungpay.gear.ui.provisioning.state.ProvisioningStateSamsungAccountSignIn.RequestType
import unnamed.DialogBuilder
import unnamed.FeatureFlags
import unnamed.PropertyStore2
import unnamed.ProvStateCode
import unnamed.ServiceTypeHelper
import unnamed.SpayCommonUtils
import unnamed.WpLogger

class ProvisioningStateSamsungPaySignIn(dataContainer: DataContainerForProvisioningState) :
    ProvisioningStatePrototype(dataContainer) {
    /**
     * Defaults to SCA, so next() uses the base class's next state unless a Samsung account failure
     * switched it to SamsungAccount.
     */
    var nextState = NextStateReason.SCA
    /**
     * Only read by next() when nextState is SamsungAccount; it is then copied into the new
     * ProvisioningStateSamsungAccountSignIn.
     */
    private var requestType: RequestType = RequestType.GetAccessToken
    /**
     * Passed to ProvManager.signIn in requestMemberSignInInternal; every sign-in result for this
     * state arrives here.
     */
    private val signInCallback: ProvSigninCBInterface =
        object : ProvSigninCBInterface {
            override fun onProgress(stateCode: ProvStateCode?) {
                WpLogger.logAsVerbose(
                    TAG,
                    """mProvSignInCB : onProgress(), state : $stateCode"""
                )
            }

            // Setting isMemberPay makes later runs of processSignIn skip sign-in. When no policies
            // are stored, progress and the start button are left to the getTermsInfoList callback.
            override fun onComplete(provVersionInfo: ProvVersionInfo?) {
                WpLogger.logVerbose(TAG, "mProvSignInCB : onComplete()")
                PropertyStore2.instance.isMemberPay = true
                if (isTncEmpty) {
                    // sign-in success, but no TnC.
                    // need to get tnc
                    getTermsInfoList()
                } else {
                    dismissCircleProgress()
                    dataContainer.controller.switchToIntroEnd(true)
                    // Only when the GDPR feature is on and the blocklist flag is set does a
                    // successful sign-in clear the flag and notify PaymentOperation with false.
                    if (FeatureFlags.isEnabled("FEATURE_GENERAL_DATA_PROTECTION_REGULATION")
                        && PropertyStore2.instance.getBlocklistByGDPR()
                    ) {
                        // set the GDPR blocklist flag to false
                        PropertyStore2.instance.setBlocklistByGDPR(false)
                        PaymentOperation.getInstance().notifyStatusUpdated(false)
                    }
                    enableStartButton(true)
                }
            }

            // Progress is dismissed before any branch. Codes are compared ignoring case, except
            // DMID_IS_CHANGED, which must match exactly. Any unmatched code ends in the network
            // error dialog plus stateError; this includes CMN1N4004 when the GDPR feature is off.
            override fun onFailed(errorCode: String, o: Any?, provVersionInfo: ProvVersionInfo?) {
                WpLogger.logDebug(TAG, "mProvSignInCB : onFailed(), error : $errorCode")
                dismissCircleProgress()
                if ("CMN2N2002".equals(
                        errorCode,
                        ignoreCase = true
                    )
                ) {
                    // user agreed, enable start button.
                    dataContainer.provisioningInfo.isSCAPassed = true
                    // Stores the returned policies with the access-token agreement type;
                    // isSCAPassed is set only in this branch.
                    setPolicyData(o, ProvManager.TYPE_ACCESS_TOKEN)
                    enableStartButton(true)
                } else if ("CMN2N3002".equals(
                        errorCode,
                        ignoreCase = true
                    )
                ) {
                    // Same as the branch above, but the agreement type is E2E key and isSCAPassed
                    // is left unchanged.
                    setPolicyData(o, ProvManager.TYPE_E2E_KEY)
                    enableStartButton(true)
                } else if ("SA_USER_VERIFICATION_IS_FAILED".equals(
                        errorCode,
                        ignoreCase = true
                    )
                ) {
                    stateToSamsungAccount(RequestType.VerifySamsungAccount)
                } else if ("SA_LOGIN_REQUIRED".equals(errorCode, ignoreCase = true)) {
                    stateToSamsungAccount(RequestType.Login)
                } else if ("SA_SESSION_EXPIRED".equals(errorCode, ignoreCase = true)) {
                    // The move to Samsung account sign-in with UpdateSession happens in the
                    // dialog's dismiss listener, so it runs however the dialog closes.
                    showSessionExpiredError()
                } else if ("SA_REFRESH_TOKN_EXPIRED".equals(
                        errorCode,
                        ignoreCase = true
                    )
                ) {
                    stateToSamsungAccount(RequestType.UpdateRefreshToken)
                } else if (FeatureFlags.isEnabled("FEATURE_GENERAL_DATA_PROTECTION_REGULATION")
                    && "CMN1N4004".equals(
                        errorCode, ignoreCase = true
                    )
                ) {
                    dataContainer.controller.applyGdprBlocklist()
                } else if (TextUtils.equals(errorCode, "DMID_IS_CHANGED")) {
                    dataContainer.controller.onDmIdChanged()
                } else {
                    networkConnectionErrorDialog()
                    stateError()
                }
            }

            // Only a SignInJsResp payload with parsable terms updates policyList and
            // agreementType. A null payload, another type or missing terms are only logged, so
            // earlier values stay.
            private fun setPolicyData(o: Any?, type: Int) {
                if (o is SignInJsResp) {
                    val termsInfo = ProvResultParser.parseSignInTermsInfo(o)
                    if (termsInfo != null) {
                        dataContainer.provisioningInfo.policyList =
                            ProvisioningTermsAndConditionsUtil.toPolicyList(termsInfo)
                        dataContainer.provisioningInfo.agreementType = type
                    } else WpLogger.logDebug(TAG, "No term information")
                } else if (o == null) {
                    WpLogger.logDebug(TAG, "o == null")
                } else WpLogger.logInfo(TAG, "o is not instance of SignInJsResp")
            }
        }

    /**
     * agreementType is set to E2E key before the request, whatever the outcome. For the CN service
     * type the request uses cardId "02" and the CN flag; otherwise cardId is empty. The result
     * arrives asynchronously.
     */
    private fun getTermsInfoList() {
        WpLogger.logVerbose(TAG, "getTermsInfoList")
        dataContainer.provisioningInfo.agreementType = ProvManager.TYPE_E2E_KEY
        val isCN = "SERVICE_TYPE_CN" == ServiceTypeHelper.getServiceType()
        val activity = dataContainer.activity
        val cardId = if (isCN) "02" else ""
        val provManager = ProvManagerFactory.create(activity!!.applicationContext)
        provManager.initManager()
        provManager.requestTermsInfo(object : ProvTermsInfoCBInterface {
            override fun onComplete(o: Any) {
                WpLogger.logVerbose(TAG, "Complete get terms and conditions")
                // The callback can arrive after the activity has closed; in that case nothing is
                // stored.
                if (activity == null || activity.isFinishing || activity.isDestroyed) {
                    WpLogger.logVerbose(
                        TAG,
                        "updateViewAuthType: ProvisioningActivity is not running"
                    )
                    return
                }
                // Payloads that are not a ProvTermsInfoList are ignored, leaving policyList as it
                // was.
                if (o !is ProvTermsInfoList) return
                val termsInfo: ProvTermsInfo? = if (isCN) ProvResultParser.parseTermsInfoCN(o as ProvTermsInfoListCN?) else ProvResultParser.parseTermsInfo(
                    o as ProvTermsInfoList?
                )
                dataContainer.provisioningInfo.policyList =
                    ProvisioningTermsAndConditionsUtil.toPolicyList(termsInfo)
                // The start button is enabled only if the parsed list is non-empty. Progress is
                // dismissed only when the member flag is set, as it is after a successful sign-in.
                if (!isTncEmpty) {
                    if (isPayServiceSignedIn) dismissCircleProgress()
                    enableStartButton(true)
                }
            }

            // A failure is only logged, so progress and the start button stay as they were.
            override fun onFailed(errorCode: String, o: Any) {
                WpLogger.logVerbose(TAG, "Fail to get terms and conditions")
            }
        }, "01", cardId, false, isCN)
    }

    /**
     * Example: on a first run, isMemberPay is false, so the button is disabled and sign-in starts.
     * On a later run, after success, terms are fetched and the button is enabled immediately.
     */
    private fun processSignIn() {
        if (!isPayServiceSignedIn) {
            enableStartButton(false)
            requestMemberSignIn()
        } else {
            dismissCircleProgress()
            getTermsInfoList()
            enableStartButton(true)
        }
    }

    private fun requestMemberSignInInternal() {
        WpLogger.logAsVerbose(TAG, "requestMemberSignin")
        showCircleProgress()
        val activity = dataContainer.activity
        val provManager = ProvManagerFactory.create(activity!!.applicationContext)
        provManager.initManager()
        // The result is delivered to signInCallback rather than returned.
        provManager.signIn(signInCallback, null, false, true)
        SpayCommonUtils.logBigData("100", "1003", -1L, null)
    }

    private fun showSessionExpiredError() {
        val activity = dataContainer.activity
        val dialogBuilder = DialogBuilder(activity)
        dialogBuilder.setOnDismissListener { stateToSamsungAccount(RequestType.UpdateSession) }
            .setPositiveButton(R.string.ok_dialog_button) { dialog, which -> dialog.dismiss() }
            .setTitle(R.string.SA_ERROR_TITLE)
            .setMessage(R.string.SA_SESSION_EXPIRED_ERROR_MSG)
        dialogBuilder.create().show()
    }

    /**
     * Both fields must be set before runToNextState, because next() reads them to build the
     * Samsung account state.
     */
    private fun stateToSamsungAccount(requestType: RequestType) {
        nextState = NextStateReason.SamsungAccount
        this.requestType = requestType
        runToNextState()
    }

    /**
     * With false this only switches the intro end view. With true it also installs the start
     * handler: on Wear-OS-only wearables that handler calls SpayUpdateManager.getTizenOsCa instead
     * of advancing.
     */
    fun enableStartButton(value: Boolean) {
        dataContainer.controller.switchToIntroEnd(value)
        if (value) {
            dataContainer.controller.showIntroEnd { v: View? ->
                if (WearableProviderManager.getInstance().isWearOsOnly) {
                    WpLogger.logAsVerbose(TAG, "ActionOnStart getTizenOsCa")
                    SpayUpdateManager.getTizenOsCa(dataContainer.activity)
                } else {
                    runToNextState()
                }
            }
        }
    }

    /**
     * True for both a null list and an empty one.
     */
    val isTncEmpty: Boolean
        get() = dataContainer.provisioningInfo.policyList == null || dataContainer.provisioningInfo.policyList!!
            .isEmpty()

    /**
     * Only the SamsungAccount reason overrides the base choice; the new state receives the stored
     * requestType.
     */
    override fun next(): ProvisioningStatePrototype {
        return if (nextState == NextStateReason.SamsungAccount) {
            ProvisioningStateSamsungAccountSignIn(dataContainer).also { it.requestType = requestType }
        } else super.next()
    }

    val isPayServiceSignedIn: Boolean
        get() = PropertyStore2.instance.isMemberPay

    private fun process() {
        processSignIn()
    }

    private fun requestMemberSignIn() {
        requestMemberSignInInternal()
    }

    /**
     * previousState is ignored; each run re-checks the member flag through processSignIn.
     */
    override fun runState(previousState: ProvisioningStatePrototype?) {
        process()
    }

    /**
     * Builds the next state and runs it with this state as its predecessor.
     */
    fun runToNextState() {
        next().run(this)
    }

    override fun name(): String {
        return "ProvisioningStateSamsungPaySignIn"
    }

    enum class NextStateReason { SamsungAccount, SCA }

    companion object {
        private const val TAG = "ProvisioningStateSamsungPaySignIn"
    }
}
