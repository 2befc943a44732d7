/*
 * Makes sure a Samsung account is signed in and its token is usable before provisioning goes on,
 * choosing one of several flows from requestType when the state runs. Each flow registers either a
 * launcher callback or mSAAccessTokenCallback with accountHelper, and each outcome ends in one of
 * three ways: runToNextState on success, stateError, or a hand-off to another flow of this class.
 * On a successful sign-in or token result, metadata from the result intent is stored. All flows
 * share dataContainer's activity, controller and provisioningInfo. The main-looper handler only
 * schedules the delayed finish after the account activity is launched.
 */
package com.samsung.android.samsungpay.gear.ui.provisioning.state

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.samsung.android.samsungpay.gear.R
import com.samsung.android.samsungpay.gear.common.provisioning.ProvUtil
import com.samsung.android.samsungpay.gear.common.samsungaccount.SamsungAccountHelper
import com.samsung.android.samsungpay.gear.common.samsungaccount.SamsungAccountUtils
import com.samsung.android.samsungpay.gear.common.util.AccountUtil
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperation
import com.samsung.android.samsungpay.gear.ui.SamsungAccountAuthActivity
import com.samsung.android.samsungpay.gear.ui.provisioning.DataContainerForProvisioningState
import com.samsung.android.samsungpay.gear.ui.provisioning.launchers.ILauncherCallback
import unnamed.AccessTokenManager
import unnamed.ActivityUtil
import unnamed.AppFeatureLog
import unnamed.LocalBroadcastHelper
import unnamed.PropertyStore2
import unnamed.SDialog
import unnamed.WpLogger

internal class ProvisioningStateSamsungAccountSignIn(dataContainer: DataContainerForProvisioningState) :
    ProvisioningStatePrototype(dataContainer) {
    /**
     * Bound to the main looper, so the delayed finish and stateError in showSamsungAccountActivity
     * run on the UI thread.
     */
    val handler = Handler(Looper.getMainLooper())
    enum class RequestType {
        GetAccessToken,
        VerifySamsungAccount,
        Login,
        UpdateSession,
        UpdateRefreshToken,
    }
    private val accountHelper = dataContainer.controller.samsungAccountHelper
    /**
     * Read only by process, so it must be set before the state runs; when left unchanged, the
     * access-token flow runs.
     */
    var requestType = RequestType.GetAccessToken

    override fun name() = "ProvisioningStateSamsungAccountSignIn"

    override fun runState(fromState: ProvisioningStatePrototype?) {
        process()
    }

    fun runToNextState() {
        next().run(this)
    }

    /**
     * The cancel path records a feature log entry and reports a state error, so the state never
     * moves forward here.
     */
    private fun commonActionForSamsungAccountCancel(activity: Activity) {
        AppFeatureLog.insertLog(activity.applicationContext, "EXRG", "Samsung Account Login")
        stateError()
    }

    /**
     * The return value of isAgeInfoAvailable is discarded; only the token metadata store has a
     * visible effect in this class.
     */
    private fun commonActionForSamsungAccountSuccess(data: Intent?) {
        storeAccessTokenMeta(data)
        ProvUtil.isAgeInfoAvailable()
    }

    /**
     * This is re-entered after a successful login, so the second pass takes the signed-in branch
     * and waits on mSAAccessTokenCallback, which dismisses the progress shown here.
     */
    private fun getAccessToken() {
        if (!accountHelper.isSignedIn()) {
            loginSamsungAccount()
        } else {
            accountHelper.addLoginCallback(mSAAccessTokenCallback)
            showCircleProgress()
        }
    }

    private fun loginSamsungAccount(){
        dataContainer.controller.switchToIntroEnd(false)
        // The intro-end screen is handed a lambda that re-enters this method, so the same login
        // flow can be started again from there.
        dataContainer.controller.showIntroEnd{ loginSamsungAccount() }
        val activity = dataContainer.activity
        val cb = ILauncherCallback{resultCode, intent ->
            WpLogger.logVerbose(name(), "loginSamsungAccount result")
            when (resultCode) {
                Activity.RESULT_OK ->{
                    // If the helper still reports not signed in after this, getAccessToken
                    // launches the login again rather than requesting a token.
                    dataContainer.provisioningInfo.isSCAPassed = true
                    WpLogger.logAsVerbose(name(), "Samsung Account sign-in succeeded")
                    commonActionForSamsungAccountSuccess(intent)
                    getAccessToken()
                }

                Activity.RESULT_CANCELED ->{
                    WpLogger.logAsVerbose(name(), "Samsung Account sign-in canceled")
                    commonActionForSamsungAccountCancel(activity)
                    // The intro-end switch is set back to true only after the error has been
                    // reported, on both cancel and failure.
                    dataContainer.controller.switchToIntroEnd(true)
                }
                else ->{
                    WpLogger.logAsVerbose(name(), "Samsung Account sign-in failed on loginSamsungAccount")
                    stateError()
                    dataContainer.controller.switchToIntroEnd(true)
                }
            }
        }

        accountHelper.requestLogin(cb)
    }

    private fun process() {
        // This switch runs for every request type, before the dispatch below.
        if (!accountHelper.isSignedIn()) {
            dataContainer.controller.switchToIntroEnd(true)
        }
        when(requestType) {
            RequestType.GetAccessToken -> getAccessToken()
            RequestType.VerifySamsungAccount -> verifySamsungAccount()
            RequestType.UpdateSession -> refreshSamsungAccountSession()
            RequestType.UpdateRefreshToken -> showSamsungAccountActivity()
            RequestType.Login -> loginSamsungAccount()
        }
    }

    private fun showSamsungAccountActivity() {
        val activity = dataContainer.activity
        // A finishing activity returns here with neither stateError nor a next state, so the state
        // simply stops.
        if (activity.isFinishing) {
            return
        }
        val intent = Intent(activity, SamsungAccountAuthActivity::class.java).apply {
            putExtra("com.samsung.android.samsungpay.gear.ui.SamsungAccountAuthActivity.authType", 5)
            // The new-task and clear-task flags together start the auth activity as the root of a
            // fresh task.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        activity.startActivity(intent)
        // After 1000 ms the current activity is finished and an error is reported, so this state
        // never advances along this path.
        handler.postDelayed(
            {
                WpLogger.logVerbose(name(), "showSamsungAccountActivity")
                activity.finish()
                stateError()
            },
            1000
        )
    }

    private fun showSamsungAccountUpdateDialog() {
        val activity = dataContainer.activity
        // When the activity is already going away, no dialog is shown and no error is reported.
        if (ActivityUtil.isFinishingOrDestroyed(activity))
            return

        // The dialog can't be dismissed by touch or back; its only button sends a local
        // "system.exit" broadcast.
        SDialog(activity).setCanceledOnTouchOutside(false)
            .setCancelable(false)
            .setMessageRes(R.string.SA_UPDATES_SAMSUNG_ACCOUNT_IS_NEEDED)
            .setPositiveButton(R.string.ok_dialog_button) { dialog, _ ->
                val exitIntent = Intent("system.exit")
                LocalBroadcastHelper.getInstance(activity).sendBroadcast(exitIntent)
            }
            .show()
        // The error is reported straight after show, without waiting for the button press.
        stateError()
    }

    private fun storeAccessTokenMeta(data: Intent?) {
        // A null result intent skips the metadata store, and the caller goes on as if storing had
        // succeeded.
        if (data != null) {
            SamsungAccountUtils.storeAccessTokenInfo(data.extras)
            WpLogger.logAsVerbose(name(), "storeAccessTokenInfo")
        }
    }

    private fun verifySamsungAccount() {
        val activity = dataContainer.activity
        val cb = ILauncherCallback{result, intent ->
            WpLogger.logVerbose(name(), "verifySamsungAccount result")
            when (result) {
                Activity.RESULT_OK ->{
                    commonActionForSamsungAccountSuccess(intent)
                    runToNextState()
                }
                Activity.RESULT_CANCELED ->{
                    WpLogger.logAsVerbose(name(), "verifySamsungAccount canceled")
                    commonActionForSamsungAccountCancel(activity)
                }
                else ->{
                    WpLogger.logAsVerbose(name(), "verifySamsungAccount failed")
                    stateError()
                }
            }
        }
        // No current token is passed here, unlike refreshSamsungAccountSession, which hands over
        // the stored access token.
        accountHelper.requestToken(null, cb)
    }

    fun refreshSamsungAccountSession() {
        val activity = dataContainer.activity
        WpLogger.logInfo(name(), "Session Expired")
        val cb = ILauncherCallback { result, intent ->
            WpLogger.logVerbose(name(), "refreshSamsungAccountSession result")
            when (result) {
                Activity.RESULT_OK ->{
                    dataContainer.provisioningInfo.isSCAPassed = true
                    WpLogger.logAsVerbose(name(), "refreshSamsungAccountSession succeeded")
                    commonActionForSamsungAccountSuccess(intent)
                    runToNextState()
                }
                Activity.RESULT_CANCELED ->{
                    WpLogger.logAsVerbose(name(), "refreshSamsungAccountSession canceled")
                    commonActionForSamsungAccountCancel(activity)
                    // A cancel here also closes the activity if it is still alive, which the other
                    // cancel paths don't do.
                    if (!ActivityUtil.isFinishingOrDestroyed(activity))
                        activity.finish()
                }
                else ->{
                    intent?.let{
                        // For this error code the stored refresh-token status is set to "expired"
                        // and pushed to PaymentOperation once; if the status is already "expired",
                        // both writes are skipped.
                        if ("AUT_1803" == it.getStringExtra("error_code")) {
                            if (!TextUtils.equals("expired", PropertyStore2.instance.refreshTokenStatus)) {
                                PropertyStore2.instance.refreshTokenStatus = "expired"
                                PaymentOperation.getInstance().refreshTokenLockStatus("expired")
                            }
                        }
                    }
                    WpLogger.logAsVerbose(name(), "refreshSamsungAccountSession failed")
                    stateError()
                }
            }
        }
        // The current access token is passed along, so the helper requests a token with it.
        val token = AccessTokenManager.getInstance().getAccessToken()
        accountHelper.requestToken(token, cb)
    }

    /**
     * Registered only by getAccessToken; every callback first dismisses the progress indicator
     * that getAccessToken showed.
     */
    private val mSAAccessTokenCallback = object : SamsungAccountHelper.OnLoginCallback {
        override fun onCancelled() {
            dismissCircleProgress()
            WpLogger.logAsVerbose(name(), "Get operation for Samsung Account Parameter is canceled..")
            stateError()
        }

        override fun onComplete(b: Bundle) {
            val activity = dataContainer.activity
            WpLogger.logAsVerbose(name(), "get operation is completed.")
            dismissCircleProgress()

            // A failed check finishes the activity instead of going on to the next state.
            if (!AccountUtil.checkAccessToken(name())) {
                WpLogger.logDebug(name(), "Although requesting SA Access Token is successful, some information is empty")
                // The activity is closed without stateError, so no error is reported on this path.
                activity.finish()
                return
            }

            runToNextState()
        }

        override fun onError(errorCode: Int) {
            dismissCircleProgress()
            WpLogger.logWarning(name(), "Get operation for Samsung Account Parameter is failed. : $errorCode")

            // Each listed code hands control to another flow of this class, which later ends in
            // the next state, an error or an activity finish; any unlisted code reports a state
            // error.
            when(errorCode) {
                -1004 -> {
                    WpLogger.logInfo(name(), "SA_NETWORK_FAILED")
                    // The network error dialog is started on a new background thread, not on the
                    // main looper.
                    Thread { networkConnectionErrorDialog() }.start()
                }

                -1001 -> loginSamsungAccount()

                -1003 -> verifySamsungAccount()

                -1002 -> showSamsungAccountUpdateDialog()

                -1008 -> refreshSamsungAccountSession()

                -1009 -> showSamsungAccountActivity()

                else -> {
                    stateError()
                }
            }
        }
    }
}
