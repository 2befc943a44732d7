package com.samsung.android.samsungpay.gear.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.app.common.ui.SpayBaseActivity;

import unnamed.AppLog;
import unnamed.ConfirmDialog;
import unnamed.PayStateManager;
import unnamed.ResultNotifier;
import unnamed.SpayDialog;

/**
 * This class is part of app reset. It gets launched
 * from wearable settings, on that time the app package
 * name can be known from callingPackage.
 * Also it gets launched after failed PIN unlock attempts.
 * PIN unlock failure case is handled by a secret
 * number in intent which needs to match the stored
 * number to allow reset.
 */
public class ResetActivity extends SpayBaseActivity {

    public final String TAG = ResetActivity.class.getSimpleName();
    public ConfirmDialog dialog;
    public SpayDialog warningDialog;
    public SpayDialog unlockFailedDialog;
    public boolean resetRequested = false;
    public boolean resetTriggered = false;
    public boolean unlockFailedShown = false;
    public Intent resultIntent;

    /**
     * Sets resetRequested so onDestroy does not overwrite this result. The caller still receives
     * RESULT_CANCELED.
     */
    public final void completeReset() {
        resetRequested = true;
        resultIntent = new Intent();
        setResult(RESULT_CANCELED, resultIntent);
        finish();
    }

    /**
     * This is shown to reset pay when device pin is being removed
     */
    public final void showLockRemoveConfirmationDialog() {
        AppLog.trace(TAG, "showLockRemoveConfirmationDialog");
        dialog = new ConfirmDialog(this,
                null,
                getString(R.string.lock_none_confirmation_popup_body),
                new ConfirmDialog.ConfirmListener() {
            @Override
            public void onDismiss() {
                finish();
            }

            @Override
            public void onClose() {
                finish();
            }

            @Override
            public void onPositiveClicked() {
                AppLog.trace(TAG, "onPositiveButtonClicked");
                // This is the same clearData call that triggerAppReset makes.
                PayStateManager.getInstance().clearData(0,
                        getApplicationContext(),
                        7, true);
                dialog.dismiss();
                // Must be set before finish(), otherwise onDestroy replaces this RESULT_OK /
                // "none" result with RESULT_CANCELED.
                resetRequested = true;
                resultIntent = new Intent();
                resultIntent.putExtra("type", "none");
                setResult(RESULT_OK, resultIntent);
                finish();
            }

            @Override
            public void onNegativeClicked() {
                AppLog.trace(TAG, "onNegativeButtonClicked");
                completeReset();
            }
        });
        dialog.show();
    }

    public final void showUnlockFailedAppResetDialog() {
        AppLog.trace(TAG, "showUnlockFailedAppResetDialog");
        unlockFailedDialog = new SpayDialog(this, 1);
        unlockFailedDialog.setListener(new SpayDialog.DialogListener() {
            @Override
            public void onPositiveClicked() {
                triggerAppReset();
            }

            // Dismissing the dialog also resets the app. Only the resetTriggered guard stops the
            // data being cleared twice.
            @Override
            public void onDismissed() {
                triggerAppReset();
            }

            @Override
            public void onNeutralClicked() {

            }

            @Override
            public void onNegativeClicked() {
                unlockFailedDialog.close();
            }
        });
        unlockFailedDialog.setPositiveText(getString(R.string.ok));
        unlockFailedDialog.setTitle(getString(R.string.samsung_pay_reset));
        // The count 10 selects the plural form and also fills the first format argument. The app
        // name fills the second.
        unlockFailedDialog.setMessage(getResources()
                .getQuantityString(R.plurals.samsung_pay_reset_x_unlock_failed,
                        10, 10, getString(R.string.app_name)));
        unlockFailedDialog.show();
        // Once the dialog has been shown, onDestroy performs the reset even if no button was
        // pressed.
        unlockFailedShown = true;
    }

    public final void showWarningDialog() {
        /**
         * If user fails 9 attempts, we show this warning dialog.
         * At this point of time app is not required to reset. That is
         * only required after 10 attempts.
         */
        AppLog.trace(TAG, "showWarningDialog");
        Context context = getApplicationContext();
        warningDialog = new SpayDialog(this, 1);
        warningDialog.setListener(new SpayDialog.DialogListener() {
            @Override
            public void onPositiveClicked() {
               finish();
            }

            @Override
            public void onDismissed() {
                finish();
            }

            @Override
            public void onNeutralClicked() {

            }

            @Override
            public void onNegativeClicked() {
                warningDialog.close();
            }
        });
        // The user cannot back out of this dialog. OK or dismissal only finishes the activity,
        // without clearing data.
        warningDialog.setCancelable(false);
        warningDialog.setPositiveText(context.getString(R.string.ok));
        warningDialog.setMessage(context.getString(R.string.last_unlock_attempt_before_spay_reset));
        warningDialog.show();
    }

    /**
     * This will try app reset
     */
    public final void triggerAppReset() {
        // Positive click, dismissal and onDestroy can all reach this method, so data is cleared at
        // most once per instance.
        if (!resetTriggered) {
            AppLog.trace(TAG, "triggerAppReset");
            PayStateManager.getInstance().clearData(0,
                    getApplicationContext(),
                    7, true);
            resetTriggered = true;
            finish();
        }
    }

    @Override
    public boolean isLockRequired() {
        /**
         * For this activity, we don't need lock related check
         */
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLog.trace(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // This screen must appear over the lock screen and wake the display, because it is
        // launched after failed PIN unlocks.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.empty_view);

        Intent intent = getIntent();
        String launchReason = intent.getStringExtra("launch_reason");
        String callingPackage = getCallingPackage();
        AppLog.verbose(TAG, "onCreate()" +
                " - launchReason: " + launchReason);

        if ("unlock_failed_10_times".equals(launchReason)) {
            /**
             * Sent in result of 10 failed PIN attempts.
             */
            if (intent.getLongExtra("secret", 0L) ==
                    ResultNotifier.getSecret()) {
                showUnlockFailedAppResetDialog();
            } else {
                AppLog.warn(TAG, "blocking app reset");
            }
        } else if ("unlock_failed_9_times".equals(launchReason)) {
            /**
             * Sent in result of 9 failed PIN attempts.
             * We will show warning alert to user.
             */
            showWarningDialog();
        } else {
            // getCallingPackage is null unless the activity was started for a result. So only
            // wearable settings gets the lock-removal dialog, and any other caller finishes at
            // once.
            if ("com.google.android.apps.wearable.settings".equals(callingPackage)) {
                showLockRemoveConfirmationDialog();
            } else {
                AppLog.verbose(TAG, "callingPackage: " + callingPackage);
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        AppLog.trace(TAG, "onDestroy");
        // Default result: if no path recorded an explicit outcome, the caller gets
        // RESULT_CANCELED.
        if (!resetRequested) {
            resultIntent = new Intent();
            // If user has not specifically reset, cancelled state will be sent back
            setResult(RESULT_CANCELED, resultIntent);
        }
        // Covers the case where the activity is destroyed while the 10-failure dialog is still up;
        // the data is still cleared.
        if (unlockFailedShown) {
            triggerAppReset();
        }
        super.onDestroy();
    }
}
