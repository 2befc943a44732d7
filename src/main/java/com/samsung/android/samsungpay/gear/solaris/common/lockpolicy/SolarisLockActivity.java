/*
 * Lock screen that asks the user to confirm their account password and reports whether the app may
 * be unlocked. The confirmation result arrives in onActivityResult under request code 30201. On
 * success the view model's check runs, and a true result fires the caller's pending intent, sets
 * RESULT_OK and reschedules the lock. Every other path finishes without RESULT_OK, so the base
 * activity's requireUnlock caller receives false.
 */
package com.samsung.android.samsungpay.gear.solaris.common.lockpolicy;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.lifecycle.ViewModelProviders;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.samsungaccount.SamsungAccountHelper;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperation;
import com.samsung.android.samsungpay.gear.solaris.common.ui.SolarisBaseActivity;

import unnamed.CheckViewModel;
import unnamed.PropertyStore2;
import unnamed.RetryCallback;
import unnamed.SpayCommonUtils;
import unnamed.WpLogger;
import unnamed.AndroidSchedulers;
import unnamed.CompositeDisposable;
import unnamed.Schedulers;

public class SolarisLockActivity extends SolarisBaseActivity {
    private static final String TAG = "SolarisLockActivity";

    /**
     * Holds the unlock-check subscription. It is cleared in onDestroy so that a check still
     * running when the screen closes does not call back into it.
     */
    public CompositeDisposable disposables4 = new CompositeDisposable();
    public CheckViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        viewModel = ViewModelProviders.of(this).get(CheckViewModel.class);

        // Password confirmation is requested only when this check returns true. When it returns
        // false, onCreate does nothing more.
        if (SpayCommonUtils.checkWithDialog(this)) {
            checkSamsungAccount();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        WpLogger.logVerbose(TAG, "onDestroy()");
        super.onDestroy();
        disposables4.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        WpLogger.logVerbose(TAG, "onResume");
        // Runs on every resume. The onConfirm, onCancel and onDismiss callbacks close the lock
        // screen, while onRetry leaves it open.
        SpayCommonUtils.checkWithListener(this, new RetryCallback() {
            @Override
            public void onRetry() {
            }

            @Override
            public void onConfirm() {
                finish();
            }

            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onDismiss() {
                finish();
            }
        });
    }

    public final void checkSamsungAccount() {
        SamsungAccountHelper.getInstance(this).requestConfirmPassword(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 30201) {
            if (resultCode == RESULT_OK) {
                observeUnlockResult();
            } else {
                if (resultCode == RESULT_CANCELED) {
                    setResult(RESULT_CANCELED);
                } else {
                    // Error code AUT_1803 marks the refresh token as expired. The status is stored
                    // and propagated only if it is not already "expired", so repeated failures do
                    // not re-send it. Then the account auth activity is started with argument 5.
                    if (data != null && "AUT_1803".equals(data.getStringExtra("error_code"))) {
                        if (!TextUtils.equals("expired",
                                PropertyStore2.getInstance().getRefreshTokenStatus())) {
                            PropertyStore2.getInstance().setRefreshTokenStatus("expired");
                            PaymentOperation.getInstance().refreshTokenLockStatus("expired");
                        }

                        startSamsungAccountAuthActivity(5);

                    } else {
                        // Any other failure is reported with the SA_TEMPORARILY_UNABLE message
                        // before the screen closes.
                        SpayCommonUtils.handleActivityResult(this, RESULT_CANCELED, R.string.SA_TEMPORARILY_UNABLE);
                    }
                }
                finish();
            }
        }
    }

    public final void observeUnlockResult() {
        // The check runs on an I/O thread and its result is delivered on the main thread, because
        // handleUnlockResult touches the intent, the activity result and the window transition.
        disposables4.add(viewModel
                .check()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleUnlockResult));
    }

    /**
     * When unlocked is true, fires the optional EXTRA_AUTO_LOCK_PENDING_INTENT, sets RESULT_OK and
     * reschedules the lock. If sending throws CanceledException, the result stays unset but the
     * lock is still rescheduled. In every case the screen finishes with no transition animation.
     */
    private void handleUnlockResult(Boolean unlocked) {
        if (unlocked) {
            try {
                if (getIntent() != null) {
                    PendingIntent actionIntent = getIntent().getParcelableExtra("EXTRA_AUTO_LOCK_PENDING_INTENT");
                    if (actionIntent != null) {
                        actionIntent.send();
                    }
                }
                setResult(RESULT_OK);
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
            mSolarisLockManager.scheduleLock();
        }
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }
}
