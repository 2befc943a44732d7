/*
 * Runs a six-character verification-code screen. On create it registers an SMS receiver, starts
 * the SMS Retriever, binds the layout and loads a phone number through getCodeSingle to show a
 * "code sent" subtitle. The input field and a throttled confirm button (binding.errorText) feed
 * submitOtp, and a throttled resend button (binding.actionButton) calls fetchBindStatus;
 * subclasses supply these and the other abstract hooks. A matching SMS fills the field and presses
 * confirm by itself. Every Rx subscription goes into one shared CompositeDisposable3, which
 * onDestroy clears before it unregisters the receiver, and API failures go to showAlertDialog,
 * which acts on the result code.
 */
package com.samsung.android.samsungpay.gear.solaris.devicebind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;

import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import unnamed.ApiErrorException;
import unnamed.LoadingDialog;
import unnamed.CardRegistrationViewModel;
import unnamed.CardUtils;
import unnamed.CompositeDisposable3;
import unnamed.FeatureFlags;
import unnamed.HtmlTextUtils;
import unnamed.InputFilters;
import unnamed.ItemDetailBinding;
import unnamed.ProgressDialogFactory;
import unnamed.ProgressDialogView;
import unnamed.RxViewClicks;
import unnamed.SDialog;
import unnamed.SchedulerProvider;
import unnamed.SolarisPreferences;
import unnamed.TokenEventLogger;
import unnamed.WpLogger;
import unnamed.AndroidSchedulers;
import androidx.databinding.DataBindingUtil;
import unnamed.AbstractSingle;

/**
 * Base for code-entry screens; subclasses must supply every abstract hook below, and onCreate
 * calls setupProgressBar, setupLogo and loadContactInfo in that order after the views are bound.
 */
public abstract class AbstractSolarisOTPActivity extends SpayBaseActivity {
    public static final String TAG = "AbstractSolarisOTPActivity";
    public ItemDetailBinding binding;
    /**
     * Holds every subscription made here and in subclasses, so clearing it in onDestroy stops all
     * pending callbacks that would touch the destroyed views.
     */
    public CompositeDisposable3 disposables = new CompositeDisposable3();
    public ProgressDialogView progressDialog;
    /**
     * Set in startSmsRetriever2; onDestroy unregisters it only when non-null.
     */
    public SMSBroadcastReceiver smsReceiver;
    /**
     * Filled in by subclasses once loaded; the VPS403.121 dialog formats it into its text, so it
     * stays null until that load completes.
     */
    public String supportContact;
    public CardRegistrationViewModel viewModel;

    /**
     * Called after the code-sent subtitle is shown, on every resend click and after an
     * invalid-code error (VPS400.041).
     */
    public abstract void fetchBindStatus();

    /**
     * Must emit the phone number the code went to; an empty string means there is no number to
     * show, and showCodeSent then falls back.
     */
    public abstract AbstractSingle<String> getCodeSingle();

    /**
     * Consulted only when the code-sent message is empty: true calls onOtpSucceeded and skips the
     * rest of showCodeSent.
     */
    public abstract boolean isResetAllowed();

    public abstract void logFirstBindAttempt();

    public final void onOtpSucceeded() {
    }

    public abstract void setupLogo();

    public abstract void setupProgressBar();

    public abstract void submitOtp(String otp);

    /**
     * The receiver is registered before the retriever starts, so a broadcast that arrives right
     * after the task succeeds is not missed; the success and failure listeners only log.
     */
    public final void startSmsRetriever2() {
        this.smsReceiver = new SMSBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
        // Priority 1000 puts this receiver ahead of lower-priority receivers for the same ordered
        // broadcast.
        intentFilter.setPriority(1000);
        registerReceiver(this.smsReceiver, intentFilter);
        Task<Void> startSmsRetriever = SmsRetriever.getClient(this).startSmsRetriever();
        startSmsRetriever.addOnSuccessListener(AbstractSolarisOTPActivity::onSmsRetrieverSuccess);
        startSmsRetriever.addOnFailureListener(AbstractSolarisOTPActivity::onSmsRetrieverFailure);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before binding and viewModel are assigned, but the receiver is registered without a
        // handler, so onReceive runs on the main thread after onCreate returns and those fields
        // are set by then.
        startSmsRetriever2();
        this.binding = (ItemDetailBinding) DataBindingUtil.setContentView(this, R.layout.solaris_device_bind_layout);
        this.viewModel = ViewModelProviders.of(this).get(CardRegistrationViewModel.class);
        this.progressDialog = ProgressDialogFactory.createProgressDialog(this);
        // The emoji filter and the length filter together cap the code at six characters, for
        // example a pasted seven-digit string is cut to six.
        this.binding.inputField.setFilters(new InputFilter[]{InputFilters.emojiFilter, InputFilters.getLengthFilter(6)});
        this.binding.inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Confirm stays disabled while the field is empty, which also re-enables it after
                // onConfirmClicked disabled it, as soon as the user edits the code.
                if (AbstractSolarisOTPActivity.this.binding.inputField.getText().length() > 0) {
                    AbstractSolarisOTPActivity.this.binding.errorText.setEnabled(true);
                } else {
                    AbstractSolarisOTPActivity.this.binding.errorText.setEnabled(false);
                }
            }
        });
        // The phone-number lookup runs on a background scheduler, and the message is shown on the
        // main thread; any error goes to showAlertDialog.
        this.disposables.add(getCodeSingle().map(phoneNumber -> buildCodeSentMessage(phoneNumber)).subscribeOn(SchedulerProvider.background()).observeOn(AndroidSchedulers.mainThread()).subscribe(message -> showCodeSent(message), e -> showAlertDialog(e)));
        // throttleFirst drops further taps within 1000 ms of an accepted one, so a double tap
        // submits the code once.
        this.disposables.add(RxViewClicks.clicks(this.binding.errorText).throttleFirst(1000L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(unit -> onConfirmClicked(unit)));
        this.binding.inputField.setOnKeyListener((v, keyCode, event) -> onEnterKey(v, keyCode, event));
        this.disposables.add(RxViewClicks.clicks(this.binding.actionButton).throttleFirst(1000L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(unit -> onResendClicked(unit)));
        // Keeps the bound views disabled until the countdown in observeRemainingTime completes or
        // fails, or the resettable-devices link is opened.
        this.binding.setEnabled(false);
        setupProgressBar();
        setupLogo();
        // Hook that is empty here; subclasses override it to load support contact data.
        loadContactInfo();
    }

    public void loadContactInfo() {
    }

    @Override
    public void onDestroy() {
        // The progress dialog is dismissed before the activity goes so it does not leak its
        // window; subscriptions are cleared next so no result lands on dead views.
        hideProgressDialog();
        this.disposables.clear();
        SMSBroadcastReceiver receiver = this.smsReceiver;
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    /**
     * Returns an empty string for a null or empty number, which showCodeSent reads as no number.
     */
    private String buildCodeSentMessage(String maskedPhoneNumber) {
        if (!TextUtils.isEmpty(maskedPhoneNumber)) {
            return getString(R.string.solaris_verification_code_sent, CardUtils.maskCardNumber(maskedPhoneNumber));
        }
        return "";
    }

    /**
     * With a message the subtitle is set directly; with an empty one either onOtpSucceeded runs
     * (reset allowed) or the subtitle is built from the number stored in SolarisPreferences. Both
     * display paths then refresh the bind status, clear the field and raise the keyboard.
     */
    private void showCodeSent(String message) {
        if (TextUtils.isEmpty(message)) {
            if (isResetAllowed()) {
                onOtpSucceeded();
                return;
            }
            this.binding.setSubtitle(getString(R.string.solaris_verification_code_sent, CardUtils.maskCardNumber(SolarisPreferences.getInstance().getPhoneNum())));
            fetchBindStatus();
            this.binding.inputField.setText((CharSequence) null);
            showKeyboard(this.binding.inputField);
            return;
        }
        this.binding.setSubtitle(message);
        fetchBindStatus();
        this.binding.inputField.setText((CharSequence) null);
        showKeyboard(this.binding.inputField);
    }

    private void onResendClicked(Unit unit) {
        fetchBindStatus();
        logFirstBindAttempt();
    }

    /**
     * Focus is requested first and the soft keyboard shown 30 ms later on the view's queue, so the
     * IME request comes after the view has taken focus.
     */
    public void showKeyboard(View v) {
        if (v != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService("input_method");
            v.requestFocus();
            v.postDelayed(() -> showSoftInputNow(inputMethodManager, v), 30L);
        }
    }

    public static void showSoftInputNow(InputMethodManager imm, View v) {
        imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Does nothing when no view has focus, since there is then no window token to hide the
     * keyboard from.
     */
    public void hideKeyboard() {
        if (getCurrentFocus() != null) {
            ((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Disables confirm before submitting so a second tap cannot send the same code again; typing
     * re-enables it through the text watcher.
     */
    private void onConfirmClicked(Unit unit) {
        hideKeyboard();
        this.binding.errorText.setEnabled(false);
        submitOtp(this.binding.inputField.getText().toString());
    }

    // Releasing the Enter key submits the code.
    private boolean onEnterKey(View v, int keyCode, KeyEvent event) {
        // Other keys return false so normal typing still works.
        if (event.getAction() != KeyEvent.ACTION_UP || keyCode != KeyEvent.KEYCODE_ENTER) {
            return false;
        }
        // performClick goes through the same Rx click stream as a tap, so the one-second throttle
        // also covers repeated Enter presses.
        this.binding.errorText.performClick();
        return true;
    }

    public static void onSmsRetrieverSuccess(Void result) {
        WpLogger.logVerbose(TAG, "onsuccess");
    }

    public static void onSmsRetrieverFailure(Exception e) {
        WpLogger.logVerbose(TAG, "fail");
    }

    private void onOtpError(Throwable e) {
        this.binding.setEnabled(true);
    }

    /**
     * Stores the raw seconds in the binding and shows the view model's formatted form as the
     * title.
     */
    private void showRemainingTime(Long sec) {
        this.binding.setAmount(sec);
        this.binding.setTitle(this.viewModel.formatRemainingTime(sec));
    }

    private void onOtpComplete() {
        this.binding.setEnabled(true);
    }

    /**
     * Starts the countdown only when the view model has an expiry; both completion and error
     * re-enable the views.
     */
    public void observeRemainingTime() {
        if (this.viewModel.expiredAt != null) {
            this.disposables.add(this.viewModel.startCountdown().observeOn(AndroidSchedulers.mainThread()).subscribe(sec -> showRemainingTime(sec), e -> onOtpError(e), () -> onOtpComplete()));
        }
    }

    /**
     * Only ApiErrorException gets a dialog or action; any other throwable is just logged, leaving
     * the screen as it is.
     */
    public void showAlertDialog(Throwable e) {
        WpLogger.logVerboseWithThrowable(TAG, "OTP error ", e);
        if (e instanceof ApiErrorException) {
            String code = ((ApiErrorException) e).response.resultCode;
            SDialog dialog = new SDialog(this);
            TokenEventLogger.log("N_DV_eNotValid");
            // Each case below either shows an SDialog built above, refreshes and retries, or
            // finishes the activity.
            switch (code) {
                case "NO_CONNECTION_ERROR":
                case "CONNECTION_TIMEOUT_ERROR":
                    dialog.setTitleRes(R.string.NO_NETWORK_CONNECTION).setContentView(HtmlTextUtils.createContentView(this, getString(R.string.NO_NETWORK_ERROR))).setCancelable(false).setPositiveButtonText(getResources().getString(R.string.ok), (dialogInterface, which) -> finish()).show();
                    break;
                // Invalid code: a new status fetch, a long toast, then the field is cleared and
                // the keyboard shown again so the user can retype.
                case "VPS400.041":
                    fetchBindStatus();
                    Toast.makeText(this, R.string.solaris_otp_invalid_toast_message, Toast.LENGTH_LONG).show();
                    this.binding.inputField.setText((CharSequence) null);
                    showKeyboard(this.binding.inputField);
                    break;
                case "VPS403.502":
                    // The feature flag picks between an information dialog with a "find out more"
                    // link and a dialog that links to resettable devices.
                    if (!FeatureFlags.isEnabled("FEATURE_ENABLE_GLOBAL_DEVICE_BINDING_RESET_APP_ON_OTHER_DEVICE")) {
                        // The count 5 picks the plural form and is also its first format argument.
                        String desc = getResources().getQuantityString(R.plurals.solaris_device_binding_maximum_device_exceeded_error_dialog_desc, 5, 5, getString(R.string.solaris_card_issuer_name), CardUtils.getPartnerPhone());
                        dialog.setTitleRes(R.string.solaris_device_binding_maximum_device_exceeded_error_dialog_title).setContentView(HtmlTextUtils.createContentView(this, desc)).setNeutralButtonText(getResources().getString(R.string.ok), (dialogInterface, which) -> dialogInterface.dismiss()).setPositiveButtonText(getResources().getString(R.string.solaris_find_out_more), (dialogInterface, which) -> openRequirementsForDeviceLimit(dialogInterface, which)).show();
                    } else {
                        String desc2 = getResources().getQuantityString(R.plurals.reset_device_same_card_already_activated_dialog_msg, 5, 5);
                        // Replaced with a dialog built with the extra true argument, so the
                        // earlier instance is never shown in this branch.
                        dialog = new SDialog(this, true);
                        dialog.setTitleRes(R.string.solaris_device_binding_maximum_device_exceeded_error_dialog_title).setMessage(desc2).setNegativeButtonText(getResources().getString(R.string.reset_device_view_all_devices_that_can_be_reset), (dialogInterface, which) -> openResettableDevices(dialogInterface, which)).setCancelButtonText(getResources().getString(R.string.later), (dialogInterface, which) -> onLaterClicked(dialogInterface, which)).show();
                    }
                    break;
                case "VPS403.121":
                    String desc3 = getString(R.string.DREAM_SPAY_BODY_CONTACT_P1SS_CUSTOMER_SERVICE_AT_P2SS_FOR_MORE_INFORMATION, getString(R.string.solaris_card_issuer_name), this.supportContact);
                    dialog.setCancelable(false).setTitle(getString(R.string.can_not_use_ps, getString(R.string.solaris_samsung_pay_card))).setContentView(HtmlTextUtils.createContentView(this, desc3)).setPositiveButtonText(getResources().getString(R.string.ok), (dialogInterface, which) -> finishAfterCustomerService(dialogInterface, which)).show();
                    break;
                case "VPS409.403":
                    // Finishes at once, with no dialog.
                    finish();
                    break;
                case "VPS409.121":
                    // The blocked flag is saved before the dialog appears, so it stays set
                    // whichever button is pressed.
                    SolarisPreferences.getInstance().setPhoneNumberBlocked(true);
                    String desc4 = String.format(getString(R.string.solaris_cant_use_this_phone_number_popup_body), getString(R.string.solaris_samsung_pay_card), getString(R.string.app_name), PhoneNumberUtils.formatNumber(CardUtils.getPartnerPhone(), Locale.getDefault().getCountry()));
                    dialog.setTitleRes(R.string.solaris_cant_use_this_phone_number_popup_title).setContentView(HtmlTextUtils.createContentView(this, desc4)).setCancelable(false).setPositiveButtonText(getResources().getString(R.string.solaris_find_out_more), (dialogInterface, which) -> openRequirementsForPhoneNumber(dialogInterface, which)).setNeutralButtonText(getResources().getString(R.string.ok), (dialogInterface, which) -> finishAfterPhoneDialog(dialogInterface, which)).show();
                    break;
                // Any other result code ends in the invalid-user dialog, whose only button
                // finishes the activity.
                default:
                    String desc5 = String.format(getString(R.string.solaris_invalid_spay_user_body), CardUtils.getPartnerPhone());
                    dialog.setTitleRes(R.string.solaris_invalid_spay_user).setContentView(HtmlTextUtils.createContentView(this, desc5)).setCancelable(false).setPositiveButtonText(getResources().getString(R.string.ok), (dialogInterface, which) -> finishAfterInvalidUser(dialogInterface, which)).show();
                    break;
            }
        }
    }

    /**
     * Opens the requirements page in a browser and closes this screen.
     */
    private void openRequirementsForDeviceLimit(DialogInterface dialog, int which) {
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://www.support.example/de/mobile-devices/wallet-requirements/")));
        finish();
    }

    /**
     * Opens the reset-app settings through the app's own deep link and re-enables the views
     * without finishing, so the user can come back and continue.
     */
    private void openResettableDevices(DialogInterface dialog, int which) {
        Uri resetDeepLink = Uri.parse("gearsamsungpay://launch?action=settings&menu=reset_app&from=solaris_reset_other_device");
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(resetDeepLink.toString())));
        this.binding.setEnabled(true);
    }

    private void onLaterClicked(DialogInterface dialog, int which) {
        finish();
    }

    private void openRequirementsForPhoneNumber(DialogInterface dialog, int which) {
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://www.support.example/de/mobile-devices/wallet-requirements/")));
        finish();
    }

    private void finishAfterCustomerService(DialogInterface dialog, int which) {
        finish();
    }

    private void finishAfterPhoneDialog(DialogInterface dialog, int which) {
        finish();
    }

    private void finishAfterInvalidUser(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * Optional lets this run safely before onCreate has created the dialog.
     */
    public void showProgressDialog() {
        Optional.ofNullable(this.progressDialog).ifPresent(LoadingDialog::show);
    }

    public void hideProgressDialog() {
        Optional.ofNullable(this.progressDialog).ifPresent(LoadingDialog::dismiss);
    }

    // Fills in the code from the retrieved SMS and submits it.
    public class SMSBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            WpLogger.logVerbose(AbstractSolarisOTPActivity.TAG, "onReceive :" + intent.getAction());
            if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                // Status code 0 is the success code, so the message is read only when retrieval
                // succeeded; timeouts are ignored.
                if (((Status) extras.get("com.google.android.gms.auth.api.phone.EXTRA_STATUS")).getStatusCode() == 0) {
                    String message = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                    String otp = AbstractSolarisOTPActivity.this.viewModel.extractOtp(message);
                    AbstractSolarisOTPActivity.this.binding.inputField.setText(otp);
                    // callOnClick feeds the Rx click stream, so the retrieved code goes through
                    // onConfirmClicked and its throttle, just like a manual tap.
                    AbstractSolarisOTPActivity.this.binding.errorText.callOnClick();
                }
            }
        }
    }
}
