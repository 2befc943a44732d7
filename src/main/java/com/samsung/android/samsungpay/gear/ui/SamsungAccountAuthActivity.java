/*
 * Drives a lock screen that makes the user re-confirm their account before the payment app may be
 * used, in one of three modes taken from the launch intent's authType extra. onCreate reads the
 * mode and builds the views, and the verify button starts an account request. onActivityResult
 * routes the returned result into onAuthSuccess, which finishes differently per mode: unlock via
 * an access-token request, setting the auto-unlock flag, or marking the refresh token refreshed.
 * In mode 4 a background poll can also unlock without user action once ActivityUtil reports a
 * trusted connection. The poll starts again on each resume and on each CONNECTED event.
 */
package com.samsung.android.samsungpay.gear.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.AsyncRunner;
import com.samsung.android.samsungpay.gear.common.provider.ConnectionObserver;
import com.samsung.android.samsungpay.gear.common.provider.ConnectionObserver.ConnectionListener;
import com.samsung.android.samsungpay.gear.common.provider.ConnectionObserver.ConnectionState;
import com.samsung.android.samsungpay.gear.common.samsungaccount.SamsungAccountHelper;
import com.samsung.android.samsungpay.gear.common.util.FmmUtils;
import com.samsung.android.samsungpay.gear.common.util.ResetUtil;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperation;

import unnamed.AccessTokenProvider;
import unnamed.AccessTokenRequester;
import unnamed.ActionBarHelper;
import unnamed.ActivityRegistry;
import unnamed.ActivityUtil;
import unnamed.AppFeatureLog;
import unnamed.BtConnectionChecker;
import unnamed.ClickGuard;
import unnamed.LocalBroadcastHelper;
import unnamed.ProgressDialog2;
import unnamed.PropertyStore2;
import unnamed.ResponseCallback;
import unnamed.SpayCommonUtils;
import unnamed.WpLogger;

/**
 * Auth types: 3 = unlock, 4 = auto app lock, 5 = refresh token expired.
 */
public class SamsungAccountAuthActivity extends SpayBaseActivity {
    private static final String LOG_TAG = "SamsungAccountAuthActivity";
    public TextView mainDescription = null;
    public LinearLayout buttonLayout = null;
    public Context activityContext = null;
    /**
     * Built during field initialisation, so it is bound to the looper of the thread that creates
     * the activity; the delayed trust-check start and the hiding of the progress dialog after the
     * poll both post here.
     */
    public final Handler mCheckTrustConnectHandler = new Handler();
    public Activity activity = null;
    /**
     * Caps the number of 250 ms sleeps in waitForTrustConnect, so polling lasts about 2.5 s at
     * most.
     */
    public final int MAX_TRUST_CONNECT_CHECKING_RETRY = 10;
    /**
     * Reset by scheduleTrustCheck, raised by the background poll and read afterwards to decide
     * whether the poll succeeded.
     */
    public int mCheckTrustConnectRetries = 0;
    public ActivityRegistry mAuthHelper = null;
    public ProgressDialog2 progressDialog = null;
    public ConnectionListener connectionListener = null;

    /**
     * Receives the result of the access-token request made by requestUnlock. Either result hides
     * the spinner, but only success goes on to re-enable the token and leave the screen.
     */
    public ResponseCallback appLockCallback = new ResponseCallback() {
        @Override
        public void onSuccess() {
            WpLogger.debug(LOG_TAG, "response App Lock Completed");
            showProgress(false, 0);
            onAppLockCompleted();
        }

        @Override
        public void onFail(String errorCode, String errorMessage) {
            WpLogger.debug(LOG_TAG, "response App Lock Failed");
            showProgress(false, 0);
        }
    };
    /**
     * Stays 0 until onCreate copies the intent extra. onActivityResult can switch it to 5 when the
     * account reports an expired token.
     */
    public int mAuthType = 0;

    /**
     * Starts polling only while the auto-unlock flag is still false, so a reconnect after a
     * completed auto-unlock does not poll again.
     */
    private void onConnectionChanged(ConnectionState state) {
        WpLogger.info(LOG_TAG, "onChanged - " + state);
        if (state == ConnectionState.CONNECTED && !PropertyStore2.getInstance().getAutoAppUnLockFlag()) {
            scheduleTrustCheck();
        }
    }

    /**
     * Does nothing outside mode 4. Resetting the counter first gives each new attempt the full
     * retry budget. The 50 ms delay puts showing the spinner and starting the poll after the
     * current message on the handler's queue.
     */
    public final void scheduleTrustCheck() {
        if (mAuthType == 4) {
            mCheckTrustConnectRetries = 0;
            mCheckTrustConnectHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showProgress(true, R.string.progress);
                    waitForTrustConnect();
                }
            }, 50);
        }
    }

    /**
     * Succeeds only when a trusted connection is present. In that case it completes authentication
     * with no result data, as if the account check had returned OK.
     */
    public final boolean tryAutoUnlock() {
        if (ActivityUtil.isTrustConnected()) {
            onAuthSuccess(null);
            return true;
        } else {
            return false;
        }
    }

    public final String getUnlockInformText() {
        return getString(R.string.applock_SA_unlock_inform, getString(R.string.app_name));
    }

    /**
     * Chooses the description by mode, or shows the wipe-out guide and hides both buttons when
     * FmmUtils reports a wipe-out lock. onActivityResult calls this again after changing the mode,
     * so the listeners are re-created and pick up the new mode.
     */
    public void initViews() {
        mainDescription = (TextView) findViewById(R.id.main_description);

        buttonLayout = (LinearLayout) findViewById(R.id.button_layout);
        Button verifyButton = (Button) buttonLayout.findViewById(R.id.verify_button);
        Button cancelButton = (Button) buttonLayout.findViewById(R.id.cancle_button);

        if (FmmUtils.isWipeOutLocked()) {
            mainDescription.setText(R.string.applock_wipeout_guide);
            buttonLayout.setVisibility(View.GONE);
        } else {
            switch (mAuthType) {
                case 3:
                    mainDescription.setText(getUnlockInformText());
                    break;
                case 4:
                    mainDescription.setText(R.string.auto_applock_description_default_non);
                    break;
                case 5:
                    mainDescription.setText(R.string.auto_applock_description_refresh_token_expired);
                    break;
                default:
                    break;
            }
        }

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a repeated tap, and stops when the common check, which may show its own
                // dialog, fails.
                if (!ClickGuard.isDoubleClick(v)) {
                    if (!SpayCommonUtils.checkWithDialog(activity)) {
                        return;
                    }
                    switch (mAuthType) {
                        case 3:
                            SpayCommonUtils.logBigData("003", "0025", 2L, null);
                            // The unlock mode needs Bluetooth online before it asks for the
                            // password. Mode 4 asks without that check, and mode 5 asks for a full
                            // re-login instead of a password confirmation.
                            if (BtConnectionChecker.isBTOnline(activity)) {
                                verifySamsungAccount();
                            }
                            break;
                        case 4:
                            SpayCommonUtils.logBigData("003", "0025", 1L, null);
                            verifySamsungAccount();
                            break;
                        case 5:
                            SpayCommonUtils.logBigData("003", "0025", 3L, null);
                            refreshSamsungAccount();
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isDoubleClick(v)) {
                    // Sets the cancel result before the process is torn down. Every known mode
                    // then ends the whole app rather than just this screen.
                    setResult(RESULT_CANCELED, null);

                    switch (mAuthType) {
                        case 3:
                            SpayCommonUtils.logBigData("003", "0024", 2L, null);
                            ResetUtil.finishAllActivitiesAndKillProcess();
                            break;
                        case 4:
                            SpayCommonUtils.logBigData("003", "0024", 1L, null);
                            ResetUtil.finishAllActivitiesAndKillProcess();
                            break;
                        case 5:
                            SpayCommonUtils.logBigData("003", "0024", 3L, null);
                            ResetUtil.finishAllActivitiesAndKillProcess();
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Broadcasts locally that cards were refreshed, then restarts the launcher activity from
     * ActivityRegistry. NEW_TASK together with CLEAR_TASK discards the current task, so back
     * navigation cannot return to this lock screen.
     */
    public final void refreshCardsAndExit() {
        Intent broadcast = new Intent();
        broadcast.setAction("com.samsung.android.samsungpay.gear.action.SpayCardManager.REFRESHED");
        LocalBroadcastHelper.getInstance(MediatorHolder.getApplication()).sendBroadcast(broadcast);
        WpLogger.info(LOG_TAG, "sent BROADCAST_CARD_REFRESH");

        Intent intent = new Intent(activityContext, mAuthHelper.launcherActivityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Does nothing if the common check fails. The spinner and the token request are posted to the
     * UI thread; the result arrives in appLockCallback.
     */
    public void requestUnlock() {
        if (SpayCommonUtils.checkWithDialog(this.activity)) {
            WpLogger.debug(LOG_TAG, "requestUnlock, id: " + AccessTokenProvider.getInstance().getId());
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showProgress(true, R.string.progress);
                    new AccessTokenRequester().requestDefault(appLockCallback);
                }
            });
        }
    }

    /**
     * Records RESULT_OK with the given data first, so every branch below finishes with that result
     * even when a later step is skipped.
     */
    public void onAuthSuccess(Intent data) {
        setResult(RESULT_OK, data);

        switch (this.mAuthType) {
            case 3:
                // With Bluetooth offline the unlock mode stops here, leaving the screen open with
                // RESULT_OK already set.
                if (!BtConnectionChecker.isBTOnline(activity)) {
                    break;
                }
                AppFeatureLog.insertLog(activityContext, "GFAF");
                requestUnlock();
                break;
            case 4:
                // Setting the flag stops later polls: waitForTrustConnect exits on it, and
                // onConnectionChanged skips scheduling while it is set.
                PropertyStore2.getInstance().setAutoAppUnLockFlag(true);
                finish();
                break;
            case 5:
                // Writes the status and notifies PaymentOperation only on a real change, so a
                // token that is already marked refreshed is not reported twice.
                if (!TextUtils.equals("refreshed", PropertyStore2.getInstance().getRefreshTokenStatus())) {
                    PropertyStore2.getInstance().setRefreshTokenStatus("refreshed");
                    PaymentOperation.getInstance().refreshTokenLockStatus("refreshed");
                }
                refreshCardsAndExit();
                break;
        }
    }

    /**
     * Runs after a successful token request in unlock mode. It re-enables the token state and
     * clears the lock status in both AccessTokenProvider and PaymentOperation before sending the
     * user to the launcher.
     */
    public void onAppLockCompleted() {
        AccessTokenProvider.getInstance().setTspEnabled(true);
        AccessTokenProvider.getInstance().setFmmLockStatus("");
        PaymentOperation.getInstance().setFmmLockStatus("");
        WpLogger.info(LOG_TAG, "TSP - showInformPopup - enableTSP - true");
        refreshCardsAndExit();
    }

    @Override
    @SuppressLint({"MissingSuperCall"})
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 30201) {
            switch (resultCode) {
                // -1 and 0 are Activity.RESULT_OK and RESULT_CANCELED. A cancelled request leaves
                // the lock screen as it is.
                case -1:
                    onAuthSuccess(data);
                    return;
                case 0:
                    return;
                default:
                    // Any other result shows the temporarily-unable message unless the extras
                    // carry error_code AUT_1803. That code instead marks the refresh token expired
                    // and turns the screen into mode 5.
                    if (data == null || !"AUT_1803".equals(data.getStringExtra("error_code"))) {
                        SpayCommonUtils.handleActivityResult(activity, 0, R.string.SA_TEMPORARILY_UNABLE);
                        return;
                    } else {
                        if (!TextUtils.equals("expired", PropertyStore2.getInstance().getRefreshTokenStatus())) {
                            PropertyStore2.getInstance().setRefreshTokenStatus("expired");
                            PaymentOperation.getInstance().refreshTokenLockStatus("expired");
                        }
                        // Switching to mode 5 and rebuilding the views changes the text, and the
                        // verify button now calls refreshSamsungAccount instead of asking for the
                        // password again.
                        mAuthType = 5;
                        initViews();
                        return;
                    }
            }
        } else if (requestCode == 30104) {
            switch (resultCode) {
                case -1:
                    // For this request the access token is stored from the result before the
                    // success path runs.
                    SamsungAccountHelper.storeAccessTokenFromResult(requestCode, data);
                    onAuthSuccess(data);
                    return;
                case 0:
                    return;
                default:
                    SpayCommonUtils.handleActivityResult(activity, 0, R.string.SA_TEMPORARILY_UNABLE);
                    return;
            }
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back closes the whole app rather than revealing whatever screen lies beneath the lock.
        ResetUtil.finishAllActivitiesAndKillProcess();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        WpLogger.info(LOG_TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        activityContext = this;
        this.activity = this;

        mAuthHelper = ActivityRegistry.getInstance();

        Intent accessTokenIntent = this.getIntent();
        mAuthType = accessTokenIntent.getIntExtra("com.samsung.android.samsungpay.gear.ui.SamsungAccountAuthActivity.authType", 0);
        // Any other authType value, including the default 0 when the extra is missing, finishes
        // the activity.
        if (mAuthType != 3
                && mAuthType != 4
                && mAuthType != 5) {
            finish();
        }
        ActionBarHelper actionbar = getActionBarHelper();
        if (actionbar != null) {
            actionbar.setActionBarTitle(R.string.app_name);
        }
        this.setContentView(R.layout.applock_view);
        this.progressDialog = new ProgressDialog2(this, R.style.Common_ProgressDialog);
        this.initViews();

        ActivityUtil.setupWindow(getWindow(), mCheckTrustConnectHandler, activity);
        // The listener is kept in a field so onDestroy can remove the same instance it added here.
        connectionListener = state -> onConnectionChanged(state);
        ConnectionObserver.getInstance().addListener(connectionListener);
    }

    @Override
    public void onDestroy() {
        WpLogger.info(LOG_TAG, "onDestroy()");
        super.onDestroy();

        ConnectionObserver.getInstance().removeListener(connectionListener);
    }

    @Override
    public void onPause() {
        WpLogger.info(LOG_TAG, "onPause()");
        // Only the unlock mode keeps this class on the base activity's stack, pushed in onResume
        // and popped here, so the push and the pop always pair up.
        if (mAuthType == 3) {
            super.popActivityStack(this.getClass());
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        SpayCommonUtils.logBigDataEvent("003");
        WpLogger.verbose(LOG_TAG, "onResume");
        if (mAuthType == 3) {
            super.pushActivityStack(this.getClass());
        }

        if (mAuthType == 5) {
            // Sets the inherited session-expired flag before super.onResume runs, so the base
            // class sees it during this resume.
            mIsAfterSASessionExpired = true;
            WpLogger.debug(LOG_TAG, "mIsAfterSASessionExpired set true, mAuthType is :" + mAuthType);
        }

        super.onResume();

        // Restarts the mode-4 poll on every resume; scheduleTrustCheck resets the retry count each
        // time.
        scheduleTrustCheck();
    }

    /**
     * Polls in the background: each pass calls tryAutoUnlock, then stops if the auto-unlock flag
     * is already set, otherwise sleeps 250 ms and counts a retry. With MAX at 10, a trusted
     * connection found on the third check leaves the count at 2 and gives true, while one never
     * found ends at 10 and gives false.
     */
    public void waitForTrustConnect() {
        AsyncRunner.runAsync(new AsyncRunner.AsyncTask2<Boolean>() {
            @Override
            public Boolean run() {
                boolean stop = false;
                StringBuilder infoLog = new StringBuilder();
                StringBuilder errorLog = new StringBuilder();
                while (!stop) {
                    // tryAutoUnlock is evaluated first, so the limit alone never stops the loop
                    // before one last check; with no trusted connection there are 11 checks in
                    // all.
                    if (!tryAutoUnlock() && mCheckTrustConnectRetries < MAX_TRUST_CONNECT_CHECKING_RETRY) {
                        if (PropertyStore2.getInstance().getAutoAppUnLockFlag()) {
                            infoLog.append(
                                    "mCheckTrustConnectAsyncTask - TrustConnect == false && getAutoAppUnLockFlag == true. Reach maximum retry count. Done")
                                    .append('\n');
                            stop = true;
                        } else {
                            infoLog.append(
                                    "mCheckTrustConnectAsyncTask - TrustConnect == false && getAutoAppUnLockFlag == false. Retry #").append(mCheckTrustConnectRetries).append(" of ").append(MAX_TRUST_CONNECT_CHECKING_RETRY).append('\n');
                            try {
                                Thread.sleep(250);
                                ++mCheckTrustConnectRetries;
                            } catch (InterruptedException ex) {
                                errorLog.append("mCheckTrustConnectAsyncTask InterruptedException - ERROR: ").append(ex).append('\n');
                            }
                        }
                    } else {
                        stop = true;
                    }
                }

                if (infoLog.length() > 0) {
                    WpLogger.info(LOG_TAG, infoLog.toString());
                }
                if (errorLog.length() > 0) {
                    WpLogger.error(LOG_TAG, errorLog.toString());
                }

                // This test is also true when the loop stopped because the flag was already set,
                // so that case also counts as success.
                if (mCheckTrustConnectRetries < MAX_TRUST_CONNECT_CHECKING_RETRY) {
                    WpLogger.info(LOG_TAG, "mCheckTrustConnectAsyncTask - TrustConnect == true. Checking is done");
                    return true;
                }

                WpLogger.info(LOG_TAG,
                        "mCheckTrustConnectAsyncTask - TrustConnect == false. Checking is done due to max. retry reached");
                return false;
            }
        }).setCallback(new AsyncRunner.ResultCallback<Boolean>() {
            @Override
            public void onDone(Boolean result) {
                // The result does not change what happens next: in both cases the spinner is
                // hidden by posting to the handler from the callback.
                SamsungAccountAuthActivity.this.mCheckTrustConnectHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showProgress(false, 0);
                    }
                });
            }
        });
    }

    public final void verifySamsungAccount() {
        SamsungAccountHelper.getInstance(this).requestConfirmPassword(this);
    }

    public final void refreshSamsungAccount() {
        SamsungAccountHelper.getInstance(this).requestReLogin(this);
    }

    /**
     * messageId matters only when show is true; callers pass 0 when hiding.
     */
    public void showProgress(boolean show, int messageId) {
        SpayCommonUtils.startActivityCheck(this, progressDialog, show, messageId);
    }
}
