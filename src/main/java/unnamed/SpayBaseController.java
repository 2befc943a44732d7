/*
 * Drives Samsung Account sign-in and token renewal for an activity, and reacts to their failures.
 * requestMemberSignin and renewToken first make sure an access token exists; if it is missing,
 * they ask SamsungAccountHelper for one and continue from its callback. Once a token exists,
 * ProvManager sign-in, renewal or terms requests report back through signinCallback. Its onFailed
 * routes each error code to a recovery step such as a terms broadcast, a data reset, re-sign-in,
 * account settings or an error dialog. The signinInProgress flag and the static termsInfo carry
 * state between these calls.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.network.CommonNetworkUtil;
import com.samsung.android.samsungpay.gear.common.provisioning.ProvManager;
import com.samsung.android.samsungpay.gear.common.provisioning.ProvManagerFactory;
import com.samsung.android.samsungpay.gear.common.provisioning.ProvResultParser;
import com.samsung.android.samsungpay.gear.common.provisioning.ProvSigninCBInterface;
import com.samsung.android.samsungpay.gear.common.provisioning.data.ProvTermsInfo;
import com.samsung.android.samsungpay.gear.common.provisioning.data.ProvTermsInfoListCN;
import com.samsung.android.samsungpay.gear.common.provisioning.data.ProvVersionInfo;
import com.samsung.android.samsungpay.gear.common.provisioning.data.SignInJsResp;
import com.samsung.android.samsungpay.gear.common.samsungaccount.SamsungAccountHelper;
import com.samsung.android.samsungpay.gear.common.util.AccountUtil;
import com.samsung.android.samsungpay.gear.common.util.ResetUtil;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperation;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;

public class SpayBaseController {
    public final FragmentActivity activity;
    /**
     * Created only by requestSigninAfterSASessionExpired, so it may still be null when the
     * callbacks pass it on.
     */
    public ProgressDialog2 progressDialog;
    public ProvManager provManager;
    public final PropertyStore2 settings;
    /**
     * Static, so terms captured by one controller instance are seen by all of them.
     */
    public static ProvTermsInfo termsInfo;
    /**
     * Guards requestTokenRenewal2 against starting a second request. It is cleared in onComplete
     * and onFailed, and when no request is started.
     */
    public boolean signinInProgress = false;
    /**
     * Shared by signIn, checkRenewal, requestReSignIn and requestTermsAgreement, so each outcome
     * below can follow any of those requests.
     */
    public final ProvSigninCBInterface signinCallback = new ProvSigninCBInterface() {
        @Override
        public void onComplete(ProvVersionInfo provVersionInfo) {
            WpLogger.logAsVerbose("SpayBaseController", "mBaseSigninCB : onComplete()");
            // Clears the guard so that a later requestTokenRenewal2 can start a new request.
            SpayBaseController.updateSigninInProgress(SpayBaseController.this, false);
            // Called with false here and with true in requestSigninAfterSASessionExpired.
            SpayCommonUtils.startActivityCheck(SpayBaseController.getActivity(SpayBaseController.this), SpayBaseController.getProgressDialog(SpayBaseController.this), false, R.string.progress);
            // A successful sign-in is followed by a terms check, whose result comes back through
            // this same callback.
            if (FeatureFlags.isEnabled("FEATURE_WATCH_TERMS_AGREEMENT_CHECK")) {
                SpayBaseController.this.requestNotAgreedTermsCheck();
            }
            // Leaves the GDPR block state once sign-in succeeds, and notifies PaymentOperation
            // only when the stored flag was set.
            if (FeatureFlags.isEnabled("FEATURE_GENERAL_DATA_PROTECTION_REGULATION") && PropertyStore2.getInstance().getBlocklistByGDPR()) {
                PropertyStore2.getInstance().setBlocklistByGDPR(false);
                PaymentOperation.getInstance().notifyStatusUpdated(false);
            }
        }

        @Override
        public void onFailed(String errorCode, Object result, ProvVersionInfo provVersionInfo) {
            SpayCommonUtils.startActivityCheck(SpayBaseController.getActivity(SpayBaseController.this), SpayBaseController.getProgressDialog(SpayBaseController.this), false, R.string.progress);
            SpayBaseController.updateSigninInProgress(SpayBaseController.this, false);
            Context context = MediatorHolder.getApplicationContext();
            // A null code only clears state; none of the recovery branches run.
            if (errorCode == null) {
                WpLogger.logAsVerbose("SpayBaseController", "mBaseSigninCB : onFailed()");
                SpayBaseController.updateSigninInProgress(SpayBaseController.this, false);
                return;
            }
            WpLogger.logAsVerbose("SpayBaseController", "mBaseSigninCB : onFailed(), error : " + errorCode);
            if (errorCode.equalsIgnoreCase("CMN2N3002")) {
                ProvTermsInfo provTermsInfo = null;
                // With the terms check enabled, only a ProvTermsInfoListCN result is parsed;
                // otherwise only a SignInJsResp result is.
                if (FeatureFlags.isEnabled("FEATURE_WATCH_TERMS_AGREEMENT_CHECK")) {
                    SpayBaseController.getSettings(SpayBaseController.this).setTermsAgreementCheckIsNeeded(false);
                    if (result instanceof ProvTermsInfoListCN) {
                        provTermsInfo = ProvResultParser.parseTermsInfoCN((ProvTermsInfoListCN) result);
                    }
                } else if (result instanceof SignInJsResp) {
                    provTermsInfo = ProvResultParser.parseSignInTermsInfo((SignInJsResp) result);
                }
                // With no usable terms list, the stored flag is turned off, so
                // requestTokenRenewal2 will not skip on stale terms.
                if (provTermsInfo == null || provTermsInfo.getTermsList() == null || provTermsInfo.getTermsList().isEmpty()) {
                    WpLogger.logInfo("SpayBaseController", "mBaseProvisionCB : onFailed() AGREEMENT_IS_NEEDED, termsInfo is invalid");
                    SpayBaseController.getSettings(SpayBaseController.this).setNewAgreementIsNeeded(false);
                    return;
                }
                // The terms and the flag are stored before the broadcast is sent, so receivers can
                // read them through getTermsInfo.
                SpayBaseController.setTermsInfo(provTermsInfo);
                SpayBaseController.getSettings(SpayBaseController.this).setNewAgreementIsNeeded(true);
                Intent intent = new Intent("com.samsung.android.samsungpay.gear.action.NEW_AGREEMENT_IS_NEEDED");
                LocalBroadcastHelper.getInstance(context).sendBroadcast(intent);
                WpLogger.logInfo("SpayBaseController", "mBaseProvisionCB : onFailed() AGREEMENT_IS_NEEDED, start tnc activity");
            } else if (errorCode.equalsIgnoreCase("DMID_IS_CHANGED")) {
                WpLogger.logInfo("SpayBaseController", "mBaseSigninCB : onFailed() DMID_IS_CHANGED");
                CommonNetworkUtil.getInstance().handleDeviceMasterIdChanged(context);
            } else if (errorCode.equalsIgnoreCase("CMN2N3001")) {
                WpLogger.logInfo("SpayBaseController", "mBaseSigninCB : onFailed() DEVICE_CHANGED");
                // Clears data and signs out before broadcasting the deletion dialog request.
                ResetUtil.clearDataSASignOutWithRestartApp(context);
                LocalBroadcastHelper.getInstance(context).sendBroadcast(new Intent("com.samsung.android.samsungpay.gear.action.SA_DELETION_DIALOG"));
            } else if (errorCode.equalsIgnoreCase("SA_USER_VERIFICATION_IS_FAILED")) {
                SamsungAccountHelper.getInstance(context).requestSignIn(SpayBaseController.getActivity(SpayBaseController.this), AccessTokenManager.getInstance().getAccessToken());
            } else if (errorCode.equalsIgnoreCase("SA_LOGIN_REQUIRED")) {
                SamsungAccountHelper.getInstance(context).openAccountSettings(SpayBaseController.getActivity(SpayBaseController.this));
            } else if (errorCode.equalsIgnoreCase("SA_SESSION_EXPIRED")) {
                WpLogger.logInfo("SpayBaseController", "Session Expired");
                SamsungAccountHelper.getInstance(context).requestSignUp(SpayBaseController.getActivity(SpayBaseController.this), AccessTokenManager.getInstance().getAccessToken());
            } else if (errorCode.equalsIgnoreCase("SA_SESSION_EXPIRED_FAIL")) {
                WpLogger.logInfo("SpayBaseController", "Session Expired Fail");
                SpayBaseController.getActivity(SpayBaseController.this).finishAffinity();
            } else if (errorCode.equalsIgnoreCase("SA_REFRESH_TOKN_EXPIRED")) {
                // Marks the refresh token expired only once; repeat failures skip straight to the
                // auth activity.
                if (!TextUtils.equals("expired", PropertyStore2.getInstance().getRefreshTokenStatus())) {
                    PropertyStore2.getInstance().setRefreshTokenStatus("expired");
                    PaymentOperation.getInstance().refreshTokenLockStatus("expired");
                }
                ((SpayBaseActivity) SpayBaseController.getActivity(SpayBaseController.this)).startSamsungAccountAuthActivity(5);
            } else if (FeatureFlags.isEnabled("FEATURE_GENERAL_DATA_PROTECTION_REGULATION") && errorCode.equalsIgnoreCase("CMN1N4004")) {
                // Enters the GDPR block state at most once, but shows the error dialog on every
                // such failure.
                if (!PropertyStore2.getInstance().getBlocklistByGDPR()) {
                    PropertyStore2.getInstance().setBlocklistByGDPR(true);
                    PaymentOperation.getInstance().notifyStatusUpdated(true);
                }
                ErrorDialogHelper.showDialog(SpayBaseController.getActivity(SpayBaseController.this));
            }
        }
    };
    /**
     * Used when requestMemberSignin found no access token. Completion re-checks the token, so a
     * failed fetch logs and stops rather than looping.
     */
    public final SamsungAccountHelper.OnLoginCallback accountLoginCallback = new SamsungAccountHelper.OnLoginCallback() {
        @Override
        public void onComplete(Bundle bundle) {
            WpLogger.logAsVerbose("SpayBaseController", "get operation is completed.");
            if (ActivityUtil.isFinishingOrDestroyed(SpayBaseController.getActivity(SpayBaseController.this))) {
                return;
            }
            if (AccountUtil.checkAccessToken("SpayBaseController")) {
                SpayBaseController.this.requestMemberSignin();
            } else {
                WpLogger.logDebug("SpayBaseController", "Although requesting SA Access Token is successful, some information is empty");
            }
        }

        @Override
        public void onCancelled() {
            WpLogger.logAsVerbose("SpayBaseController", "Get opertion for Samsung Account Parameter is canceled..");
        }

        @Override
        public void onError(int errorCode) {
            SpayBaseController.forwardSamsungAccountError(SpayBaseController.this, errorCode);
        }
    };
    /**
     * Used by renewToken when the access token is missing. Completion goes straight to
     * requestTokenRenewal2 without re-checking the token.
     */
    public final SamsungAccountHelper.OnLoginCallback tokenRenewalCallback = new SamsungAccountHelper.OnLoginCallback() {
        @Override
        public void onComplete(Bundle bundle) {
            WpLogger.logAsVerbose("SpayBaseController", "get operation is completed.");
            // A result that arrives after the activity is finishing or destroyed is dropped.
            if (SpayBaseController.getActivity(SpayBaseController.this).isFinishing() || SpayBaseController.getActivity(SpayBaseController.this).isDestroyed()) {
                return;
            }
            SpayBaseController.this.requestTokenRenewal2();
        }

        @Override
        public void onCancelled() {
            WpLogger.logAsVerbose("SpayBaseController", "Get opertion for Samsung Account Parameter is canceled..");
        }

        @Override
        public void onError(int errorCode) {
            SpayBaseController.forwardSamsungAccountError(SpayBaseController.this, errorCode);
        }
    };

    /**
     * The manager is initialised here, and requestMemberSignin initialises it again before each
     * sign-in.
     */
    public SpayBaseController(FragmentActivity fragmentActivity) {
        this.activity = fragmentActivity;
        this.provManager = ProvManagerFactory.create(fragmentActivity.getApplicationContext());
        this.provManager.initManager();
        this.settings = PropertyStore2.getInstance();
    }

    /**
     * Retry button handler: requests sign-in again with the current access token, then dismisses
     * the dialog.
     */
    public static void onRetryClicked(Activity activity, DialogInterface dialogInterface, int i) {
        String accessToken = AccessTokenManager.getInstance().getAccessToken();
        SamsungAccountHelper.getInstance(activity.getApplicationContext()).requestSignIn(activity, accessToken);
        dialogInterface.dismiss();
    }

    /**
     * Power-save button handler: opens the system battery saver settings and leaves the dialog
     * open.
     */
    public static void onChangeSettingsClicked(Activity activity, DialogInterface dialogInterface, int i) {
        activity.startActivity(new Intent("android.settings.BATTERY_SAVER_SETTINGS"));
    }

    /**
     * Later button handler: finishes this activity and the ones below it in the task.
     */
    public static void onLaterClicked(Activity activity, DialogInterface dialogInterface, int i) {
        activity.finishAffinity();
    }

    /**
     * Returns null without showing anything when the activity is null, finishing or destroyed. An
     * empty title leaves the dialog untitled.
     */
    public static SDialog showNetworkErrorDialog(final Activity activity, String title) {
        WpLogger.logVerbose("SpayBaseController", "showNetworkErrorDialog : ");
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return null;
        }
        SDialog sDialog = new SDialog(activity);
        if (!TextUtils.isEmpty(title)) {
            sDialog.setTitle(title);
        }
        // Power-save mode picks both the message and the positive button: change settings when on,
        // retry when off.
        boolean powerSaveMode = ((PowerManager) activity.getApplicationContext().getSystemService("power")).isPowerSaveMode();
        String message = activity.getApplicationContext().getResources().getString(powerSaveMode ? R.string.samsung_account_token_reqeust_fail_by_psm : R.string.samsung_account_token_reqeust_fail_by_network);
        if (!TextUtils.isEmpty(message)) {
            sDialog.setMessage(message);
        }
        if (powerSaveMode) {
            sDialog.setPositiveButton(R.string.update_change_settings, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int i) {
                    SpayBaseController.onChangeSettingsClicked(activity, dialogInterface, i);
                }
            });
        } else {
            sDialog.setPositiveButton(R.string.retry_dialog_button, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int i) {
                    SpayBaseController.onRetryClicked(activity, dialogInterface, i);
                }
            });
        }
        sDialog.setNeutralButton(R.string.later, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                SpayBaseController.onLaterClicked(activity, dialogInterface, i);
            }
        });
        // Not cancelable, so the dialog closes only through one of its buttons.
        sDialog.setCancelable(false);
        sDialog.show();
        return sDialog;
    }

    /**
     * The branches mirror signinCallback.onFailed's account branches in what they do. Unlisted
     * codes are only logged.
     */
    public final void handleSamsungAccountError(int errorCode) {
        Context context = MediatorHolder.getApplicationContext();
        WpLogger.logAsVerbose("SpayBaseController", "Get opertion for Samsung Account Parameter is failed. : " + errorCode);
        // Skipped once the activity is finishing or destroyed, since every branch uses it.
        if (ActivityUtil.isFinishingOrDestroyed(this.activity)) {
            return;
        }
        if (errorCode == -1003) {
            SamsungAccountHelper.getInstance(context).requestSignIn(this.activity, AccessTokenManager.getInstance().getAccessToken());
            return;
        }
        if (errorCode == -1001) {
            SamsungAccountHelper.getInstance(context).openAccountSettings(this.activity);
            return;
        }
        if (errorCode == -1008) {
            SamsungAccountHelper.getInstance(context).requestSignUp(this.activity, AccessTokenManager.getInstance().getAccessToken());
            return;
        }
        // Same refresh-token handling as the SA_REFRESH_TOKN_EXPIRED branch of
        // signinCallback.onFailed.
        if (errorCode == -1009) {
            if (!TextUtils.equals("expired", PropertyStore2.getInstance().getRefreshTokenStatus())) {
                PropertyStore2.getInstance().setRefreshTokenStatus("expired");
                PaymentOperation.getInstance().refreshTokenLockStatus("expired");
            }
            ((SpayBaseActivity) this.activity).startSamsungAccountAuthActivity(5);
            return;
        }
        if (errorCode == -1004) {
            WpLogger.logInfo("SpayBaseController", "SA_NETWORK_FAILED");
            // The dialog needs a Looper, so it is shown on the activity's UI thread
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    SpayBaseController.showNetworkErrorDialog(SpayBaseController.this.activity, "");
                }
            });
        }
    }

    /**
     * These static helpers give the anonymous callbacks above access to the controller's fields
     * and methods.
     */
    public static FragmentActivity getActivity(SpayBaseController spayBaseController) {
        return spayBaseController.activity;
    }

    public static PropertyStore2 getSettings(SpayBaseController spayBaseController) {
        return spayBaseController.settings;
    }

    public static ProgressDialog2 getProgressDialog(SpayBaseController spayBaseController) {
        return spayBaseController.progressDialog;
    }

    public static void forwardSamsungAccountError(SpayBaseController spayBaseController, int errorCode) {
        spayBaseController.handleSamsungAccountError(errorCode);
    }

    public static void updateSigninInProgress(SpayBaseController spayBaseController, boolean inProgress) {
        spayBaseController.setSigninInProgress(inProgress);
    }

    public static ProvTermsInfo getTermsInfo() {
        return termsInfo;
    }

    /**
     * Without a token, sign-in is deferred to accountLoginCallback, which calls back here once a
     * token is present.
     */
    public void requestMemberSignin() {
        WpLogger.logInfo("SpayBaseController", "requestMemberSignin");
        if (!AccountUtil.checkAccessToken("SpayBaseController")) {
            SamsungAccountHelper.getInstance(MediatorHolder.getApplicationContext()).requestAccessToken(this.accountLoginCallback);
            return;
        }
        // Re-initialises the manager before every sign-in request.
        this.provManager.initManager();
        this.provManager.signIn(this.signinCallback, null, false, false);
    }

    /**
     * The answer comes back through signinCallback, so a refusal reaches the terms branch of
     * onFailed.
     */
    public void requestNotAgreedTermsCheck() {
        WpLogger.logInfo("SpayBaseController", "requestNotAgreedTermsCheck");
        this.provManager.requestTermsAgreement(this.signinCallback);
    }

    /**
     * Creates the progress dialog once and reuses it. It is passed back to the same helper with
     * false when signinCallback completes or fails.
     */
    public void requestSigninAfterSASessionExpired() {
        WpLogger.logVerbose("SpayBaseController", "requestSigninAfterSASessionExpired ");
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog2(this.activity);
        }
        SpayCommonUtils.startActivityCheck(this.activity, this.progressDialog, true, R.string.progress);
        this.provManager.requestReSignIn(this.signinCallback, true);
    }

    /**
     * Runs only after provisioning reaches COMPLETED. Without a network it only logs; without a
     * token it waits for tokenRenewalCallback.
     */
    public void renewToken() {
        if (PropertyStore2.getInstance().getStage() < ProvisioningStage.COMPLETED) {
            WpLogger.logInfo("SpayBaseController", "Provisioning stage was not completed. Skip token renewal");
            return;
        }
        Context context = MediatorHolder.getApplicationContext();
        if (!CommonNetworkUtil.isNetworkAvailable(context)) {
            WpLogger.logInfo("SpayBaseController", "Network dose not available");
        } else if (!AccountUtil.checkAccessToken("SpayBaseController")) {
            SamsungAccountHelper.getInstance(context).requestAccessToken(this.tokenRenewalCallback);
        } else {
            requestTokenRenewal2();
        }
    }

    /**
     * Only one request runs at a time. Either no request is started and the guard is reset, or the
     * guard stays set until signinCallback clears it.
     */
    public void requestTokenRenewal2() {
        FragmentActivity fragmentActivity = this.activity;
        if (fragmentActivity == null || fragmentActivity.isFinishing() || this.activity.isDestroyed()) {
            WpLogger.logDebug("SpayBaseController", "activity is null or finishing or destroyed !");
            return;
        }
        Context context = MediatorHolder.getApplicationContext();
        ProvTermsInfo provTermsInfo = termsInfo;
        // Skips while terms from an earlier failure still wait for agreement.
        if (this.settings.getNewAgreementIsNeeded() && provTermsInfo != null) {
            WpLogger.logVerbose("SpayBaseController", "ProvTermsInfo is already existed");
            return;
        }
        if (!CommonNetworkUtil.isNetworkAvailable(context)) {
            WpLogger.logVerbose("SpayBaseController", "Network does not available");
            return;
        }
        // Recreated if null, using the application context.
        if (this.provManager == null) {
            this.provManager = ProvManagerFactory.create(context);
        }
        boolean isMemberPay = PropertyStore2.getInstance().isMemberPay();
        boolean signinInProgress = getSigninInProgress();
        boolean changeServerUrlFlag = PropertyStore2.getInstance().getChangeServerUrlFlag();
        WpLogger.logVerbose("SpayBaseController", "is member " + isMemberPay);
        WpLogger.logAsVerbose("SpayBaseController", "getSigninProcess " + signinInProgress);
        WpLogger.logAsVerbose("SpayBaseController", "current state " + this.settings.getStage());
        // An in-flight request makes this call a no-op apart from logging.
        if (!signinInProgress) {
            setSigninInProgress(true);
            // Evaluates as (member and no user auth token) or server-URL change. For example, a
            // non-member with the change flag set still gets a full sign-in.
            if (isMemberPay && TextUtils.isEmpty(CommonPreferences.getInstance().getUserAuthAccessToken()) || changeServerUrlFlag) {
                WpLogger.logVerbose("SpayBaseController", "spPay - SpayBaseController - requestTokenRenewal() sign in");
                this.provManager.signIn(this.signinCallback, null, false, false);
                // The change flag is consumed right after the sign-in request, so later renewals
                // do not force another one.
                PropertyStore2.getInstance().setChangeServerUrlFlag(false);
            } else if (isMemberPay) {
                WpLogger.logVerbose("SpayBaseController", "spPay - SpayBaseController - requestTokenRenewal() resuming");
                // A member with a stored auth token only asks for a renewal check.
                this.provManager.checkRenewal(this.signinCallback);
            } else if (FeatureFlags.isEnabled("FEATURE_GENERAL_DATA_PROTECTION_REGULATION") && PropertyStore2.getInstance().getBlocklistByGDPR()) {
                WpLogger.logVerbose("SpayBaseController", "requestTokenRenewal : GDPR Blacklist");
                // onFailed runs synchronously here, so the guard is cleared before this method
                // returns.
                this.signinCallback.onFailed("CMN1N4004", null, null);
            } else {
                // No request is started, so the guard is released at once.
                setSigninInProgress(false);
            }
        } else {
            WpLogger.logVerbose("SpayBaseController", "spPay - SpayBaseController - requestTokenRenewal() isSigningIn");
        }
    }

    public final void setSigninInProgress(boolean inProgress) {
        this.signinInProgress = inProgress;
    }

    public final boolean getSigninInProgress() {
        return this.signinInProgress;
    }

    /**
     * Overwrites the shared terms for every controller instance.
     */
    public static void setTermsInfo(ProvTermsInfo provTermsInfo) {
        termsInfo = provTermsInfo;
    }
}
