/*
 * Gates card adding and card verification for SpayBaseActivity screens, and launches the
 * registration, identity verification, import, terms and permission screens, plus a few notice
 * dialogs. checkAddCardCondition or checkVerifyCardCondition2 first tests the card limit, then
 * checkAddOrVerifyCardCondition walks an ordered chain of checks: lock state, runtime permissions,
 * Bluetooth and bug report state, revision and connection. It reports back through AddCardCallback
 * with onSuccess, with onRequestPinLock carrying a PIN lock intent, or with onAutoRetry after a
 * five second wait on the shared main-thread handler. Each instance also keeps the last pending
 * activation dialog, and the static lastPid is shared by every instance in the process.
 */
package com.samsung.android.samsungpay.gear.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.provider.LockInfoProvider;
import com.samsung.android.samsungpay.gear.common.provider.LockInfoProvider.LockState;
import com.samsung.android.samsungpay.gear.common.ui.SpayRequestRequiredPermissionActivity;
import com.samsung.android.samsungpay.gear.common.update.SpayUpdateManager;
import com.samsung.android.samsungpay.gear.common.util.RuntimePermission;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperation;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus.EStatus;
import com.samsung.android.samsungpay.gear.ui.cardmgr.MainScenarioManager;
import com.samsung.android.samsungpay.gear.ui.cardreg.ccr.OCRBase;
import com.samsung.android.samsungpay.gear.ui.home.PendingActivationDialogHelper;
import com.samsung.android.samsungpay.gear.ui.home.addcard.GlobalAddCardActivityUS;

import java.util.ArrayList;

import unnamed.ActivityClassProvider;
import unnamed.ActivityRegistry;
import unnamed.ActivityUtil;
import unnamed.BtConnectionChecker;
import unnamed.BugReportManager;
import unnamed.ErrorCode2;
import unnamed.ErrorDialogHelper;
import unnamed.ExitDialogHelper;
import unnamed.FeatureFlags;
import unnamed.GearState;
import unnamed.IntegrityStatusCode;
import unnamed.IntegrityStatusProvider;
import unnamed.PermissionChecker2;
import unnamed.ProgressDialog2;
import unnamed.PropertyStore2;
import unnamed.RequestState;
import unnamed.SDialog;
import unnamed.SpayCommonUtils;
import unnamed.StatusCodes;
import unnamed.WpLogger;

public class SpayBaseActivityFuncs {
    /**
     * Starts at -1 so the first requestPermission2 call in a process takes the PID-changed branch,
     * because -1 never matches a real process id.
     */
    public static int lastPid = -1;
    /**
     * Kept so that showPendingActivationDialog does not stack a second notice while the first is
     * still showing.
     */
    public SDialog pendingDialog;
    /**
     * Bound to the main looper, so the delayed retries posted here run on the UI thread whatever
     * thread schedules them.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Maps the integrity status to a reaction: STATUS_OK is only logged verbosely, each of the
     * eight threat codes opens the exit dialog, and any other status is only logged.
     */
    public static void showSecurityAlert(SpayBaseActivity activity) {
        IntegrityStatusCode ret = IntegrityStatusProvider.getStatus();
        switch (ret) {
            case STATUS_OK:
                WpLogger.logAsVerbose("SpayBaseActivityFuncs", "AlertPopup: status OK - ");
                break;
            case SECURITY_THREATS_DETECTED_FXSHIELD:
            case SECURITY_THREATS_DETECTED_ROOTED:
            case SECURITY_THREATS_DETECTED_MEM:
            case SECURITY_THREATS_DETECTED_LIBMOD:
            case SECURITY_THREATS_DETECTED_VM:
            case SECURITY_THREATS_DETECTED_APIHOOK:
            case SECURITY_THREATS_DETECTED_APKMOD:
            case SECURITY_THREATS_DETECTED_DEXFILE:
                WpLogger.logInfo("SpayBaseActivityFuncs", "AppShield AlertPopup: exit - " + ret.name());
                // Passes both the fixed device-security error code and the status's own value, so
                // the dialog can tell which threat was found.
                ExitDialogHelper.showExitDialog(true, ErrorCode2.ERROR_DEVICE_SECURITY_THREATS_DETECTION.getCode(), ret.getValue());
                break;
            default:
                WpLogger.logInfo("SpayBaseActivityFuncs", "AlertPopup: " + ret.name());
        }
    }

    /**
     * Proceeds when the list is null or shorter than the limit. For example, if getMaxCardCount
     * returned 5, four cards continue to the condition chain while five show the max-card dialog.
     */
    public void checkAddCardCondition(final SpayBaseActivity activity, boolean isAddCard, boolean isVerify, SpayBaseActivity.AddCardCallback callback) {
        WpLogger.logInfo("SpayBaseActivityFuncs", "checkAddCardCondition : " + isAddCard + " / " + isVerify);
        // The scenario manager must be a MainScenarioManager: another type throws
        // ClassCastException, and null fails on getCardList.
        ArrayList<CardInfoVO> cards = ((MainScenarioManager) ActivityRegistry.getInstance().getScenarioManager(activity)).getCardList();
        if (cards == null || cards.size() < ActivityUtil.getMaxCardCount()) {
            checkAddOrVerifyCardCondition(activity, isAddCard, isVerify, callback);
        } else {
            ActivityUtil.showMaxCardDialog(activity);
        }
    }

    /**
     * Each branch ends the flow in its own way. Only the last branch calls onSuccess directly, the
     * lock-check path re-enters this method, and the wait paths end in onAutoRetry.
     */
    public void checkAddOrVerifyCardCondition(final SpayBaseActivity activity, boolean isAddCard, boolean isVerify, SpayBaseActivity.AddCardCallback callback) {
        SDialog alertPopup = new SDialog(activity);
        alertPopup.setCanceledOnTouchOutside(true);
        alertPopup.setCancelable(true);
        // The extra defaults to false, so callers that do not set it go through the lock-state
        // checks below.
        boolean isOnBoardedFromGear = activity.getIntent().getBooleanExtra("ReqAddCardFromGear", false);
        // Snapshot taken once on entry: the disconnected branch uses this value, while the UNKNOWN
        // branch re-reads the live state.
        boolean isConnected = LockInfoProvider.getInstance().getLockState() == LockState.ENABLED;

        WpLogger.logInfo("SpayBaseActivityFuncs", "checkAddOrVerifyCardCondition : " + isAddCard + " / " + isVerify + " | " + LockInfoProvider.getInstance().getLockState());

        // When the lock is reported disabled, the private lock state is queried asynchronously
        // before anything else, and the result decides between a PIN lock request and a fresh pass
        // through this method.
        if (!isOnBoardedFromGear && LockInfoProvider.getInstance().getLockState() == LockState.DISABLED) {
            // Holds the "canceled" flag set when the progress dialog is cancelled
            Bundle addCardParams = new Bundle();
            ProgressDialog2 progressDialog = new ProgressDialog2(activity, R.style.Common_ProgressDialog);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            // A Bundle serves as a mutable flag the lambda and the listener can share. After the
            // user cancels, both result handlers skip all work, so no dialog opens on a flow the
            // user left.
            progressDialog.setOnCancelListener((DialogInterface dialog) -> markCanceled(addCardParams, dialog));
            progressDialog.show();

            PaymentOperation.getInstance().checkPrivateLock(new PaymentOperation.ResultListener() {
                public void onFail(PaymentOperationStatus.EResult eResult, PaymentOperationStatus.EStatus eStatus, int errorCode, RequestState requestState) {
                    // A failure after cancellation is ignored. Otherwise the progress dialog
                    // closes and a connection error is shown, and the callback is not called.
                    if (!addCardParams.getBoolean("canceled", false)) {
                        progressDialog.dismiss();
                        ActivityUtil.showConnectionErrorDialog(activity);
                    }

                }

                public void onSuccess(PaymentOperationStatus.EResult eResult, PaymentOperationStatus.EStatus eStatus, int data, RequestState requestState) {
                    if (!addCardParams.getBoolean("canceled", false)) {
                        progressDialog.dismiss();
                        // Re-reads the lock state after the check. If it is still DISABLED, a PIN
                        // lock intent is handed to the callback. Otherwise the whole chain runs
                        // again and, with the state now different, takes one of the later
                        // branches.
                        if (LockInfoProvider.getInstance().getLockState() == LockState.DISABLED) {
                            WpLogger.logInfo("SpayBaseActivityFuncs", "checkAddOrVerifyCardCondition : pin is not checked");
                            final Intent intent = new Intent(activity, ActivityRegistry.getInstance().pinLockActivityClass);
                            // Avoids posting work for an activity that is already going away.
                            if (!activity.isDestroyed() && !activity.isFinishing()) {
                                activity.runOnUiThread(() -> requestPinLock(callback, intent));
                            }
                        } else {
                            SpayBaseActivityFuncs.this.checkAddOrVerifyCardCondition(activity, isAddCard, isVerify, callback);
                        }

                    }
                }

                // Only forwards the intent; the callback decides how to launch it, and
                // checkVerifyCardAndIdnVerify starts it for result 11004.
                public static void requestPinLock(SpayBaseActivity.AddCardCallback callback, Intent intent) {
                    callback.onRequestPinLock(intent);
                }
            });
        } else if (!FeatureFlags.isEnabled("FEATURE_ENABLE_SOLARIS_CARD") && !isVerify && !RuntimePermission.hasAllPermissions(activity, RuntimePermission.cameraAndPhonePermissions)) {
            // Permission branches apply only when the Solaris feature is off and the flow is not a
            // verification. Missing camera or phone permissions are requested with code 0, and
            // neither branch calls the callback.
            RuntimePermission.requestPermissions(0, activity);
        } else if (!FeatureFlags.isEnabled("FEATURE_ENABLE_SOLARIS_CARD") && !isVerify && !RuntimePermission.hasPhoneStatePermission(activity)) {
            // Reached when the camera and phone permissions are granted but the phone state
            // permission is not.
            RuntimePermission.requestDefaultPermissions(activity);
        } else if (BtConnectionChecker.isBTOnline(activity) && !BugReportManager.getInstance().isGeneratingReportBug(activity) && SpayCommonUtils.checkWithDialog(activity)) {
            // Reached only when Bluetooth is online, no bug report is being generated and
            // checkWithDialog returns true. If any of these fails, the method ends without calling
            // the callback.
            if (GearState.getRevision() == 1) {
                ErrorDialogHelper.showErrorDialog(activity);
            } else if (!isOnBoardedFromGear && !isConnected) {
                // Adding a card while disconnected fails at once. Other flows send a hello, show a
                // non-cancelable progress dialog and retry five seconds later.
                if (isAddCard) {
                    ActivityUtil.showConnectionErrorDialog(activity);
                } else {
                    PaymentOperation.getInstance().sendHello();
                    SpayCommonUtils.logBigData("002", "0016", -1L, null);

                    if (!ActivityUtil.isFinishingOrDestroyed(activity)) {
                        ProgressDialog2 progressDialog = new ProgressDialog2(activity);
                        progressDialog.setMessage(activity.getResources().getString(R.string.data_sync_wait_desc));
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        // The retry passes fixed values, true and false, so onAutoRetry receives
                        // those rather than the caller's isAddCard and isVerify.
                        this.handler.postDelayed(new Runnable() {
                            public void run() {
                                // The retry below runs even when this dismiss is skipped;
                                // autoRetry checks the activity state on its own.
                                if (progressDialog.isShowing() && !activity.isDestroyed() && !activity.isFinishing()) {
                                    progressDialog.dismiss();
                                }

                                SpayBaseActivityFuncs.this.autoRetry(activity, callback, true, false);
                            }
                        }, 5000);
                    }
                }
            } else if (LockInfoProvider.getInstance().getLockState() == LockState.UNKNOWN) {
                // Live re-read: a lock state that is still UNKNOWN means no state has come back
                // yet.
                WpLogger.logInfo("SpayBaseActivityFuncs", "checkAddOrVerifyCardCondition : gear connection not established");
                if (isAddCard) {
                    ActivityUtil.showConnectionErrorDialog(activity);
                } else {
                    waitForDataSync(activity, callback);
                }
            } else {
                // Every check passed, so the caller's add or verify action may go ahead.
                callback.onSuccess();
            }

        }
    }

    /**
     * Requests device info, shows the data-sync progress dialog and schedules one retry after 5000
     * ms. If the activity is already finishing, nothing is posted and the callback is never
     * called.
     */
    public final void waitForDataSync(final SpayBaseActivity activity, final SpayBaseActivity.AddCardCallback callback) {
        PaymentOperation.getInstance().getDeviceInfo(null);
        SpayCommonUtils.logBigData("002", "0016", -1L, null);

        if (!ActivityUtil.isFinishingOrDestroyed(activity)) {
            final ProgressDialog2 progressDialog = ActivityUtil.showDataSyncProgress(activity);
            this.handler.postDelayed(new Runnable() {
                public void run() {
                    if (progressDialog.isShowing() && !ActivityUtil.isFinishingOrDestroyed(activity)) {
                        progressDialog.dismiss();
                    }

                    SpayBaseActivityFuncs.this.autoRetry(activity, callback, true, false);
                }
            }, 5000);
        }
    }

    /**
     * Drops the retry when the activity is finishing or destroyed, so a callback never restarts a
     * flow on a dead screen.
     */
    public final void autoRetry(SpayBaseActivity activity, SpayBaseActivity.AddCardCallback callback, boolean isAddCard, boolean isVerify) {
        if (!ActivityUtil.isFinishingOrDestroyed(activity)) {
            callback.onAutoRetry(isAddCard, isVerify);
        }
    }

    /**
     * Only sets the flag that the checkPrivateLock handlers read; the dialog argument is not used.
     */
    public static void markCanceled(Bundle addCardParams, DialogInterface dialog) {
        addCardParams.putBoolean("canceled", true);
    }

    /**
     * Wraps the condition chain with a callback. On success it opens identity verification. On
     * auto retry it runs this whole method again, one pass per five second wait. A PIN lock
     * request is started for result 11004.
     */
    public void checkVerifyCardAndIdnVerify(final SpayBaseActivity activity, final String enrollId) {
        checkVerifyCardCondition2(activity, new SpayBaseActivity.AddCardCallback() {
            public void onSuccess() {
                SpayBaseActivityFuncs.this.goIdnVerify(activity, enrollId);
            }

            public void onAutoRetry(boolean isAddCard, boolean isVerify) {
                SpayBaseActivityFuncs.this.checkVerifyCardAndIdnVerify(activity, enrollId);
            }

            public void onRequestPinLock(Intent intent) {
                activity.startActivityForResult(intent, 11004);
            }
        });
    }

    /**
     * Looser than the add-card check: it also proceeds when the active card count is under the
     * limit. For example, with a limit of 5 and five cards of which countActiveCards reports 2,
     * verification continues.
     */
    public void checkVerifyCardCondition2(SpayBaseActivity activity, SpayBaseActivity.AddCardCallback callback) {
        WpLogger.logInfo("SpayBaseActivityFuncs", "checkVerifyCardCondition()");
        MainScenarioManager scenarioManager = (MainScenarioManager) ActivityRegistry.getInstance().getScenarioManager(activity);
        ArrayList<CardInfoVO> cards = scenarioManager.getCardList();
        if (cards == null || cards.size() < ActivityUtil.getMaxCardCount() || SpayCardManager.getInstance().countActiveCards(cards) < ActivityUtil.getMaxCardCount()) {
            checkAddOrVerifyCardCondition(activity, false, true, callback);
        } else {
            ActivityUtil.showMaxCardDialog(activity);
        }
    }

    /**
     * The Solaris path raises the stored stage to STATUS_ACTIVE when it is lower, never lowering
     * it, and then opens Solaris provisioning. Otherwise the registration screen opens, switched
     * to the edit action when edit mode is on.
     */
    public void goRegistration2(final SpayBaseActivity activity) {
        WpLogger.logInfo("SpayBaseActivityFuncs", "goRegistration(), mScenMgr.getCurrentFrag().name() :" + ((MainScenarioManager) ActivityRegistry.getInstance().getScenarioManager(activity)).getCurrentScreen().name());
        if (FeatureFlags.isEnabled("FEATURE_ENABLE_SOLARIS_CARD")) {
            if (PropertyStore2.getInstance().getStage() < StatusCodes.STATUS_ACTIVE) {
                WpLogger.logAsVerbose("SpayBaseActivityFuncs", "doLaterAction() called, set init state as " + StatusCodes.STATUS_ACTIVE);
                PropertyStore2.getInstance().setStage(StatusCodes.STATUS_ACTIVE);
            }

            Intent BtFdsIntent = new Intent(activity, ActivityClassProvider.getSolarisProvisioningActivityClass());
            BtFdsIntent.putExtra("from_provision", true);
            activity.startActivity(BtFdsIntent);
        } else {
            Intent RegIntent = new Intent(activity, ActivityRegistry.getInstance().registrationActivityClass);
            if (ActivityUtil.isEditCardMode(activity)) {
                RegIntent.setAction("com.samsung.android.samsungpay.gear.cardreg.cardedit.RegEditCardFragment");
            }

            // Registration starts only when no OCRBase instance is counted. Otherwise only a
            // warning is logged and no screen opens.
            if (OCRBase.nInstanceCount == 0) {
                WpLogger.logInfo("SpayBaseActivityFuncs", "OCR.mOCRContextNum == 0");
                activity.startActivityForResult(RegIntent, 11000);
            } else {
                WpLogger.logWarning("SpayBaseActivityFuncs", "OCR error " + OCRBase.nInstanceCount);
            }
        }

    }

    /**
     * Does nothing without a scenario manager or when it holds no cards. An enrollId that is null
     * or empty is taken from the current card, so a current index of 2 uses the third card's
     * enrollmentId.
     */
    public void goIdnVerify(SpayBaseActivity activity, String enrollId) {
        MainScenarioManager scenarioManager = (MainScenarioManager) ActivityRegistry.getInstance().getScenarioManager(activity);
        if (scenarioManager != null && scenarioManager.getCardCount() > 0) {
            if (TextUtils.isEmpty(enrollId)) {
                ArrayList<CardInfoVO> cards = scenarioManager.getCardList();
                int currentIndex = scenarioManager.getCurrentIndex();
                enrollId = (cards.get(currentIndex)).enrollmentId;
            }

            WpLogger.logInfo("SpayBaseActivityFuncs", "goIDnV " + enrollId);
            Intent intent = new Intent(activity, ActivityRegistry.getInstance().registrationActivityClass);
            intent.putExtra("Enroll_Id", enrollId);
            intent.putExtra("verify_idv_from_card_list", true);
            intent.setAction("com.samsung.android.samsungpay.gear.cardreg.RegIDnVFragment");
            activity.startActivityForResult(intent, 11002);
        }

    }

    /**
     * Returns false without launching when both import flags are off. Otherwise it opens the
     * import screen with add-card type 1 and CLEAR_TOP, sharing request code 11000 with
     * goRegistration2.
     */
    public boolean startGlobalAddCard(SpayBaseActivity activity) {
        if (!FeatureFlags.isEnabled("FEATURE_IMPORT_CARD") && !FeatureFlags.isEnabled("FEATURE_GLOBAL_IMPORT_CARD")) {
            return false;
        } else {
            Intent intent = new Intent(activity, GlobalAddCardActivityUS.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("EXTRA_ADD_CARD_TYPE", 1);
            activity.startActivityForResult(intent, 11000);
            return true;
        }
    }

    /**
     * Returns true only when the phone state permissions are already granted. In every other case
     * the activity finishes and false is returned.
     */
    public boolean requestPermission2(SpayBaseActivity activity) {
        if (PermissionChecker2.hasPhoneStatePermissions(activity.getApplicationContext())) {
            return true;
        } else {
            // True unless the launching intent already carries permission_intent, so a repeated
            // launch from the permission screen does not loop.
            boolean permissionIntent = !activity.getIntent().getBooleanExtra("permission_intent", false);
            int pid = Process.myPid();
            // A new process id, including the first call after lastPid's initial -1, forces the
            // request and records the id.
            if (lastPid != pid) {
                WpLogger.logInfo("SpayBaseActivityFuncs", "requestPermission() : PID changed - " + pid + " / " + lastPid);
                lastPid = pid;
                permissionIntent = true;
            } else if (!permissionIntent && this.isLaunchedFromHistory(activity)) {
                WpLogger.logInfo("SpayBaseActivityFuncs", "requestPermission() : launched from history");
                permissionIntent = true;
            }

            WpLogger.logInfo("SpayBaseActivityFuncs", "requestPermission() : " + permissionIntent);
            // startIfNeeded runs only when permissionIntent is true; because of short-circuiting,
            // a false value skips it entirely.
            if (permissionIntent && SpayRequestRequiredPermissionActivity.startIfNeeded(activity)) {
                activity.finish();
                return false;
            } else {
                activity.finish();
                return false;
            }
        }
    }

    public void showDeleteDialog2(final SpayBaseActivity activity) {
        WpLogger.logInfo("SpayBaseActivityFuncs", "showDeleteDialog() delete popup");
        // Posted to the UI thread so callers on any thread can use it; the finishing check runs
        // when the post executes, not when it is queued.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    SDialog popup = new SDialog(activity);
                    popup.setMessageRes(R.string.delete_popup_msg);
                    popup.setPositiveButtonText(activity.getResources().getString(R.string.ok_dialog_button), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    popup.setCanceledOnTouchOutside(true);
                    popup.setCancelable(true);
                    popup.show();
                }

            }
        });
    }

    /**
     * Delegates to SpayUpdateManager, which decides whether any dialog is shown.
     */
    public void showUpdateDialog(SpayBaseActivity activity) {
        SpayUpdateManager.showUpdateDialogIfNecessary(activity, true);
    }

    public void showPendingActivationDialog(SpayBaseActivity activity) {
        // Applies only to SpayMainActivity with card import enabled. A new notice is built only
        // when none is showing, and the helper may return null, meaning there is nothing to show.
        if (activity instanceof SpayMainActivity && FeatureFlags.isEnabled("FEATURE_IMPORT_CARD")) {
            if (this.pendingDialog == null || !this.pendingDialog.isShowing()) {
                this.pendingDialog = (new PendingActivationDialogHelper()).getNoticeDialog(activity);
                if (this.pendingDialog != null) {
                    this.pendingDialog.show();
                }
            }
        }

    }

    /**
     * Opens terms only when the activity is not finishing and the call is not a retry. The extra
     * is stored as the String "true", so readers must use getStringExtra.
     */
    public void startTncActivity(final SpayBaseActivity activity, boolean retry) {
        WpLogger.logVerbose("SpayBaseActivityFuncs", "resumed = " + !activity.isFinishing());
        if (!activity.isFinishing() && !retry) {
            Intent intent = new Intent(activity, ActivityRegistry.getInstance().tncActivityClass);
            intent.putExtra("is_from_tnc_activity", "true");
            // Together with FLAG_ACTIVITY_NO_ANIMATION, this suppresses the transition animation
            // for the terms screen.
            activity.overridePendingTransition(0, 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            activity.startActivityForResult(intent, 50000);
        }
    }

    // Checks Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY
    public boolean isLaunchedFromHistory(SpayBaseActivity activity) {
        // Masks the intent's flags with that bit; any nonzero result means the activity was
        // relaunched from the recents list.
        return (activity.getIntent().getFlags() & 1048576) != 0;
    }

    /**
     * Static forwarder so code holding only a funcs reference can trigger the same guarded retry.
     */
    public static void delegateAutoRetry(SpayBaseActivityFuncs funcs, SpayBaseActivity activity, SpayBaseActivity.AddCardCallback callback, boolean isAddCard, boolean isVerify) {
        funcs.autoRetry(activity, callback, isAddCard, isVerify);
    }
}
