/*
 * Base screen for the app's activities. On creation it asks whether the watch manager is present,
 * checks device integrity, and gates the rest of setup on the phone-state permission; past the
 * gate it wires a local receiver, a controller, an action bar and an accessibility-state
 * observable. Each resume runs a chain of checks (root status, pending card-deletion popup, new
 * terms, account sign-out, app lock), and two of them end the chain early by handing off to
 * another screen or a data reset; pause undoes the registrations. The static hasPermission flag,
 * written while gating, decides whether resume, pause and destroy do their full work. Activity
 * starts pass through an optional lock manager that may rewrite or drop the intent, and add-card
 * flows delegate to a helper object that reports back through a callback.
 */
package com.samsung.android.samsungpay.gear.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.SamsungPayCommonApplication;
import com.samsung.android.samsungpay.gear.common.provider.WearableProviderManager;
import com.samsung.android.samsungpay.gear.common.samsungaccount.SamsungAccountHelper;
import com.samsung.android.samsungpay.gear.common.update.SpayUpdateManager;
import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector;
import com.samsung.android.samsungpay.gear.common.util.DebugUtil;
import com.samsung.android.samsungpay.gear.common.util.FmmUtils;
import com.samsung.android.samsungpay.gear.common.util.ResetUtil;
import com.samsung.android.samsungpay.gear.common.util.RuntimePermission;
import com.samsung.android.samsungpay.gear.common.util.ServiceUtil;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperation;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.PushEventToUIManager;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.PushEventToUIManagerInf;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.ResetCause;
import com.samsung.android.samsungpay.gear.rewards.global.receiver.SimCardChangeBroadcastReceiver;
import com.samsung.android.samsungpay.gear.ui.common.TranslucencyDialog;

import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;

import unnamed.ActivityRegistry;
import unnamed.FeatureFlags;
import unnamed.CommonPreferences;
import unnamed.GlobalRewardsUtil;
import unnamed.ProgressDialog2;
import unnamed.ObjectConverter;
import unnamed.TalkBackStateProvider;
import unnamed.AccessTokenProvider;
import unnamed.ActionBarHelper;
import unnamed.GearManagerChecker;
import unnamed.PropertyStore2;
import unnamed.GearPreferences;
import unnamed.PermissionChecker2;
import unnamed.SDialog;
import unnamed.HostManagerRequester;
import unnamed.IntegrityStatusProvider;
import unnamed.HostRequestListener;
import unnamed.IntegrityStatusCode;
import unnamed.LocalBroadcastHelper;
import unnamed.ExitDialogHelper;
import unnamed.Constants2;
import unnamed.SpayCommonUtils;
import unnamed.ActivityCallbacks;
import unnamed.SingletonRegistry;
import unnamed.LockPolicyManager;
import unnamed.WpLogger;
import unnamed.ObservableValue;
import unnamed.CommonPreferences2;
import unnamed.CountryCodeProvider;
import unnamed.ErrorCode2;
import unnamed.DialogCallback;
import unnamed.SpayBaseController;
import unnamed.ErrorDialogHelper;

/**
 * Implements the push-event reset notices, the action bar's up-press listener and the
 * accessibility-state provider, so the manager, the action bar and observers can reach any screen
 * through this one type.
 */
public abstract class SpayBaseActivity extends FragmentActivity implements PushEventToUIManagerInf.ResetNoti, ActionBarHelper.OnUpPressedListener, TalkBackStateProvider {
    /**
     * Status broadcast for the root check. The receiver below is registered for it in onResume
     * only when SpayCommonUtils.isSysScopeSupported() is true.
     */
    private static final String ACTION_SYS_SCOPE_STATUS = "com.sec.intent.action.SYSSCOPESTATUS";
    /**
     * Public constants for callers and subclasses. In this class only
     * REQUEST_GEAR_PIN_LOCK_FOR_ADD is used, by the add-card pin-lock callback.
     */
    public static final int DATA_SYNC_EXPECTED = 5000;
    /**
     * Value of the "Result" extra that makes the root-check receiver show the forced exit dialog.
     */
    private static final int NOK = 2;
    public static final int PROV_AUTH_TYPE_ONLY = 4096;
    public static final int REQUEST_ADD_CARD = 11000;
    public static final int REQUEST_GEAR_PIN_LOCK_FOR_ADD = 11003;
    public static final int REQUEST_GEAR_PIN_LOCK_FOR_VERIFY = 11004;
    public static final int REQUEST_IMPORTING_CARDLIST = 11020;
    public static final int REQUEST_IMPORT_CARD = 11010;
    public static final int REQUEST_VERIFY_CARD = 11002;
    private static final String TAG = "SpayBaseActivity";
    /**
     * Static, so it is shared by every instance and holds whatever the last
     * shouldWaitForPermission call wrote. For non-member users that method returns before writing
     * it, so it keeps its earlier value, false at first.
     */
    public static boolean hasPermission = false;
    /**
     * Static and shared. Each onCreate that passes the permission gate rewrites it from the
     * launching intent. It is read by the new-agreement check and passed on to startTncActivity.
     */
    public static boolean mIgnoreTncActivity = false;
    /**
     * One static receiver serves every instance. The "status" extra is only logged. Only "Result"
     * equal to NOK (2) shows the exit dialog; a missing extra reads as 0, so it never triggers the
     * dialog.
     */
    private static final BroadcastReceiver mSysScopeBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (TextUtils.equals(action, ACTION_SYS_SCOPE_STATUS)) {
                String status = intent.getStringExtra("status");
                int result = intent.getIntExtra("Result", 0);
                WpLogger.i(TAG, "SysScope status: " + status + " - result: " + result);
                // Example: an intent carrying Result=2 shows the rooted-device exit dialog.
                // Result=1 or no extra only logs.
                if (result == NOK) {
                    ExitDialogHelper.showExitDialog(true, ErrorCode2.ERROR_ROOTED_DEVICE_ERROR.getCode(), "");
                }
            }
        }
    };
    private ActionBarHelper mActionBarHelper;
    private Activity mActivity;
    /**
     * Classes pushed by subclasses, with the most recent at index 0. The lock and auth checks read
     * only element 0. An empty or null list means the screen does not use it, and then those
     * checks are skipped or the auth screen is started unconditionally.
     */
    private ArrayList<Class<?>> mActivityStack;
    public ActivityRegistry mActmgr;
    private BroadcastReceiver mBaseBroadcastReceiver;
    public SpayBaseController mBaseController;
    private Context mContext;
    private PropertyStore2 mProp;
    private SimCardChangeBroadcastReceiver mSimCardChangeBroadcastReceiver;
    /**
     * Public and not assigned in this class. While it is null, the three start overrides pass
     * intents through unchanged.
     */
    public LockPolicyManager mSolarisLockManager;
    private ProgressDialog2 mProgressDlg = null;
    /**
     * Public one-shot flag. The next onResume that passes the permission check shows the delete
     * dialog once and clears it.
     */
    public boolean mDeletePopupFlag = false;
    /**
     * Keeps the last payment-error dialog, so a second error event arriving while it is showing
     * does not stack another dialog.
     */
    private SDialog mPaymentOperationDialog = null;
    /**
     * Cancelled and cleared on every pause. It is not created in this class.
     */
    private Timer mTimer = null;
    /**
     * Set after a successful sign-in for request code 30204. It makes the next full onResume skip
     * renewToken once, then onResume clears it.
     */
    public boolean mIsAfterSASessionExpired = false;
    private final SpayBaseActivityFuncs mSpayBaseActivityFuncs = new SpayBaseActivityFuncs();
    /**
     * onCreate seeds it with setValue. The accessibility listener updates it with postValue, which
     * is safe to call from any thread.
     */
    private final ObservableValue<Boolean> enableTalkBack = new ObservableValue<>();
    /**
     * Guards the CA download so that the gear-manager callback and onResume together start it at
     * most once per instance. onDestroy clears it only when hasPermission is set.
     */
    private boolean isTizenOSCaUpdate = false;
    /**
     * Registered in onCreate past the permission gate and unregistered in onDestroy. It handles
     * the app-wide exit action and the card-import-done action.
     */
    public BroadcastReceiver mLocalBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == null) {
                return;
            }
            WpLogger.i(TAG, "LocalBroadcastReceiver: " + intent.getAction());
            String action = intent.getAction();
            if ("system.exit".equals(action)) {
                // Result 1002 is set before any finish, so the caller receives it whether or not
                // the process is killed.
                SpayBaseActivity.this.setResult(1002);
                if (intent.getBooleanExtra(Constants2.KILL_PROCESS_KEY, false)) {
                    WpLogger.i(TAG, "KILL_PROCESS");
                    // Kill path: singletons are reset, the "device has been reset" toast is shown
                    // only the first time (the sign-out-reset flag is set right after), and the
                    // process is killed after Constants2.TIMEOUT_MS on the main looper. The finish
                    // below still runs at once.
                    SingletonRegistry.getInstance().reset();
                    if (!ResetUtil.hasSignOutReset()) {
                        ResetUtil.updateSignOutReset(true);
                        Toast.makeText(context, context.getString(R.string.reset_device_has_been_reset, context.getString(context.getApplicationInfo().labelRes)), Toast.LENGTH_LONG).show();
                    }
                    new Handler(Looper.getMainLooper()).postDelayed(ResetUtil::killAppProcess2, Constants2.TIMEOUT_MS);
                }
                SpayBaseActivity.this.finish();
            } else if ("com.samsung.android.app.spay.action.RestoreCardManager.IMPORT_DONE".equals(action)
                    && !SpayBaseActivity.this.isFinishing() && !SpayBaseActivity.this.isDestroyed()) {
                // The notice dialog is shown only while this activity is neither finishing nor
                // destroyed; otherwise the import-done broadcast is ignored.
                WpLogger.d(TAG, "ACTION_CARD_IMPORT_DONE : app in foreground");
                SpayBaseActivity.this.showPendingActivationNoticeDialog();
            }
        }
    };
    /**
     * Used by every error dialog in this class. Confirm closes all activities of the task; an
     * IllegalStateException from finishAffinity is caught and printed. Cancel and dismiss do
     * nothing.
     */
    public DialogCallback errorDialogListener = new DialogCallback() {
        @Override
        public void onConfirm() {
            try {
                SpayBaseActivity.this.finishAffinity();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onDismiss() {
        }
    };

    /**
     * The add-card helper calls onSuccess when all conditions pass, onAutoRetry to run the check
     * again with new flags, and onRequestPinLock with the intent of the pin-lock screen to launch.
     */
    public interface AddCardCallback {
        void onAutoRetry(boolean isAddCard, boolean isVerify);

        void onRequestPinLock(Intent intent);

        void onSuccess();
    }

    /**
     * Hands this activity to the helper, which decides whether an update dialog is needed and
     * shows it.
     */
    public void checkUpdate() {
        this.mSpayBaseActivityFuncs.showUpdateDialog(this);
    }

    @Override
    public void onCreate(Bundle bundle) {
        WpLogger.i(TAG, "onCreate()");
        WpLogger.i(TAG, "APP_VERSION = 511720206 / 175cc55");
        // Runs before super.onCreate so the theme applies to the window. Without the permission,
        // the manifest theme stays in place.
        if (PermissionChecker2.checkPermissions(getApplicationContext(), RuntimePermission.phoneStatePermissions)) {
            setTheme(R.style.AppTheme);
        }
        super.onCreate(bundle);
        // Asynchronous; the result arrives in onGearManagerChecked.
        GearManagerChecker.hasGearManager(getApplicationContext(), status -> onGearManagerChecked(status));
        // Runs before the permission gate, so integrity dialogs appear even when setup stops to
        // wait for permission.
        checkSecurityStatus();
        // When this returns true, onCreate stops here. The local receiver, controller, activity
        // stack, action bar and base receiver are then never set up, and onResume, onPause and
        // onDestroy (past the local receiver) skip their work through the static hasPermission
        // flag.
        if (shouldWaitForPermission()) {
            return;
        }
        if (FeatureFlags.isEnabled("FEATURE_BLOCK_SCREEN_CAPTURE")) {
            // The window cannot be captured in screenshots or shown on non-secure displays.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("system.exit");
        intentFilter.addAction("com.samsung.android.app.spay.action.RestoreCardManager.IMPORT_DONE");
        LocalBroadcastHelper.getInstance(getApplicationContext()).registerReceiver(this.mLocalBroadcastReceiver, intentFilter);
        // Logs true when the launching intent does not carry "permission_intent" set to true.
        WpLogger.i(TAG, "onCreate() : " + (!getIntent().getBooleanExtra("permission_intent", false)));
        Bundle extras = getIntent().getExtras();
        // Only the exact string "true" sets the flag. A missing key, any other value or no extras
        // at all clear it.
        if (extras != null) {
            setIgnoreTncActivity("true".equals(extras.getString("is_from_tnc_activity")));
        } else {
            setIgnoreTncActivity(false);
        }
        ServiceUtil.getInstance().initialize(this);
        // mContext and mActivity both point at this instance; dialogs and the account-broadcast
        // handling use them.
        this.mContext = this;
        this.mActivity = this;
        this.mBaseController = new SpayBaseController(this);
        this.mActmgr = ActivityRegistry.getInstance();
        this.mProp = PropertyStore2.getInstance();
        this.mActivityStack = new ArrayList<>();
        // Builds the action bar. The base receiver is only created here; registration happens in
        // onResume, after the agreement check.
        initActionBar();
        initiateBaseBroadcastReceiver();
        WpLogger.i(TAG, "mBaseBroadcastReceiver listner added");
        getWindow().setBackgroundDrawableResource(R.color.winset_theme_background_color);
        // "accessibility" is the service name behind Context.ACCESSIBILITY_SERVICE.
        AccessibilityManager accessibilityManager = (AccessibilityManager) getSystemService("accessibility");
        this.enableTalkBack.setValue(Boolean.valueOf(accessibilityManager.isEnabled()));
        accessibilityManager.addAccessibilityStateChangeListener(z -> onTalkBackStateChanged(z));
    }

    /**
     * Failure shows the reconnect dialog on the UI thread, since the callback may arrive on
     * another thread. On success, the CA download starts only when isWearOsOnly() and the eSE
     * data-reset flag are both true, and the guard flag is set so onResume does not repeat it.
     */
    private void onGearManagerChecked(GearManagerChecker.Status status) {
        if (status != GearManagerChecker.Status.Success) {
            runOnUiThread(() -> showReconnectErrorDialog());
        } else if (WearableProviderManager.getInstance().isWearOsOnly() && CommonPreferences.getInstance().isEseDataResetFlag()) {
            WpLogger.d(TAG, "CN Tizen CA Download");
            SpayUpdateManager.getTizenOsCa(this);
            this.isTizenOSCaUpdate = true;
        }
    }

    private void showReconnectErrorDialog() {
        ErrorDialogHelper.showErrorDialog(this, R.string.error_reconnect_watch_or_update_title, R.string.error_reconnect_watch_or_update, this.errorDialogListener);
    }

    /**
     * Called by the accessibility manager; postValue queues the update to the main thread.
     */
    private void onTalkBackStateChanged(boolean enabled) {
        WpLogger.d(TAG, "talkback enabled : " + enabled);
        this.enableTalkBack.postValue(Boolean.valueOf(enabled));
    }

    @Override
    public LiveData<Boolean> isEnableTalkBack() {
        return this.enableTalkBack;
    }

    /**
     * Creates a fresh helper, registers this activity for up presses and disables the action
     * button. customizeActionBar runs last so a subclass override applies on top of these
     * defaults.
     */
    public void initActionBar() {
        WpLogger.i(TAG, "BaseActivity actionbar init called");
        ActionBarHelper actionBarHelper = new ActionBarHelper(this);
        this.mActionBarHelper = actionBarHelper;
        actionBarHelper.setupActionBar();
        this.mActionBarHelper.setUpListener(this);
        this.mActionBarHelper.setActionButtonEnabled(false);
        customizeActionBar();
        WpLogger.i(TAG, "BaseActivity actionbar init ends");
    }

    /**
     * Empty hook for subclasses; the base action bar is left unchanged.
     */
    public void customizeActionBar() {
    }

    public ActionBarHelper getActionBarHelper() {
        return this.mActionBarHelper;
    }

    /**
     * True when the "forceNonKr" extra is set, as it is on a restart after a failed watch-info
     * request, or when the country check returns FALSE. TRUE and UNKNOWN give false unless forced.
     */
    private boolean isPermissionRequired() {
        boolean booleanExtra = getIntent().getBooleanExtra("forceNonKr", false);
        CountryISOSelector.Result result = CountryISOSelector.checkKrGear(this);
        return booleanExtra || result == CountryISOSelector.Result.FALSE;
    }

    /**
     * Order matters. Request code 50000 goes to the agreement handler first, and the update
     * manager is asked about every other code before the three account codes are tested. Any code
     * the update manager claims never reaches the account handler or super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 50000) {
            activityResultFromAgreementActivity(resultCode);
        } else if (SpayUpdateManager.onActivityResult(this, requestCode)) {
            SpayUpdateManager.setIsFromPowerSaveModeSetting(true);
        } else if (requestCode == 30103 || requestCode == 30107 || requestCode == 30204) {
            activityResultFromSamsungAccountActivity(requestCode, resultCode, intent);
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityCallbacks.unregister(this);
        // onCreate registers the local receiver whenever it passes the permission gate, also
        // without permission (non-member users, Korean watches), so it is unregistered whatever
        // the static hasPermission holds; one never registered is ignored.
        LocalBroadcastHelper.getInstance(getApplicationContext()).unregisterReceiver(this.mLocalBroadcastReceiver);
        if (!hasPermission) {
            return;
        }
        this.mActionBarHelper = null;
        this.isTizenOSCaUpdate = false;
        // Called with false and 0, whereas the sign-out path passes true and the progress string.
        SpayCommonUtils.startActivityCheck(this, this.mProgressDlg, false, 0);
    }

    /**
     * Callbacks are unregistered before super only when the activity is finishing. The timer is
     * cancelled whatever the permission state; the receiver cleanup below runs only when
     * hasPermission is set.
     */
    @Override
    public void onPause() {
        if (isFinishing()) {
            ActivityCallbacks.unregister(this);
        }
        super.onPause();
        WpLogger.i(TAG, "onPause()");
        Timer timer = this.mTimer;
        if (timer != null) {
            timer.cancel();
            this.mTimer = null;
        }
        if (!hasPermission) {
            return;
        }
        if (SpayCommonUtils.isSysScopeSupported()) {
            unregisterReceiver(mSysScopeBroadcastReceiver);
        }
        LocalBroadcastHelper.getInstance(this).unregisterReceiver(this.mBaseBroadcastReceiver);
        WpLogger.i(TAG, "mBaseBroadcastReceiver unregistered");
        // The rewards receiver is registered only if onResume got past the agreement and sign-out
        // checks. Unregistering one that was never registered throws IllegalArgumentException,
        // which is caught and logged here.
        if (FeatureFlags.isEnabled("FEATURE_ENABLE_GLOBAL_REWARDS") && GlobalRewardsUtil.isRewardsEnabled()) {
            try {
                unregisterReceiver(this.mSimCardChangeBroadcastReceiver);
            } catch (IllegalArgumentException e) {
                WpLogger.e(TAG, e.getMessage());
            }
        }
        WpLogger.d(DebugUtil.debugLogKey, "SpayBaseActivity, onPause storeAutoLockState()");
        // Uses the same TAG key that onResume adds with, so the push listener is active only
        // between a full resume and the next pause.
        PushEventToUIManager.getInstance().removeListener(TAG);
    }

    @Override
    public void onResume() {
        // Covers the case where the gear-manager callback did not start the CA download; the guard
        // flag keeps it to one run per instance.
        if (WearableProviderManager.getInstance().isWearOsOnly() && CommonPreferences.getInstance().isEseDataResetFlag() && !this.isTizenOSCaUpdate) {
            WpLogger.d(TAG, "CN Tizen CA Download");
            SpayUpdateManager.getTizenOsCa(this);
            this.isTizenOSCaUpdate = true;
        }
        super.onResume();
        WpLogger.i(DebugUtil.debugLogKey, "SpayBaseActivity, onResume()");
        // Only logs when the watch info changed; nothing else reacts to it here.
        checkIfWatchDeviceIsChanged();
        if (!hasPermission) {
            WpLogger.i(TAG, "onResume() noPermission ");
            return;
        }
        registerReceiverForRootCheck();
        showDeletePopupIfCardDeleted();
        // When the agreement screen is launched, onResume stops here: no base or rewards receiver
        // is registered, no token renewal is done and no push listener is added.
        if (checkIfNewAgreementIsRequired()) {
            return;
        }
        registerBaseBroadcastReceiver();
        registerSimCardChangeReceiverForRewards();
        // A pending sign-out resets data and restarts the app, so the remaining steps are skipped.
        if (checkIfUserSignOutSamsungAccount()) {
            return;
        }
        checkIfAppLockIsNecessary();
        // Skips renewal once when sign-in has just been redone after an expired session, then
        // clears the flag so the next resume renews again.
        if (!this.mIsAfterSASessionExpired) {
            this.mBaseController.renewToken();
        }
        this.mIsAfterSASessionExpired = false;
        this.mActionBarHelper.requestActionFocus();
        WpLogger.i(DebugUtil.debugLogKey, "SpayBaseActivity, onResume() end");
        // Added only after every check passes, so any early return leaves this screen without push
        // events until the next full resume.
        PushEventToUIManager.getInstance().addListener(TAG, this);
    }

    @Override
    public void onStart() {
        super.onStart();
        showPendingActivationNoticeDialog();
    }

    @Override
    public void onUpPressed() {
        WpLogger.i(TAG, "onUpPressed()");
        onBackPressed();
    }

    /**
     * Example: needed=true, ignore=false and terms info present launches the terms screen and
     * returns true. needed=false, ignore=true or null terms info returns false and onResume
     * continues.
     */
    private boolean checkIfNewAgreementIsRequired() {
        boolean newAgreementIsNeeded = this.mProp.getNewAgreementIsNeeded();
        WpLogger.d(TAG, "newAgreementIsNeeded = " + newAgreementIsNeeded + ", mIgnoreTncActivity = " + mIgnoreTncActivity);
        if (!newAgreementIsNeeded || mIgnoreTncActivity) {
            return false;
        }
        if (SpayBaseController.getTermsInfo() == null) {
            return false;
        }
        WpLogger.i(TAG, "onResume, start agreement activity");
        this.mSpayBaseActivityFuncs.startTncActivity(this, mIgnoreTncActivity);
        return true;
    }

    /**
     * Consumes the one-shot dialog flag, shows a progress dialog and a toast, then clears the
     * account data and restarts the app. It returns true so onResume stops.
     */
    private boolean checkIfUserSignOutSamsungAccount() {
        if (CommonPreferences2.getInstance().getSamsungAccountDialog()) {
            CommonPreferences2.getInstance().setSamsungAccountDialog(false);
            super.onResume();
            makeProgressDlg();
            SpayCommonUtils.startActivityCheck(this, this.mProgressDlg, true, R.string.progress);
            Toast.makeText(getBaseContext(), getBaseContext().getApplicationContext().getResources().getString(R.string.Initialise_sa_delete_text), Toast.LENGTH_SHORT).show();
            ResetUtil.clearDataSASignOutWithRestartApp(getApplicationContext());
            return true;
        }
        return false;
    }

    /**
     * Checks run only when the stack is non-empty and its top is not the auth screen. If the app
     * is not temporarily unlocked, the lock state is checked. If it is temporarily unlocked but
     * the refresh token is "expired", the auth screen opens with type 5. Otherwise nothing
     * happens.
     */
    private void checkIfAppLockIsNecessary() {
        ArrayList<Class<?>> arrayList = this.mActivityStack;
        if (arrayList != null && !arrayList.isEmpty()) {
            if (!this.mActivityStack.get(0).equals(this.mActmgr.authActivityClass)) {
                WpLogger.i(TAG, "calling checkLock_State()");
                if (!AccessTokenProvider.getInstance().isTemporarilyUnlocked()) {
                    checkLockState();
                } else if ("expired".equals(PropertyStore2.getInstance().getRefreshTokenStatus())) {
                    startSamsungAccountAuthActivity(5);
                } else {
                    WpLogger.i(TAG, "unlocked temproroty");
                }
            } else {
                WpLogger.i(TAG, "SamsungAccountAuthActivity detected");
            }
        } else {
            WpLogger.i(TAG, "Activity that don't use mActivityStack detected");
        }
    }

    /**
     * Also reached from the FMM broadcasts. A wipe lock stops the base receiver, clears the lock
     * id and finishes; an app lock stops the receiver and opens the auth screen with type 3;
     * otherwise it only logs.
     */
    private void checkLockState() {
        WpLogger.i(TAG, "checkLock_State()");
        if (FmmUtils.isWipeOutLocked()) {
            WpLogger.i(TAG, "SpayUtils.isFmmWipeLock() is true");
            LocalBroadcastHelper.getInstance(this).unregisterReceiver(this.mBaseBroadcastReceiver);
            WpLogger.i(TAG, "mBaseBroadcastReceiver unregistered");
            AccessTokenProvider.getInstance().setLockId("");
            WpLogger.i(TAG, "finishing..");
            finish();
        } else if (FmmUtils.isAppLocked()) {
            WpLogger.i(TAG, "startLockApp start");
            LocalBroadcastHelper.getInstance(this).unregisterReceiver(this.mBaseBroadcastReceiver);
            startSamsungAccountAuthActivity(3);
        } else {
            WpLogger.i(TAG, "lockid is null");
        }
    }

    /**
     * The three init statuses each show the same forced exit dialog, differing only in the suffix
     * text. The integrity-provider check is independent, so a non-OK status there also shows the
     * security alert, possibly along with an exit dialog.
     */
    private void checkSecurityStatus() {
        SamsungPayCommonApplication.InitStatus status = SamsungPayCommonApplication.getStatus();
        if (status == SamsungPayCommonApplication.InitStatus.AD) {
            ExitDialogHelper.showExitDialog(true, ErrorCode2.ERROR_COULDNT_VERIFY_DEVICE_INTEGRITY.getCode(), "(AD)");
            WpLogger.e(TAG, "security status AD");
        } else if (status == SamsungPayCommonApplication.InitStatus.IV) {
            ExitDialogHelper.showExitDialog(true, ErrorCode2.ERROR_COULDNT_VERIFY_DEVICE_INTEGRITY.getCode(), "(IV)");
            WpLogger.e(TAG, "security status IV");
        } else if (status == SamsungPayCommonApplication.InitStatus.RD) {
            ExitDialogHelper.showExitDialog(true, ErrorCode2.ERROR_COULDNT_VERIFY_DEVICE_INTEGRITY.getCode(), "(RD)");
            WpLogger.e(TAG, "security status RD");
        }
        if (IntegrityStatusProvider.getStatus() != IntegrityStatusCode.STATUS_OK) {
            showSecurityAlertPopup();
        }
    }

    private void checkIfWatchDeviceIsChanged() {
        if (CountryCodeProvider.getInstance().isGearInfoChanged()) {
            WpLogger.i(TAG, "GEAR INFO CHANGED");
        }
    }

    private void showSecurityAlertPopup() {
        SpayBaseActivityFuncs.showSecurityAlert(this);
    }

    /**
     * A new receiver is created on every full resume and replaces the field. onPause unregisters
     * whichever receiver the field holds.
     */
    private void registerSimCardChangeReceiverForRewards() {
        if (!FeatureFlags.isEnabled("FEATURE_ENABLE_GLOBAL_REWARDS") || !GlobalRewardsUtil.isRewardsEnabled()) {
            return;
        }
        GlobalRewardsUtil.refreshEosState();
        SimCardChangeBroadcastReceiver simCardChangeBroadcastReceiver = new SimCardChangeBroadcastReceiver();
        this.mSimCardChangeBroadcastReceiver = simCardChangeBroadcastReceiver;
        registerReceiver(simCardChangeBroadcastReceiver, SimCardChangeBroadcastReceiver.createIntentFilter());
    }

    /**
     * The static receiver is registered on each full resume and unregistered in onPause under the
     * same support check.
     */
    private void registerReceiverForRootCheck() {
        if (SpayCommonUtils.isSysScopeSupported()) {
            registerReceiver(mSysScopeBroadcastReceiver, new IntentFilter(ACTION_SYS_SCOPE_STATUS));
        }
    }

    /**
     * The dialog is shown at most once per set of the flag, because the flag is cleared right
     * after.
     */
    private void showDeletePopupIfCardDeleted() {
        if (this.mDeletePopupFlag) {
            WpLogger.i(TAG, "onResume() DeletePopup");
            this.mSpayBaseActivityFuncs.showDeleteDialog2(this);
            this.mDeletePopupFlag = false;
        }
    }

    /**
     * Seven actions, all delivered to the single base receiver, which dispatches them to the FMM,
     * account and agreement handlers.
     */
    private void registerBaseBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.android.samsungpay.gear.action.FMM_APPLOCK");
        intentFilter.addAction("com.samsung.android.samsungpay.gear.action.FMM_WIPEOUT");
        intentFilter.addAction("com.samsung.android.samsungpay.gear.action.SA_SIGN_OUT_DIALOG");
        intentFilter.addAction("com.samsung.android.samsungpay.gear.action.SA_DELETION_DIALOG");
        intentFilter.addAction("com.samsung.android.samsungpay.gear.action.SA_DE_REGISTER_DIALOG");
        intentFilter.addAction("com.samsung.android.samsungpay.gear.action.SA_CHANGE");
        intentFilter.addAction("com.samsung.android.samsungpay.gear.action.NEW_AGREEMENT_IS_NEEDED");
        LocalBroadcastHelper.getInstance(this).registerReceiver(this.mBaseBroadcastReceiver, intentFilter);
        WpLogger.i(TAG, "mBaseBroadcastReceiver added");
    }

    /**
     * Runs on every onStart and on card-import-done broadcasts; the helper decides whether
     * anything is pending.
     */
    private void showPendingActivationNoticeDialog() {
        this.mSpayBaseActivityFuncs.showPendingActivationDialog(this);
    }

    private static void setHasPermission(boolean granted) {
        hasPermission = granted;
    }

    /**
     * Reached only for request code 50000.
     */
    private void activityResultFromAgreementActivity(int resultCode) {
        // Only RESULT_OK keeps the activity. Cancel or any other result finishes it.
        if (resultCode == RESULT_OK) {
            WpLogger.d(TAG, "AGREEMENT_ACTIVITY completed.");
            return;
        }
        WpLogger.d(TAG, "AGREEMENT_ACTIVITY canceled!");
        finish();
    }

    /**
     * resultCode -1 is RESULT_OK and 0 is RESULT_CANCELED. On success the token is stored; code
     * 30204 then triggers the session-expired sign-in and sets the renewal-skip flag, and any
     * other code triggers member sign-in. Cancel closes the task. On other failures, error code
     * "AUT_1803" marks the refresh token "expired" in both stores, but only if it is not already
     * marked.
     */
    private void activityResultFromSamsungAccountActivity(int requestCode, int resultCode, Intent intent) {
        if (resultCode == -1) {
            if (SamsungAccountHelper.storeAccessTokenFromResult(requestCode, intent)) {
                WpLogger.v(TAG, "storeAccessTokenInfo");
            }
            if (requestCode == 30204) {
                this.mBaseController.requestSigninAfterSASessionExpired();
                this.mIsAfterSASessionExpired = true;
                return;
            }
            this.mBaseController.requestMemberSignin();
        } else if (resultCode == 0) {
            WpLogger.v(TAG, "Samsung Account sign-in canceled");
            finishAffinity();
        } else {
            WpLogger.v(TAG, "Samsung Account sign-in failed");
            if (intent != null && "AUT_1803".equals(intent.getStringExtra("error_code")) && !TextUtils.equals("expired", PropertyStore2.getInstance().getRefreshTokenStatus())) {
                PropertyStore2.getInstance().setRefreshTokenStatus("expired");
                PaymentOperation.getInstance().refreshTokenLockStatus("expired");
            }
        }
    }

    /**
     * Starts the auth screen when the stack is empty or null, or when its top is not already the
     * auth class. If the auth screen is already on top, nothing is started. Both launches go
     * through the lock-aware startActivity override.
     */
    public void startSamsungAccountAuthActivity(int authType) {
        ArrayList<Class<?>> arrayList = this.mActivityStack;
        if (arrayList == null || arrayList.isEmpty()) {
            Intent intent = new Intent(this, SamsungAccountAuthActivity.class);
            intent.putExtra("com.samsung.android.samsungpay.gear.ui.SamsungAccountAuthActivity.authType", authType);
            // The auth screen replaces the whole existing task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else if (!this.mActivityStack.get(0).equals(this.mActmgr.authActivityClass)) {
            Intent intent2 = new Intent(this, SamsungAccountAuthActivity.class);
            intent2.putExtra("com.samsung.android.samsungpay.gear.ui.SamsungAccountAuthActivity.authType", authType);
            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent2);
        }
    }

    @Override
    public void resetConfirmDialog(ResetCause resetCause) {
        WpLogger.e(TAG, "resetConfirmDialog  WHY??");
    }

    @Override
    public void resetWaitingDialog(ResetCause resetCause) {
        WpLogger.e(TAG, "resetWaitingDialog  WHY??");
    }

    /**
     * A dialog still showing makes this a no-op. A stale, hidden one is dropped and a new one is
     * built on the UI thread, because push events may arrive on another thread.
     */
    @Override
    public void paymentOperationDialog(ResetCause resetCause) {
        SDialog sDialog = this.mPaymentOperationDialog;
        if (sDialog != null) {
            if (sDialog.isShowing()) {
                WpLogger.i(TAG, "Dialog is showing return");
                return;
            }
            this.mPaymentOperationDialog = null;
        }
        runOnUiThread(() -> showPaymentOperationErrorDialog());
    }

    /**
     * Skipped while finishing or destroyed, since a dialog cannot be shown on a dead window.
     */
    private void showPaymentOperationErrorDialog() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        SDialog alertDialog = new SDialog(this.mContext);
        alertDialog.setMessageRes(R.string.PAYMENT_PROGRESS_ERROR_MSG)
                .setPositiveButton(R.string.ok_dialog_button, (dialogInterface, i) -> onPaymentErrorConfirmed(dialogInterface, i))
                .setOnCancelListener(dialogInterface -> onPaymentErrorCanceled(dialogInterface));
        // The dialog is stored before show, so a repeated event sees it showing and returns.
        this.mPaymentOperationDialog = alertDialog;
        alertDialog.setCancelable(true);
        this.mPaymentOperationDialog.setCanceledOnTouchOutside(true);
        this.mPaymentOperationDialog.show();
    }

    /**
     * Confirm and cancel log the same statistics event; confirm also dismisses the stored dialog.
     */
    private void onPaymentErrorConfirmed(DialogInterface dialogInterface, int i) {
        SpayCommonUtils.logBigData("400", "4007", -1L, null);
        this.mPaymentOperationDialog.dismiss();
    }

    private static void onPaymentErrorCanceled(DialogInterface dialogInterface) {
        SpayCommonUtils.logBigData("400", "4007", -1L, null);
    }

    /**
     * Inserts at index 0, so the most recent push is what the lock and auth checks read.
     * Duplicates are allowed, and a null list is created on demand.
     */
    public void pushActivityStack(Class<?> cls) {
        if (this.mActivityStack == null) {
            this.mActivityStack = new ArrayList<>();
        }
        this.mActivityStack.add(0, cls);
        WpLogger.v(TAG, "pushActivityStack push success : " + cls.getName());
    }

    /**
     * remove(Object) drops only the first match, which is the most recent push because pushes go
     * to index 0. A class that is absent is logged and left alone.
     */
    public void popActivityStack(Class<?> cls) {
        if (this.mActivityStack.contains(cls)) {
            this.mActivityStack.remove(cls);
            WpLogger.v(TAG, "popActivityStack pop success : " + this.mActivityStack.toString());
            return;
        }
        WpLogger.v(TAG, "popActivityStack pop fail : " + cls.getName());
    }

    /**
     * For the deleted-card function, the function name goes into the intent, but while a data
     * reset is running this activity finishes instead of launching. Any other function launches
     * the dialog without the extra.
     */
    public void setTranslucencyDialogForFunction(String function) {
        Intent intent = new Intent(this, TranslucencyDialog.class);
        if (TranslucencyDialog.DELETED_CARD_VALUE.equals(function)) {
            intent.putExtra(TranslucencyDialog.FUNCTION_KEY, function);
            if (ResetUtil.isDataResetInProgress()) {
                WpLogger.w(TAG, "Clearing Data");
                finish();
                return;
            }
        }
        startActivity(intent);
    }

    /**
     * Returns the helper's result. checkGlobalAddCard treats false as "not started" and falls back
     * to the regular add-card check.
     */
    public boolean launchGlobalAddCard() {
        return this.mSpayBaseActivityFuncs.startGlobalAddCard(this);
    }

    public void checkGlobalAddCard() {
        checkGlobalAddCard(false);
    }

    /**
     * Example: checkGlobalAddCard(true) with the global flow not started calls checkAddCard(true,
     * false).
     */
    public void checkGlobalAddCard(boolean isAddCard) {
        if (!launchGlobalAddCard()) {
            checkAddCard(isAddCard);
        }
    }

    /**
     * The overloads default the missing flags to false.
     */
    public void checkAddCard() {
        checkAddCard(false);
    }

    public void checkAddCard(boolean isAddCard) {
        checkAddCard(isAddCard, false);
    }

    /**
     * Success removes any notice dialog, then starts registration. Auto-retry re-enters this
     * method with the flags the helper supplies, so the retry sequence is up to the helper.
     */
    public void checkAddCard(boolean isAddCard, boolean isVerify) {
        checkAddCardCondition(isAddCard, isVerify, new AddCardCallback() {
            @Override
            public void onSuccess() {
                SpayBaseActivity.this.removeNoticeDialog();
                SpayBaseActivity.this.mSpayBaseActivityFuncs.goRegistration2(SpayBaseActivity.this);
            }

            @Override
            public void onAutoRetry(boolean z3, boolean z4) {
                SpayBaseActivity.this.checkAddCard(z3, z4);
            }

            @Override
            public void onRequestPinLock(Intent intent) {
                // The call goes through the lock-aware startActivityForResult override below.
                SpayBaseActivity.this.startActivityForResult(intent, REQUEST_GEAR_PIN_LOCK_FOR_ADD);
            }
        });
    }

    /**
     * Empty hook; subclasses override it to close their own notice before registration starts.
     */
    public void removeNoticeDialog() {
    }

    public void checkAddCardCondition(boolean isAddCard, boolean isVerify, AddCardCallback addCardCallback) {
        this.mSpayBaseActivityFuncs.checkAddCardCondition(this, isAddCard, isVerify, addCardCallback);
    }

    /**
     * Unlike the three-argument overload, it calls the helper's add-or-verify check with true as
     * the third argument.
     */
    public void checkAddCardCondition(boolean isAddCard, AddCardCallback addCardCallback) {
        WpLogger.i(TAG, "checkAddCardCondition : " + isAddCard);
        this.mSpayBaseActivityFuncs.checkAddOrVerifyCardCondition(this, isAddCard, true, addCardCallback);
    }

    public void checkVerifyCard(String enrollId) {
        this.mSpayBaseActivityFuncs.checkVerifyCardAndIdnVerify(this, enrollId);
    }

    /**
     * Passes a null enroll id to the helper.
     */
    public void checkVerifyCard() {
        this.mSpayBaseActivityFuncs.checkVerifyCardAndIdnVerify(this, null);
    }

    /**
     * Builds a new dialog each call and replaces the field. Back can cancel it, but a touch
     * outside cannot. Callers show it through startActivityCheck.
     */
    private void makeProgressDlg() {
        ProgressDialog2 progressDialog2 = new ProgressDialog2(this.mContext, R.style.Common_ProgressDialog);
        this.mProgressDlg = progressDialog2;
        progressDialog2.setCancelable(true);
        this.mProgressDlg.setCanceledOnTouchOutside(false);
    }

    /**
     * Returns true only for member users who lack the permission and either were refused on
     * request or have an unknown watch country. Non-members return false without touching
     * hasPermission. Example: a member without permission whose country check gives FALSE gets a
     * request; if the helper reports it granted, the result is false and setup continues.
     */
    public boolean shouldWaitForPermission() {
        boolean shouldWait = true;
        if (!PropertyStore2.getInstance().isMemberPay()) {
            WpLogger.d(TAG, "Permission will be granted in provisioning screen");
            return false;
        }
        setHasPermission(PermissionChecker2.checkPermissions(getApplicationContext(), RuntimePermission.phoneStatePermissions));
        if (hasPermission) {
            return false;
        }
        // Read before isPermissionRequired, which runs the same country check again.
        CountryISOSelector.Result result = CountryISOSelector.checkKrGear(this);
        if (isPermissionRequired()) {
            setHasPermission(this.mSpayBaseActivityFuncs.requestPermission2(this));
            if (hasPermission) {
                WpLogger.i(TAG, "Gear Device is not KR");
                shouldWait = false;
            } else {
                WpLogger.i(TAG, "onCreate() noPermission ");
            }
        } else if (result == CountryISOSelector.Result.UNKNOWN) {
            WpLogger.i(TAG, "No Gear device ISO. Try to get it from GM");
            // The listener may finish the task and restart it, so the current onCreate stops and
            // waits.
            retrieveCountryOfWatch();
            WpLogger.i(TAG, "onCreate() noPermission, no Gear information");
        } else {
            shouldWait = false;
        }
        return shouldWait;
    }

    private void retrieveCountryOfWatch() {
        // With data, the country info is saved. If the sales code is still empty, an error is
        // shown; otherwise the task is restarted with the same intent. A null result does
        // nothing.
        HostManagerRequester.getInstance().getInfoOfGearForHM(new HostRequestListener() {
            @Override
            public void onComplete(Object result) {
                if (result != null) {
                    SpayCommonUtils.applyDeviceInfo(ObjectConverter.safeConvert((Map) result, String.class, String.class));
                    if (TextUtils.isEmpty(GearPreferences.getInstance().getSalesCode())) {
                        ErrorDialogHelper.showErrorDialog(SpayBaseActivity.this, R.string.error_reconnect_watch_or_update_title, R.string.error_reconnect_watch_or_update, SpayBaseActivity.this.errorDialogListener);
                        return;
                    }
                    SpayBaseActivity.this.finishAffinity();
                    Intent intent = SpayBaseActivity.this.getIntent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    SpayBaseActivity.this.startActivity(intent);
                }
            }

            @Override
            public void onFailed(String str, Object obj) {
                if (TextUtils.isEmpty(GearPreferences.getInstance().getSalesCode())) {
                    SpayBaseActivity.this.runOnUiThread(() -> showWatchErrorDialog());
                    return;
                }
                SpayBaseActivity.this.finishAffinity();
                Intent intent = SpayBaseActivity.this.getIntent();
                intent.putExtra("forceNonKr", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                SpayBaseActivity.this.startActivity(intent);
            }

            private void showWatchErrorDialog() {
                SpayBaseActivity activity = SpayBaseActivity.this;
                ErrorDialogHelper.showErrorDialog(activity, R.string.error_reconnect_watch_or_update_title, R.string.error_reconnect_watch_or_update, activity.errorDialogListener);
            }
        });
    }

    /**
     * Static synchronized already locks the class object; the inner block takes the same lock
     * again.
     */
    public static synchronized void setIgnoreTncActivity(boolean ignore) {
        synchronized (SpayBaseActivity.class) {
            mIgnoreTncActivity = ignore;
        }
    }

    /**
     * Created once in onCreate. Each received action goes to all three handlers, and each handler
     * acts only on its own actions.
     */
    private void initiateBaseBroadcastReceiver() {
        this.mBaseBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction() == null) {
                    return;
                }
                SpayBaseActivity.this.actionFromFMM(intent);
                SpayBaseActivity.this.actionFromSamsungAccount(intent);
                SpayBaseActivity.this.actionFromAgreement(intent);
            }
        };
    }

    /**
     * Both wipe-out and app-lock broadcasts re-run checkLockState, which reads the current lock
     * state itself.
     */
    private void actionFromFMM(Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.samsung.android.samsungpay.gear.action.FMM_WIPEOUT")
                || action.equals("com.samsung.android.samsungpay.gear.action.FMM_APPLOCK")) {
            WpLogger.e(TAG, "App lock Broadcast received");
            checkLockState();
        }
    }

    /**
     * The deletion, sign-out and de-registration actions share one branch. The change action does
     * the same steps and only the toast text differs. Each branch ends in a data clear and app
     * restart.
     */
    private void actionFromSamsungAccount(Intent intent) {
        String action = intent.getAction();
        switch (action) {
            case "com.samsung.android.samsungpay.gear.action.SA_DELETION_DIALOG":
            case "com.samsung.android.samsungpay.gear.action.SA_SIGN_OUT_DIALOG":
            case "com.samsung.android.samsungpay.gear.action.SA_DE_REGISTER_DIALOG":
                WpLogger.i(TAG, "Broadcast received for samsung account : " + intent.getAction());
                makeProgressDlg();
                SpayCommonUtils.startActivityCheck(this.mActivity, this.mProgressDlg, true, R.string.progress);
                Toast.makeText(getBaseContext(), getBaseContext().getApplicationContext().getResources().getString(R.string.Initialise_sa_delete_text), Toast.LENGTH_SHORT).show();
                ResetUtil.clearDataSASignOutWithRestartApp(getApplicationContext());
                break;
            case "com.samsung.android.samsungpay.gear.action.SA_CHANGE":
                WpLogger.i(TAG, "Broadcast received for samsung account : " + intent.getAction());
                makeProgressDlg();
                SpayCommonUtils.startActivityCheck(this.mActivity, this.mProgressDlg, true, R.string.progress);
                Toast.makeText(getBaseContext(), getBaseContext().getApplicationContext().getResources().getString(R.string.Initialise_sa_change_text), Toast.LENGTH_SHORT).show();
                ResetUtil.clearDataSASignOutWithRestartApp(getApplicationContext());
                break;
            default:
                break;
        }
    }

    /**
     * Starts the terms screen straight away, without the terms-info check that onResume applies.
     */
    private void actionFromAgreement(Intent intent) {
        if ("com.samsung.android.samsungpay.gear.action.NEW_AGREEMENT_IS_NEEDED".equals(intent.getAction())) {
            WpLogger.d(TAG, "Broadcast received for NEW_AGREEMENT_IS_NEEDED");
            this.mSpayBaseActivityFuncs.startTncActivity(this, mIgnoreTncActivity);
        }
    }

    /**
     * A canceled result (0) does nothing. Error code "AUT_1803" marks the token expired once and
     * opens the auth screen with type 5; the activity passed in must be a SpayBaseActivity, or the
     * cast throws ClassCastException. Other failures go to the shared result handler with the
     * "temporarily unable" message.
     */
    public static void activityResultNotOKForSACheckPassWord(Activity activity, int resultCode, Intent intent) {
        if (resultCode != 0) {
            if (intent != null && "AUT_1803".equals(intent.getStringExtra("error_code"))) {
                if (!TextUtils.equals("expired", PropertyStore2.getInstance().getRefreshTokenStatus())) {
                    PropertyStore2.getInstance().setRefreshTokenStatus("expired");
                    PaymentOperation.getInstance().refreshTokenLockStatus("expired");
                }
                ((SpayBaseActivity) activity).startSamsungAccountAuthActivity(5);
                return;
            }
            SpayCommonUtils.handleActivityResult(activity, 0, R.string.SA_TEMPORARILY_UNABLE);
        }
    }

    /**
     * The lock manager may return a rewritten intent or null; null means the start is suppressed.
     */
    @Override
    public void startActivity(Intent intent) {
        LockPolicyManager lockPolicyManager = this.mSolarisLockManager;
        if (lockPolicyManager != null) {
            intent = lockPolicyManager.startActivityWithLock(intent, -1, null);
        }
        if (intent != null) {
            super.startActivity(intent);
        }
    }

    /**
     * The two-argument startActivityForResult of Activity calls this three-argument form with a
     * null bundle, so both go through the lock manager.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle bundle) {
        LockPolicyManager lockPolicyManager = this.mSolarisLockManager;
        if (lockPolicyManager != null) {
            intent = lockPolicyManager.startActivityWithLock(intent, requestCode, bundle);
        }
        if (intent != null) {
            super.startActivityForResult(intent, requestCode, bundle);
        }
    }

    /**
     * Fragment starts use the lock manager's interceptStartActivity instead; a null result
     * likewise drops the start.
     */
    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode, Bundle bundle) {
        LockPolicyManager lockPolicyManager = this.mSolarisLockManager;
        if (lockPolicyManager != null) {
            intent = lockPolicyManager.interceptStartActivity(fragment, intent, requestCode, bundle);
        }
        if (intent != null) {
            super.startActivityFromFragment(fragment, intent, requestCode, bundle);
        }
    }

    public String makeString(String url, String text) {
        return "<a href =\"https://" + url + "\">" + text + "</a>";
    }

    @Override
    public void onReset(ResetCause resetCause) {
        WpLogger.e(TAG, "onReset  WHY??");
    }
}
