/*
 * Device-bind step of the onboarding flow, built on the OTP base screen. It fills the base hooks:
 * the mobile number from the view model for the code-sent text, step 1 of 4 in the progress bar, a
 * logo, and a support phone number loaded at the end of create. Submitting calls
 * confirmDeviceBinding, and fetching status calls bindDevice and then starts the countdown. A step
 * stream from the view model decides where to go next, and isResetAllowed is false, so an empty
 * number falls back to the stored one.
 */
package com.samsung.android.samsungpay.gear.solaris.devicebind;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.util.NightModeUtil;
import com.samsung.android.samsungpay.gear.common.volleyhelper.ResponseJs;
import com.samsung.android.samsungpay.gear.solaris.bankvalidation.BankValidationNeedCheckActivity;
import com.samsung.android.samsungpay.gear.solaris.provisioning.card.SolarisCardProvisioningActivity;
import com.samsung.android.samsungpay.gear.solaris.qes.SolarisAccountsActivity;

import unnamed.ActionBarHelper;
import unnamed.ApiErrorException;
import unnamed.CardRegistrationViewModel;
import unnamed.CardUtils;
import unnamed.FeatureFlags;
import unnamed.HtmlTextUtils;
import unnamed.SDialog;
import unnamed.SchedulerProvider;
import unnamed.SolarisPreferences;
import unnamed.SpayCommonUtils;
import unnamed.WpLogger;
import unnamed.ApplicationStep;
import unnamed.AndroidSchedulers;
import unnamed.AbstractSingle;

public class SolarisDeviceBindActivity extends AbstractSolarisOTPActivity {
    public static final String TAG2 = "SolarisDeviceBindActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBarHelper ah = getActionBarHelper();
        if (ah != null) {
            ah.setActionBarTitle(R.string.solaris_device_bind_title);
        }
        // Must follow super.onCreate, which assigns viewModel and disposables.
        observeNextStep();
        // Test hook: opening from a deep link shows the maximum-device dialog.
        if (FeatureFlags.isEnabled("FEATURE_ENABLE_GLOBAL_DEVICE_BINDING_SOLARIS_TEST") && TextUtils.equals(getIntent().getStringExtra("extra_parse_from"), "deeplink")) {
            ResponseJs response = new ResponseJs();
            response.resultCode = "VPS403.502";
            showAlertDialog(new ApiErrorException(response));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Logs only for the Up button, and only while the saved logging step is still DEVICE_BIND.
        if (item.getItemId() == android.R.id.home && SolarisPreferences.getInstance().getCurrentStepForSaLogging() == ApplicationStep.DEVICE_BIND) {
            SpayCommonUtils.logBigData("DE007", "DE018", -1L, null);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void loadContactInfo() {
        // Runs at the end of the base onCreate; the contact is fetched in the background and
        // stored in supportContact for later error dialogs.
        this.disposables.add(this.viewModel.getPartnerPhoneNumber().subscribeOn(SchedulerProvider.background()).observeOn(AndroidSchedulers.mainThread()).subscribe(contact -> showSupportContact(contact)));
        // The confirm control is labelled Submit, and its content description adds the button role
        // for accessibility.
        this.binding.errorText.setText(R.string.submit);
        this.binding.errorText.setContentDescription(getString(R.string.submit) + ",  " + getString(R.string.accessibility_button));
    }

    @Override
    public void setupProgressBar() {
        // Marks device binding as step 1 of 4 in the shared progress bar.
        this.binding.includedBinding.setCurrentStep(1);
        this.binding.includedBinding.setTotalSteps(4);
        this.binding.includedBinding.getRoot().setVisibility(View.VISIBLE);
    }

    @Override
    public void setupLogo() {
        this.binding.guideImage.setImageResource(R.drawable.pay_provisioning_pers_5);
        if (NightModeUtil.isNightMode()) {
            this.binding.guideImage.setAlpha(0.9f);
        }
        this.binding.guideImage.setVisibility(View.VISIBLE);
    }

    @Override
    public AbstractSingle<String> getCodeSingle() {
        return this.viewModel.getPersonMobileNumber();
    }

    private void showSupportContact(String phoneNumber) {
        // The inflated layout is attached to descriptionLayout, so each emission adds another copy
        // of the description text.
        View contentView = getLayoutInflater().inflate(R.layout.solaris_device_bind_desc_layout, this.binding.descriptionLayout);
        TextView firstInfoTextView = (TextView) contentView.findViewById(R.id.solaris_device_bind_cs);
        firstInfoTextView.setText(String.format(getResources().getString(R.string.solaris_device_bind_contact_customer), getResources().getString(R.string.solaris_card_issuer_name), phoneNumber));
        this.supportContact = phoneNumber;
    }

    private void onBindSucceeded(Boolean binded) {
        CardUtils.insertDummyCard();
        hideProgressDialog();
    }

    @Override
    public void submitOtp(String otp) {
        SpayCommonUtils.logBigData("DE007", "DE019", -1L, null);
        showProgressDialog();
        // ViewModelProviders with the same owner hands back the instance the base created, so this
        // uses the same view model as viewModel.
        CardRegistrationViewModel verifyBindViewModel = ViewModelProviders.of(this).get(CardRegistrationViewModel.class);
        this.disposables.add(verifyBindViewModel.confirmDeviceBinding(otp).subscribeOn(SchedulerProvider.background()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> onBindSucceeded(result), e -> onBindFailed(e)));
    }

    private void onBindFailed(Throwable e) {
        WpLogger.logWarning(TAG2, "sendDeviceBindVerificationCode throws " + e);
        hideProgressDialog();
        showAlertDialog(e);
    }

    @Override
    public void fetchBindStatus() {
        // Each call starts a new bind request; success starts the countdown, and failure goes to
        // the shared alert handling.
        this.disposables.add(this.viewModel.bindDevice().subscribeOn(SchedulerProvider.background()).observeOn(AndroidSchedulers.mainThread()).subscribe(binded -> onBindStatusFetched(binded), e -> onBindStatusFailed(e)));
    }

    private void onBindStatusFetched(Boolean binded) {
        observeRemainingTime();
    }

    private void onBindStatusFailed(Throwable e) {
        showAlertDialog(e);
    }

    public final void observeNextStep() {
        this.disposables.add(this.viewModel.observeStep().subscribeOn(SchedulerProvider.background()).observeOn(AndroidSchedulers.mainThread()).subscribe(screenName -> handleNextStep(screenName)));
    }

    /**
     * DEVICE_BIND keeps the user here. Each other named step disposes all subscriptions first so
     * no late callback touches this screen, then opens the next screen and finishes;
     * CARD_REG_BLOCKED shows the blocked dialog instead, and any other step just finishes.
     */
    private void handleNextStep(ApplicationStep screenName) {
        switch (screenName) {
            case DEVICE_BIND:
                return;
            case CREATE_ACCOUNT:
                this.disposables.dispose();
                startActivity(new Intent(this, SolarisAccountsActivity.class));
                finish();
                return;
            case CARD_REG:
                this.disposables.dispose();
                startActivity(new Intent(this, SolarisCardProvisioningActivity.class));
                finish();
                return;
            case CARD_REG_BLOCKED:
                this.disposables.dispose();
                showBindingError(DeviceBindingError.DEVICE_BINDING_ERROR_ACCOUNT_LOCKED);
                return;
            case START_BANK_VALIDATION:
                this.disposables.dispose();
                startActivity(new Intent(this, BankValidationNeedCheckActivity.class));
                finish();
                return;
            default:
                finish();
                return;
        }
    }

    @Override
    public void logFirstBindAttempt() {
        if (SolarisPreferences.getInstance().isImportOnboarding()) {
            SpayCommonUtils.logBigData("DE007", "DE124", -1L, null);
        }
    }

    /**
     * Both values lead to the same dialog in showBindingError.
     */
    public enum DeviceBindingError {
        DEVICE_BINDING_ERROR_ACCOUNT_LOCKED,
        DEVICE_BINDING_ERROR_CARD_INACTIVE
    }

    /**
     * Builds a blocked-card dialog that uses supportContact, which shows as null if the contact
     * never loaded; pressing OK finishes the activity.
     */
    public final void showBindingError(DeviceBindingError deviceBindingError) {
        SDialog dialog = new SDialog(this);
        switch (deviceBindingError) {
            case DEVICE_BINDING_ERROR_ACCOUNT_LOCKED:
            case DEVICE_BINDING_ERROR_CARD_INACTIVE:
                String dialogBody = getString(R.string.solaris_card_was_blocked, getString(R.string.solaris_card_issuer_name), this.supportContact);
                dialog.setTitleRes(R.string.solaris_device_binding_maximum_device_exceeded_error_dialog_title).setContentView(HtmlTextUtils.createContentView(this, dialogBody)).setPositiveButtonText(getResources().getString(R.string.ok), (dialogInterface, which) -> onBlockedDialogConfirmed(dialogInterface, which)).show();
                break;
            default:
                break;
        }
    }

    private void onBlockedDialogConfirmed(DialogInterface dialog, int which) {
        finish();
    }

    @Override
    public boolean isResetAllowed() {
        return false;
    }
}
