/*
 * Runs the one-time-code screen used to sign a contract. onCreate reads the identification id from
 * SolarisPreferences into contractId and subscribes to the view model's step and identification
 * streams. fetchBindStatus asks the view model to authorize that id, and success starts the
 * countdown. submitOtp sends the code with contractId through the repository. When identification
 * is reported, the preferences and the view model both move to CREATE_ACCOUNT, and the step
 * subscription turns that into a move to SolarisAccountsActivity. An identification error sets the
 * stored step back to START_BANK_VALIDATION.
 */
package com.samsung.android.samsungpay.gear.solaris.devicebind;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.util.NightModeUtil;
import com.samsung.android.samsungpay.gear.solaris.qes.SolarisAccountsActivity;

import unnamed.ActionBarHelper;
import unnamed.ApplicationStep;
import unnamed.CardUtils;
import unnamed.RxTransformers;
import unnamed.Schedulers;
import unnamed.SchedulerProvider;
import unnamed.Single;
import unnamed.Repositories;
import unnamed.SolarisPreferences;
import unnamed.SpayCommonUtils;
import unnamed.TokenEventLogger;
import unnamed.WpLogger;

public class SolarisQesOTPActivity extends AbstractSolarisOTPActivity {
    public static final String TAG = "SolarisQesOTPActivity";
    public String contractId;

    /**
     * For CREATE_ACCOUNT, disposables is cleared before the accounts screen starts, so later
     * emissions no longer reach this closing activity. START_QES_OTP keeps the screen open, and
     * any other step closes it.
     */
    private void handleNextStep(ApplicationStep applicationStep) {
        switch (applicationStep) {
            case CREATE_ACCOUNT:
                this.disposables.clear();
                startActivity(new Intent(this, SolarisAccountsActivity.class));
                finish();
                break;
            case START_QES_OTP:
                break;
            default:
                finish();
                break;
        }
    }

    private void onContractSigned(Boolean bool) {
        observeRemainingTime();
    }

    private void onCreateAccountError(Throwable error) {
        hideProgressDialog();
        SolarisPreferences.getInstance().setCurrentStep(ApplicationStep.START_BANK_VALIDATION);
        showAlertDialog(error);
    }

    /**
     * The order matters: the stored flag, refreshed identification and stored step are set first,
     * and the view model's setStep call last. That last call emits to the subscription made in
     * subscribeToStateChanges, which leaves this screen.
     */
    private void onCreateAccountSuccess(Boolean bool) {
        hideProgressDialog();
        SolarisPreferences.getInstance().setIdentificationCompleted(true);
        this.viewModel.refreshIdentification();
        SolarisPreferences.getInstance().setCurrentStep(ApplicationStep.CREATE_ACCOUNT);
        this.viewModel.setStep(ApplicationStep.CREATE_ACCOUNT);
    }

    /**
     * A submitted code is only logged here. The screen stays up until observeIdentification
     * reports success or an error.
     */
    public static void onOtpSubmitted(String str) {
        WpLogger.logInfo(TAG, "submit OTP requested");
    }

    public static void onCustomerServicePhoneError(Throwable error) {
        WpLogger.logDebug(TAG, "No CS phone number");
    }

    private void onSignError(Throwable error) {
        showAlertDialog(error);
    }

    private void onSubmitOtpError(Throwable error) {
        hideProgressDialog();
        showAlertDialog(error);
    }

    private void showCustomerServicePhone(String phoneNumber) {
        // Because descriptionLayout is passed as the parent, the inflated layout is attached to
        // it. The notice text is then found through descriptionLayout and the contact text through
        // the returned view.
        View view = getLayoutInflater().inflate(R.layout.solaris_device_bind_desc_layout, this.binding.descriptionLayout);
        ((TextView) this.binding.descriptionLayout.findViewById(R.id.solaris_device_bind_notice)).setText(R.string.solaris_couldnt_sign_your_contract_q);
        ((TextView) view.findViewById(R.id.solaris_device_bind_cs)).setText(String.format(getResources().getString(R.string.solaris_device_bind_contact_customer), getResources().getString(R.string.solaris_card_issuer_name), phoneNumber));
        // The number is kept in supportContact for later use by the base class.
        this.supportContact = phoneNumber;
    }

    public final void subscribeToStateChanges() {
        // Steps are taken on the io scheduler and handled on the main thread, since handleNextStep
        // starts activities.
        this.disposables.add(this.viewModel.observeStep().subscribeOn(SchedulerProvider.io()).observeOn(Schedulers.mainThread()).subscribe(this::handleNextStep));
    }

    @Override
    public boolean isResetAllowed() {
        return true;
    }

    @Override
    public Single<String> getCodeSingle() {
        return this.viewModel.getPersonMobileNumber();
    }

    @Override
    public void logFirstBindAttempt() {
        WpLogger.logAsVerbose(TAG, "Not used");
    }

    @Override
    public void fetchBindStatus() {
        SpayCommonUtils.logBigData("DE012", "DE031", -1L, CardUtils.getEnrollmentMode());
        // The authorization runs on io and its result is handled on the main thread. Success only
        // starts the countdown, and failure shows an alert.
        this.disposables.add(this.viewModel.authorizeIdentification(this.contractId).subscribeOn(SchedulerProvider.io()).observeOn(Schedulers.mainThread()).subscribe(this::onContractSigned, this::onSignError));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ActionBarHelper actionBarHelper = getActionBarHelper();
        if (actionBarHelper != null) {
            actionBarHelper.setActionBarTitle(R.string.solaris_sign_your_contract_title);
        }
        this.contractId = SolarisPreferences.getInstance().getIdentificationId();
        // finish() does not end onCreate, so the subscriptions below are made even when no id is
        // stored.
        if (this.contractId == null) {
            WpLogger.logVerbose(TAG, "IdId is not present");
            finish();
        }
        subscribeToStateChanges();
        this.disposables.add(this.viewModel.observeIdentification().observeOn(Schedulers.mainThread()).subscribe(this::onCreateAccountSuccess, this::onCreateAccountError));
        TokenEventLogger.logEvent("N_App_Sign");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            SpayCommonUtils.logBigData("DE012", "DE030", -1L, CardUtils.getEnrollmentMode());
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void setupProgressBar() {
        // Shown as step 3 of 4.
        this.binding.includedBinding.setCurrentStep(3);
        this.binding.includedBinding.setTotalSteps(4);
        this.binding.includedBinding.getRoot().setVisibility(View.VISIBLE);
    }

    @Override
    public void setupLogo() {
        this.binding.guideImage.setImageResource(R.drawable.pay_provisioning_pers_5);
        if (NightModeUtil.isNightMode()) {
            // In night mode the guide image is drawn at 90 % opacity.
            this.binding.guideImage.setAlpha(0.9f);
        }
        this.binding.guideImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void submitOtp(String otp) {
        SpayCommonUtils.logBigData("DE012", "DE032", -1L, CardUtils.getEnrollmentMode());
        showProgressDialog();
        // A progress dialog is shown here and hidden only on error. On success it stays until the
        // identification result arrives.
        this.disposables.add(Repositories.getSolarisRepository().requestWithPersonId(this.contractId, otp).compose(RxTransformers.asyncSingle()).subscribe(SolarisQesOTPActivity::onOtpSubmitted, this::onSubmitOtpError));
    }

    @Override
    public void loadContactInfo() {
        // If the phone lookup fails, it is only logged and the description area keeps its default
        // content.
        this.disposables.add(this.viewModel.getPartnerPhoneNumber().subscribeOn(SchedulerProvider.io()).observeOn(Schedulers.mainThread()).subscribe(this::showCustomerServicePhone, SolarisQesOTPActivity::onCustomerServicePhoneError));
        this.binding.errorText.setText(R.string.solaris_sign_contract);
        this.binding.errorText.setContentDescription(getString(R.string.solaris_sign_contract) + ",  " + getString(R.string.accessibility_button));
    }
}
