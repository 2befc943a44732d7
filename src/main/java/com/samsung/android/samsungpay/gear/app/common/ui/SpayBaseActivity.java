/*
 * Base activity that ties each screen into app-wide status handling. onCreate creates an
 * ActivityDelegate, which filters every startActivity and startActivityForResult and sees every
 * result, plus a main-looper Handler. onResume keeps the screen on behind a two-minute timer and
 * registers a broadcast receiver, which onPause unregisters. Broadcasts and checkAppStatus turn
 * status into dialogs, tracked in currentDialog, resetDialog and logDumpDialog, or into a restart
 * of the task at another activity. onDestroy dismisses those dialogs, releases the delegate and
 * completes pendingResult, and subclasses adjust behaviour through overridable hooks.
 */
package com.samsung.android.samsungpay.gear.app.common.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.WindowManager;
import android.support.wearable.activity.WearableActivity;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.app.SignInActivity;
import com.samsung.android.samsungpay.gear.app.TutorialActivity;
import com.samsung.android.samsungpay.gear.app.common.lockpolicy.LockInterface;
import com.samsung.android.samsungpay.gear.china.app.CardActivity;

import unnamed.ActiveDialog;
import unnamed.ActivityDelegate;
import unnamed.AppLog;
import unnamed.AppRestrictedDialog;
import unnamed.AppStatusProvider;
import unnamed.BlockingDialog;
import unnamed.ErrorDialog;
import unnamed.GdprRestrictedDialog;
import unnamed.LogDumpDialog;
import unnamed.MessageDialog;
import unnamed.PendingResult;
import unnamed.ResetDialog;
import unnamed.ResetFromCaDialog;
import unnamed.ResultNotifier;
import unnamed.ServiceTypeProvider;
import unnamed.ServiceUnavailableDialog;
import unnamed.StartupDialog;
import unnamed.UpdateRequiredDialog;
import unnamed.WarningDialog;
import unnamed.WarrantyBitChecker;
import unnamed.DeviceLockedDialog;

public class SpayBaseActivity extends WearableActivity implements LockInterface {
    public static final String logTag = SpayBaseActivity.class.getSimpleName();
    /**
     * Created in onCreate and set to null in onDestroy. While it is null, startActivity and
     * startActivityForResult pass intents through unfiltered.
     */
    public ActivityDelegate intentInterceptor;
    /**
     * Completed with the outcome of request 1357 in onActivityResult and then set to null, so only
     * the first such result is delivered. onDestroy completes it if it is still open.
     */
    public PendingResult<Boolean> pendingResult = PendingResult.create();

    /**
     * Registered only between onResume and onPause, so broadcasts are handled only while this
     * activity is in the foreground.
     */
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent or a missing action is dropped before the switch.
            String action = intent != null ? intent.getAction() : null;
            if (action == null) {
                return;
            }
            AppLog.trace(SpayBaseActivity.get_Tag(), "received broadcast: " + action);
            SpayBaseActivity activity = SpayBaseActivity.this;
            switch (action) {
                case "com.samsung.android.samsungpay.gear.action.SYNC_COMPLETED":
                    activity.onSyncCompleted();
                    return;
                case "com.samsung.android.samsungpay.gear.action.SYNC_FAILED":
                    activity.onSyncFailed();
                    return;
                case "com.samsung.android.samsungpay.gear.action.WARRANTY_BIT_EXCEPTION":
                    // Shows the same dialog that checkAppStatus shows for status 3.
                    activity.currentDialog = new BlockingDialog(activity);
                    activity.currentDialog.show();
                    return;
                case "com.samsung.android.samsungpay.gear.action.RESET_STARTED":
                    // Kept in its own field so RESET_COMPLETED dismisses exactly this dialog,
                    // whatever currentDialog holds.
                    activity.resetDialog = new ResetDialog(activity);
                    activity.resetDialog.show();
                    return;
                case "com.samsung.android.samsungpay.gear.action.RESET_COMPLETED":
                    if (activity.resetDialog != null) {
                        activity.resetDialog.dismiss();
                    }
                    return;
                case "com.samsung.android.samsungpay.gear.action.RESET_FROM_CA":
                    // Stops a second reset-from-CA dialog from stacking. checkAppStatus applies
                    // the same guard for status 1 but builds the dialog with false instead of
                    // true.
                    if (activity.currentDialog instanceof ResetFromCaDialog && activity.currentDialog.isShowing()) {
                        AppLog.trace(SpayBaseActivity.get_Tag(), "ResetFromCADialog already showing");
                        return;
                    }
                    activity.currentDialog = new ResetFromCaDialog(activity, true);
                    activity.currentDialog.show();
                    return;
                case "com.samsung.android.samsungpay.gear.action.ACTION_PF_SVC_CONNECTION_STATUS_CHANGED":
                case "com.samsung.android.samsungpay.gear.action.ACTION_BT_CONNECTION_STATUS_CHANGED":
                    // For the framework and the Bluetooth link alike, only the "connected" status
                    // reaches the hook; other values and a missing extra are ignored.
                    if ("connected".equals(intent.getStringExtra("status"))) {
                        activity.onBluetoothConnected();
                    }
                    return;
                case "com.samsung.android.samsungpay.gear.action.GDPR_RESTRICTED":
                    activity.currentDialog = new GdprRestrictedDialog(activity);
                    activity.currentDialog.show();
                    return;
                case "com.samsung.android.samsungpay.gear.action.LOG_DUMP_BEGIN":
                    // Kept in its own field so LOG_DUMP_END can dismiss it.
                    activity.logDumpDialog = new LogDumpDialog(activity, R.string.log_file_being_generated);
                    activity.logDumpDialog.show();
                    return;
                case "com.samsung.android.samsungpay.gear.action.LOG_DUMP_END":
                    if (activity.logDumpDialog != null) {
                        activity.logDumpDialog.dismiss();
                    }
                    return;
                // The filter lists only the actions handled above, so this branch just returns.
                default:
                    return;
            }
        }
    };
    /**
     * Holds the most recent dialog from broadcasts or checkAppStatus. Each new dialog replaces the
     * reference.
     */
    public ActiveDialog currentDialog = null;
    public ActiveDialog logDumpDialog = null;
    /**
     * Null until onCreate runs; setScreenOn checks for that before using it.
     */
    public Handler mHandler = null;
    public ActiveDialog resetDialog = null;
    /**
     * Posted by setScreenOn(true) with a 120000 ms delay. When it runs, it clears the keep-on flag
     * and resets the ignore_locknow setting to 0.
     */
    public Runnable screenOffRunnable = new Runnable() {
        @Override
        public void run() {
            AppLog.info(SpayBaseActivity.logTag, "screen on timer expired, turning off now");
            SpayBaseActivity.this.setScreenOn(false);
        }
    };

    /**
     * Re-evaluates app status only when none of the three dialogs is showing. Passing false means
     * nothing happens if the status is unchanged since it was last processed.
     */
    public final void onPopupClosed() {
        AppLog.debug(logTag, "onPopupClosed");
        if (!isAnyDialogShown()) {
            checkAppStatus(false);
        }
    }

    public final void onPopupOpened() {
        AppLog.info(logTag, "Popup opened");
        processPopupShown();
    }

    /**
     * The filter has exactly the eleven actions the receiver's switch handles.
     */
    public final void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.android.samsungpay.gear.action.SYNC_COMPLETED");
        intentFilter.addAction("com.samsung.android.samsungpay.gear.action.SYNC_FAILED");
        intentFilter.addAction("com.samsung.android.samsungpay.gear.action.WARRANTY_BIT_EXCEPTION");
        intentFilter.addAction("com.samsung.android.samsungpay.gear.action.RESET_STARTED");
        intentFilter.addAction("com.samsung.android.samsungpay.gear.action.RESET_COMPLETED");
        intentFilter.addAction("com.samsung.android.samsungpay.gear.action.RESET_FROM_CA");
        intentFilter.addAction("com.samsung.android.samsungpay.gear.action.ACTION_PF_SVC_CONNECTION_STATUS_CHANGED");
        intentFilter.addAction("com.samsung.android.samsungpay.gear.action.ACTION_BT_CONNECTION_STATUS_CHANGED");
        intentFilter.addAction("com.samsung.android.samsungpay.gear.action.GDPR_RESTRICTED");
        intentFilter.addAction("com.samsung.android.samsungpay.gear.action.LOG_DUMP_BEGIN");
        intentFilter.addAction("com.samsung.android.samsungpay.gear.action.LOG_DUMP_END");
        // From API 33, a receiver registered at runtime must declare whether it is exported.
        // RECEIVER_NOT_EXPORTED keeps other apps from sending to it, and older releases register
        // without the flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(this.broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(this.broadcastReceiver, intentFilter);
        }
    }

    public final void unregisterReceiver() {
        // Unregistering a receiver that is not registered throws. Swallowing the exception lets
        // onPause run even without a matching registration.
        try {
            unregisterReceiver(this.broadcastReceiver);
        } catch (Exception unused) {
        }
    }

    public static String get_Tag() {
        return logTag;
    }

    @Override
    public boolean isLockRelatedActivity() {
        return false;
    }

    @Override
    public boolean isLockRequired() {
        return false;
    }

    /**
     * Storing the dialog in currentDialog lets isAnyDialogShown and onActivityResult forwarding
     * reach it.
     */
    public void showStartupDialog(boolean isNewToken) {
        this.currentDialog = new StartupDialog(this, isNewToken);
        this.currentDialog.show();
    }

    public void showDefaultDialog() {
        showStartupDialog(false);
    }

    public boolean ignoreAppStatusCheck() {
        return false;
    }

    public boolean ignoreSignInCheck() {
        return false;
    }

    /**
     * True when any of the three fields is non-null and showing. For example, a dismissed
     * currentDialog with a visible logDumpDialog still gives true.
     */
    public boolean isAnyDialogShown() {
        ActiveDialog activeDialog = this.currentDialog;
        boolean isVisible = activeDialog != null && activeDialog.isShowing();
        if (!isVisible && this.resetDialog != null && this.resetDialog.isShowing()) {
            isVisible = true;
        }
        if (!isVisible && this.logDumpDialog != null && this.logDumpDialog.isShowing()) {
            isVisible = true;
        }
        AppLog.info(logTag, "isAnyDialogShown: " + isVisible);
        return isVisible;
    }

    /**
     * The default of true makes status 0 call processPopupClosed instead of restarting the task at
     * the card screen. Subclasses returning false get the relaunch.
     */
    public boolean isAppAlreadyNormal() {
        return true;
    }

    /**
     * Empty hook, called by the receiver only for a "connected" status.
     */
    public void onBluetoothConnected() {
    }

    @Override
    public void onLockStatusChanged(boolean isLocked) {
        // Only a locked state acts: the activity finishes with no transition animation. An
        // unlocked state is ignored.
        if (isLocked) {
            finish();
            overridePendingTransition(0, 0);
        }
    }

    public void onSyncCompleted() {
        AppLog.debug(logTag, "onSyncCompleted");
        // Passing false means a sync that leaves the status unchanged shows nothing new.
        checkAppStatus(false);
    }

    public void onSyncFailed() {
    }

    public void processPopupClosed() {
        AppLog.info(logTag, "processPopupClosed");
    }

    public void processPopupShown() {
        AppLog.info(logTag, "processPopupShown");
    }

    /**
     * Clears every pending callback on mHandler first, so repeated calls restart the timer instead
     * of stacking it. 120000 ms means the screen-off runnable fires 2
     * minutes after the last enable. Before onCreate mHandler is null, so no timer is set.
     */
    public void setScreenOn(boolean enabled) {
        AppLog.info(logTag, "setScreenOn() - " + enabled);
        Handler handler = this.mHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (enabled) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            handler = this.mHandler;
            if (handler != null) {
                handler.postDelayed(this.screenOffRunnable, 120000);
            }
            Settings.Secure.putInt(getContentResolver(), "ignore_locknow", 1);
            return;
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Settings.Secure.putInt(getContentResolver(), "ignore_locknow", 0);
    }

    /** Shows the service unavailable popup, as checkAppStatus does for that status. */
    public void handleServiceUnavailable() {
        this.currentDialog = new ServiceUnavailableDialog(this);
        this.currentDialog.show();
    }

    public boolean shouldFinishOnStop() {
        return true;
    }

    /**
     * Reads the current status and compares it with the last processed one from ResultNotifier. It
     * returns early on a match unless checkOnLaunch is true, and otherwise records the status and
     * dispatches on it. Example: status 13 seen twice through onSyncCompleted shows the
     * service-unavailable dialog only once, because the second call stops at the same-status
     * check.
     */
    public void checkAppStatus(boolean checkOnLaunch) {
        if (ignoreAppStatusCheck()) {
            return;
        }
        int appStatus = AppStatusProvider.checkAppStatus(getApplicationContext());
        String tag = logTag;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("checkAppStatus() - appStatus: ");
        stringBuilder.append(appStatus);
        stringBuilder.append(", ignoreAppStatusCheck: ");
        stringBuilder.append(ignoreAppStatusCheck());
        stringBuilder.append(", ignoreSignInCheck: ");
        stringBuilder.append(ignoreSignInCheck());
        stringBuilder.append(", isAppAlreadyNormal: ");
        stringBuilder.append(isAppAlreadyNormal());
        AppLog.info(tag, stringBuilder.toString());
        int currentAppStatus = ResultNotifier.getAppStatus();
        AppLog.info(logTag, "checkAppStatus() - currentAppStatus: " + currentAppStatus);
        AppLog.info(logTag, "checkAppStatus() - checkOnLaunch: " + checkOnLaunch);
        if (appStatus == currentAppStatus && !checkOnLaunch) {
            AppLog.info(logTag, "checkAppStatus() - Ignore same status: " + appStatus);
            return;
        }
        // Recorded before dispatch, so branches that return without acting still count as
        // processed. Status 14 with sign-in ignored is one such branch.
        ResultNotifier.setAppStatus(appStatus);
        AppLog.info(logTag, "checkAppStatus() - processing status: " + appStatus);
        Intent intent;
        switch (appStatus) {
            case 0:
                if (isAppAlreadyNormal()) {
                    processPopupClosed();
                    return;
                }
                // A "SERVICE_TYPE_CN" service type selects the CardActivity from the china
                // package; any other value selects the cardView one.
                if ("SERVICE_TYPE_CN".equals(ServiceTypeProvider.getServiceType())) {
                    intent = new Intent(this, CardActivity.class);
                } else {
                    intent = new Intent(this, com.samsung.android.samsungpay.gear.app.cardView.CardActivity.class);
                }
                break;
            case 1:
                // Leaves an already visible reset-from-CA dialog in place instead of stacking
                // another.
                if (this.currentDialog instanceof ResetFromCaDialog && this.currentDialog.isShowing()) {
                    AppLog.trace(logTag, "ResetFromCADialog already showing");
                    return;
                }
                this.currentDialog = new ResetFromCaDialog(this, false);
                this.currentDialog.show();
                return;
            case 2:
                intent = new Intent(this, TutorialActivity.class);
                break;
            case 3:
                this.currentDialog = new BlockingDialog(this);
                this.currentDialog.show();
                return;
            case 4:
                ResultNotifier.triggerCAReset(this);
                return;
            case 5:
                this.currentDialog = new MessageDialog(this, getString(R.string.app_being_reset), getString(R.string.try_again_when_its_finished), getString(R.string.ok));
                this.currentDialog.show();
                return;
            case 8:
                this.currentDialog = new AppRestrictedDialog(this);
                this.currentDialog.show();
                return;
            // Statuses 10 and 11 show the same ErrorDialog.
            case 10:
            case 11:
                this.currentDialog = new ErrorDialog(this);
                this.currentDialog.show();
                return;
            case 12:
                this.currentDialog = new WarningDialog(this);
                this.currentDialog.show();
                return;
            case 13:
                this.currentDialog = new ServiceUnavailableDialog(this);
                this.currentDialog.show();
                return;
            case 14:
                // Subclasses that ignore the sign-in check stay where they are and show nothing.
                if (!ignoreSignInCheck()) {
                    intent = new Intent(this, SignInActivity.class);
                    break;
                }
                return;
            case 15:
                this.currentDialog = new GdprRestrictedDialog(this);
                this.currentDialog.show();
                return;
            case 16:
                this.currentDialog = new DeviceLockedDialog(this);
                this.currentDialog.show();
                return;
            case 18:
                ResultNotifier.reset(this);
                return;
            case 19:
                this.currentDialog = new UpdateRequiredDialog(this);
                this.currentDialog.show();
                return;
            // Statuses with no case, such as 6, 7, 9, 17, negatives or values above 19, trigger a
            // warranty-bit check instead of a dialog.
            default:
                AppLog.info(logTag, "checkAppStatus() - triggerWarrantyBitCheck");
                WarrantyBitChecker.getInstance().triggerCheck();
                return;
        }
        // Only statuses 0, 2 and 14 reach this point. NEW_TASK with CLEAR_TASK replaces the whole
        // task, so back cannot return to this activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent) {
        ActivityDelegate activityDelegate = this.intentInterceptor;
        if (activityDelegate != null) {
            // The delegate may rewrite the intent, or return null so nothing is started. The -1
            // request code marks a plain start.
            intent = activityDelegate.interceptIntent(intent, -1, null);
        }
        if (intent != null) {
            super.startActivity(intent);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int i, Bundle bundle) {
        ActivityDelegate activityDelegate = this.intentInterceptor;
        if (activityDelegate != null) {
            // The same filtering applies to requests for a result, so LockActivity's lock screens
            // also pass through the delegate.
            intent = activityDelegate.interceptIntent(intent, i, bundle);
        }
        if (intent != null) {
            super.startActivityForResult(intent, i, bundle);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.verbose(logTag, "onActivityResult is called, requestCode = " + requestCode + ", resultCode = " + resultCode + ", data: " + data);
        // Order of handling: the delegate sees every result first, then request 1357 completes
        // pendingResult, then the current dialog, and finally the superclass.
        if (this.intentInterceptor != null) {
            this.intentInterceptor.handleActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 1357) {
            if (this.pendingResult != null) {
                // RESULT_OK maps to TRUE. RESULT_CANCELED or any other code maps to FALSE.
                this.pendingResult.emit(resultCode == RESULT_OK ? Boolean.TRUE : Boolean.FALSE);
                this.pendingResult.complete();
                this.pendingResult = null;
            }
        }
        if (this.currentDialog != null) {
            this.currentDialog.onActivityResult(requestCode, resultCode);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The delegate is created right after super.onCreate, so a subclass that starts activities
        // later in its onCreate, as LockActivity does, already gets filtering.
        this.intentInterceptor = new ActivityDelegate(this, this);
        this.intentInterceptor.start();
        // Created here so the setScreenOn(true) call in onResume, which always follows onCreate,
        // can arm the screen-off timer.
        this.mHandler = new Handler(getMainLooper());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Handler handler = this.mHandler;
        if (handler != null) {
            // Drops a pending screen-off runnable so it cannot run after destruction.
            handler.removeCallbacksAndMessages(null);
        }
        if (this.intentInterceptor != null) {
            this.intentInterceptor.release(this);
            this.intentInterceptor = null;
        }
        if (this.pendingResult != null) {
            if (!this.pendingResult.isComplete()) {
                // Completes without emitting a value, so a result that never arrived still ends
                // the pending operation.
                this.pendingResult.complete();
            }
            this.pendingResult = null;
        }
        if (this.resetDialog != null) {
            this.resetDialog.dismiss();
        }
        if (this.currentDialog != null) {
            this.currentDialog.dismiss();
        }
        if (this.logDumpDialog != null) {
            this.logDumpDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        // Unregistering here balances the registration made in each onResume.
        unregisterReceiver();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume restarts the two-minute keep-on timer.
        setScreenOn(true);
        registerReceiver();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // By default the activity finishes once it is no longer visible. LockActivity overrides
        // shouldFinishOnStop to stay alive.
        if (shouldFinishOnStop()) {
            finish();
        }
    }
}
