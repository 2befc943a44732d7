/*
 * Routing screen that works out which activity comes next in the Solaris flow and then finishes.
 * onCreate gets IdentificationViewModel, runs checkCondition, then calls
 * CardUtils.insertDummyCard. With the identification SDK flag on and an identification id stored,
 * it requests the overdraft and credit-line applications. If they are missing or expired, it
 * creates an application; otherwise it checks whether identification is needed. With the flag off,
 * it goes straight to that check. Each path saves a step to the view model, and sometimes to
 * preferences, before starting another activity. Errors show a dialog. Subscriptions live in
 * mCompositeDisposable and are cleared in onDestroy.
 */
package com.samsung.android.samsungpay.gear.solaris.bankvalidation;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.lifecycle.ViewModelProvider;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.solaris.model.Application;
import com.samsung.android.samsungpay.gear.solaris.qes.SolarisAccountsActivity;
import com.samsung.android.samsungpay.gear.solaris.qes.SolarisCheckApplicationActivity;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;

import unnamed.ApplicationStep;
import unnamed.CardUtils;
import unnamed.CompositeDisposable3;
import unnamed.FeatureFlags;
import unnamed.HtmlTextUtils;
import unnamed.IdentificationViewModel;
import unnamed.SDialog;
import unnamed.SchedulerProvider;
import unnamed.SolarisPreferences;
import unnamed.WpLogger;
import unnamed.AndroidSchedulers;

@Keep
public class BankValidationNeedCheckActivity extends SpayBaseActivity {
    private static final String TAG = BankValidationNeedCheckActivity.class.getSimpleName();
    /**
     * Request code that onRequestPermissionsResult matches before it moves on to bank validation.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 101;

    private IdentificationViewModel mBankValidationViewModel;
    private CompositeDisposable3 mCompositeDisposable = new CompositeDisposable3();

    private void checkCondition() {
        String pId = SolarisPreferences.getInstance().getPersonId();
        // With no stored person id, the step is reset to START in both preferences and the view
        // model, and the screen is finished.
        if (TextUtils.isEmpty(pId)) {
            WpLogger.logInfo(TAG, "person id is not exist");
            SolarisPreferences.getInstance().setCurrentStep(ApplicationStep.START);
            mBankValidationViewModel.updateStep(ApplicationStep.START);
            finish();
        }

        if (FeatureFlags.isEnabled("FEATURE_IDENTIFICATION_SDK_ENABLED")) {
            String identificationId = SolarisPreferences.getInstance().getIdentificationId();
            if (!TextUtils.isEmpty(identificationId)) {
                // The request runs on the background scheduler and its result arrives on the main
                // thread, because the handlers start activities and show dialogs.
                mCompositeDisposable.add(mBankValidationViewModel.requestOverdraftCreditLine(pId, identificationId)
                        .subscribeOn(SchedulerProvider.background())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(overdraftCreditLineApplicationResp -> {
                            // A null response is treated like missing applications, so a new
                            // application is created.
                            if (overdraftCreditLineApplicationResp == null) {
                                createApplicationAndStartIdentification();
                            } else {
                                Application overdraftApplication = overdraftCreditLineApplicationResp.overdraftApplication;
                                Application creditLineApplication = overdraftCreditLineApplicationResp.creditLineApplication;
                                // The status check ignores case, so "expired" also counts. If
                                // either application is missing or expired, a new one is created;
                                // only two present, unexpired applications go on to the
                                // identification check.
                                if (overdraftApplication == null || creditLineApplication == null ||
                                        overdraftApplication.status.equalsIgnoreCase("EXPIRED") || creditLineApplication.status.equalsIgnoreCase("EXPIRED")) {
                                    createApplicationAndStartIdentification();
                                } else {
                                    startIdentificationIfNeeded();
                                }
                            }
                        }, e -> {
                            WpLogger.logInfo(TAG, e.getMessage());
                            // A failed request shows the dialog whose OK button closes the screen.
                            showAlertDialog(e);
                        }));
            } else {
                // The flag is on but no identification id is stored, so bank validation starts
                // right away without any request.
                mBankValidationViewModel.updateStep(ApplicationStep.START_BANK_VALIDATION);
                startBankValidationActivity();
            }
        } else {
            startIdentificationIfNeeded();
        }
    }

    private void createApplicationAndStartIdentification() {
        WpLogger.logInfo(TAG, "create application");
        // Both callers sit inside checkCondition's flag-on branch. The response itself is not
        // read: any success moves to START_BANK_VALIDATION and launches validation.
        if (FeatureFlags.isEnabled("FEATURE_IDENTIFICATION_SDK_ENABLED")) {
            String pId = SolarisPreferences.getInstance().getPersonId();
            mCompositeDisposable.add(mBankValidationViewModel.getOverdraftApplication(pId)
                    .subscribeOn(SchedulerProvider.background())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(getOverdraftCreditLineApplicationApi -> {
                        mBankValidationViewModel.updateStep(ApplicationStep.START_BANK_VALIDATION);
                        startBankValidationActivity();
                    }, e -> {
                        WpLogger.logInfo(TAG, e.getMessage());
                        showAlertDialog(e);
                    }));
        }

    }

    /**
     * Builds the next screen from the flag: IdentHubStartActivity when it is on,
     * BankValidationActivity when it is off. This screen finishes in both cases.
     */
    private void startBankValidationActivity() {
        Intent intent = new Intent();
        if (FeatureFlags.isEnabled("FEATURE_IDENTIFICATION_SDK_ENABLED")) {
            intent.setClass(this, IdentHubStartActivity.class);
        } else {
            intent.setClass(this,BankValidationActivity.class);
        }

        startActivity(intent);
        finish();
    }

    private void startIdentificationIfNeeded() {
        WpLogger.logInfo(TAG, "check Identification needed and start identification");
        // No schedulers are set here, so the handlers run on whatever thread checkCondition's
        // stream delivers on.
        mCompositeDisposable.add(mBankValidationViewModel.checkIdentificationRequired()
                .subscribe(b -> {
                    // False means identification isn't needed. With the flag on, CREATE_ACCOUNT
                    // leads to the accounts screen; with it off, CHECK_APPLICATIONS leads to the
                    // application check. Each step is saved to both preferences and the view
                    // model.
                    if (!b) {
                        if (FeatureFlags.isEnabled("FEATURE_IDENTIFICATION_SDK_ENABLED")) {
                            SolarisPreferences.getInstance().setCurrentStep(ApplicationStep.CREATE_ACCOUNT);
                            mBankValidationViewModel.updateStep(ApplicationStep.CREATE_ACCOUNT);
                            startActivity(new Intent(this, SolarisAccountsActivity.class));
                            finish();
                        } else {
                            SolarisPreferences.getInstance().setCurrentStep(ApplicationStep.CHECK_APPLICATIONS);
                            mBankValidationViewModel.updateStep(ApplicationStep.CHECK_APPLICATIONS);
                            startActivity(new Intent(this, SolarisCheckApplicationActivity.class));
                            finish();
                        }
                    } else {
                        mBankValidationViewModel.updateStep(ApplicationStep.START_BANK_VALIDATION);

                        startBankValidationActivity();
                    }
                }, e -> {
                    // An error is handled like "identification required", so the user goes on to
                    // bank validation instead of seeing an error.
                    mBankValidationViewModel.updateStep(ApplicationStep.START_BANK_VALIDATION);

                    startBankValidationActivity();
                }));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBankValidationViewModel = new ViewModelProvider(this).get(IdentificationViewModel.class);

        checkCondition();
        // Runs as soon as checkCondition returns, which can be before its asynchronous requests
        // have finished.
        CardUtils.insertDummyCard();
    }

    @Override
    public void onDestroy() {
        mCompositeDisposable.clear();
        super.onDestroy();
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch(requestCode) {
        case REQUEST_LOCATION_PERMISSION:
            // Logs the first grant result when there is one. Bank validation starts whether the
            // permission was granted or denied.
            if (grantResults.length > 0) {
                WpLogger.logVerbose(TAG, "onRequestPermissionsResult.(location) - " + grantResults[0]);
            }
            startBankValidationActivity();
            break;
        }
    }

    public void showAlertDialog(Throwable throwable) {
        WpLogger.logVerboseWithThrowable(TAG, "BankValidationCheck error dialog", throwable);
        SDialog sDialog = new SDialog(this);
        // The body text is formatted with the partner phone; the dialog can't be cancelled, so OK
        // is the only way out and it finishes the screen.
        String errorDesc = String.format(getString(R.string.solaris_invalid_spay_user_body), CardUtils.getPartnerPhone());
        sDialog.setTitleRes(R.string.solaris_invalid_spay_user)
                .setContentView(HtmlTextUtils.createContentView(this, errorDesc))
                .setCancelable(false)
                .setPositiveButtonText(getResources().getString(R.string.ok), (dialogInterface, i) -> {
                    finish();
                })
                .show();
    }
}
