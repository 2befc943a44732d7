/*
 * Handles the terms step of provisioning. If the provisioning info holds a policy list, it opens
 * the terms screen; on acceptance it sends the agreed and rejected term ids to a provisioning
 * manager. Without a policy list it moves straight on. The manager answers through
 * mProvAgreementCB, which on success clears the agreement type, stores the token sync marker,
 * pushes the user's access token to the watch and advances. On two specific error codes it shows a
 * blocking age dialog whose OK button calls finishAffinity.
 */
package com.samsung.android.samsungpay.gear.ui.provisioning.state

import android.app.Activity
import com.samsung.android.samsungpay.gear.R
import com.samsung.android.samsungpay.gear.common.provisioning.ProvCommonCBInterface
import com.samsung.android.samsungpay.gear.common.provisioning.ProvManagerFactory
import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperation
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus
import com.samsung.android.samsungpay.gear.ui.provisioning.DataContainerForProvisioningState
import unnamed.ActivityReporter
import unnamed.Analytics
import unnamed.CommonPreferences
import unnamed.DialogBuilder
import unnamed.FeatureFlags
import unnamed.GearPreferences
import unnamed.Logger2
import unnamed.ProvStateCode
import unnamed.RequestState
import unnamed.TnCLogger

internal class ProvisioningStateAcceptTnc(dataContainer: DataContainerForProvisioningState) :
    ProvisioningStatePrototype(dataContainer) {
    companion object {
        private const val TAG = "ProvisioningStateAcceptTnc"
    }

    /**
     * Chooses the minimum age quoted in the age error dialog. The feature flag is checked first,
     * so with it on the limit is 18 even in the US. Otherwise the US gives 13 and any other
     * country gives 14.
     */
    private fun checkAgeLimit(): Int {
        return when {
            FeatureFlags.isEnabled("FEATURE_ENABLE_SOLARIS_CARD") -> 18
            CountryISOSelector.getCurrentCountryEnum() == CountryISOSelector.Country.US -> 13
            else -> 14
        }
    }

    override fun name(): String {
        return "ProvisioningStateAcceptTnc"
    }

    override fun runState(fromState: ProvisioningStatePrototype?) {
        dataContainer.provisioningInfo.let {
            val policy = it.policyList
            // With a policy list present, the state does not advance here; progress continues only
            // from mProvAgreementCB.onComplete after the user accepts.
            if (policy != null) {
                dataContainer.controller.showIntroEnd { openTermsActivity() }
                openTermsActivity()
            } else {
                // No policy list means there are no terms to accept, so the step is passed
                // through.
                runToNextState()
            }
        }
    }

    private fun openTermsActivity() {
        val acceptTncLauncher = dataContainer.controller.acceptTncLauncher
        val context = dataContainer.activity
        val policyList = dataContainer.provisioningInfo.policyList
        if (policyList != null) {
            // The callback acts only on RESULT_OK; any other result sends nothing and leaves the
            // state waiting. Either extra may be null and is passed on unchanged.
            acceptTncLauncher.showTnC(context, policyList) { resultCode, data ->
                if (resultCode == Activity.RESULT_OK) {
                    val agreedTerms = data.getStringExtra("agreed")
                    val rejectedTerms = data.getStringExtra("rejected")
                    sendTermsAgreement(agreedTerms, rejectedTerms)
                    TnCLogger.log(context.applicationContext)
                    ActivityReporter.report(context)
                }
            }
        }
    }

    private fun sendTermsAgreement(agreeTermIds: String?, disagreeTermIds: String?) {
        Logger2.logAsVerbose(TAG, "sendTermsAgreement")
        // The spinner stays up until the callback's onComplete or onFailed dismisses it.
        showCircleProgress()
        val manager = ProvManagerFactory.create(dataContainer.activity.applicationContext)
        manager.initManager()
        manager.request(mProvAgreementCB, dataContainer.provisioningInfo.agreementType, agreeTermIds, disagreeTermIds)
    }

    private val mProvAgreementCB = object : ProvCommonCBInterface {
        override fun onProgress(stateCode: ProvStateCode) {
            Logger2.logAsVerbose(TAG, "mProvAgreementCB : onProgress(), state : $stateCode")
        }

        override fun onComplete() {
            Logger2.logAsVerbose(TAG, "mProvAgreementCB : onComplete()")

            dismissCircleProgress()
            Analytics.sendStatsLog(MediatorHolder.getApplicationContext(), "0")
            dataContainer.provisioningInfo.agreementType = -1
            GearPreferences.getInstance().setAccTokenSync("done")

            // The token push does not block: its listener only logs, and runToNextState runs
            // without waiting for it.
            sendJWTTokenToWear()

            runToNextState()
        }

        private fun sendJWTTokenToWear() {
            PaymentOperation.getInstance().setJwtToken(CommonPreferences.getInstance().userAuthAccessToken, object : PaymentOperation.ResultListener {
                override fun onSuccess(status: PaymentOperationStatus.EResult, command: PaymentOperationStatus.EStatus, resultType: Int, resultInfo: RequestState?) {
                    Logger2.logInfo(TAG, "setJWTToken success")
                }

                override fun onFail(status: PaymentOperationStatus.EResult, command: PaymentOperationStatus.EStatus, resultType: Int, resultInfo: RequestState?) {
                    // A failure is logged only when result info is given; the flow is unaffected
                    // either way.
                    if (resultInfo != null) {
                        Logger2.logInfo(TAG, "setJWTToken failed = [${resultInfo.code}]")
                    }
                }
            })
        }

        override fun onFailed(errorCode: String, tag: Any?) {
            Logger2.logAsVerbose(TAG, "mProvAgreementCB : onFailed(), error : $errorCode")
            dismissCircleProgress()
            // Only these two codes, matched ignoring case, raise a dialog. Other errors just
            // dismiss the spinner and leave the state where it is.
            when {
                errorCode.equals("CMN1N4005", true) -> signupAgeErrorDialog(false)
                errorCode.equals("CMN2N4006", true) -> signupAgeErrorDialog(true)
                else -> {
                }
            }
        }
    }

    private fun signupAgeErrorDialog(ageEmpty: Boolean) {
        val currentActivity = dataContainer.activity
        // Skips the dialog when the activity is finishing or destroyed, so no dialog is attached
        // to a closing activity.
        if (!currentActivity.isFinishing && !currentActivity.isDestroyed) {
            val ageLimit = checkAgeLimit()
            var message = ""
            if (ageEmpty) {
                // The age limit serves both as the plural quantity and as the first format
                // argument, followed by the app label. For example, a limit of 14 picks the plural
                // form for 14 and inserts 14 into the text.
                message = currentActivity.resources.getQuantityString(
                    R.plurals.reg_user_empty_age_warning_popup_message,
                    ageLimit,
                    ageLimit,
                    currentActivity.getString(currentActivity.applicationInfo.labelRes))
            } else {
                message = currentActivity.resources.getQuantityString(
                    R.plurals.reg_user_age_warning_popup_message,
                    ageLimit,
                    ageLimit,
                    currentActivity.getString(currentActivity.applicationInfo.labelRes))
            }
            // The dialog is not cancelable, so the only way out is OK, which calls finishAffinity
            // on the activity.
            DialogBuilder(currentActivity)
                .setTitle(R.string.REG_ERROR_TITLE)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok) { dialog, which -> currentActivity.finishAffinity() }
                .show()
        } else {
            Logger2.logDebug(TAG, "ProvisioningActivity is not running")
        }
    }

    /**
     * Asks the base class for the following state and runs it, passing this state as its origin.
     */
    fun runToNextState() {
        val next = next()
        Logger2.logInfo(TAG, "next is ${next.name()}")
        next.run(this)
    }
}
