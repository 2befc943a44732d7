/*
 * Collects a new phone number as a country code plus a number and sends it to an OTP screen for
 * verification. Submit is enabled only while both fields hold more than one character. The two
 * watchers re-check this on every edit, and one of them also keeps the country prefix in place. On
 * submit the combined number goes to SolarisPersonOTPActivity, and a successful result is passed
 * back to this screen's caller before it closes. Back and up only show a toast, so a successful
 * verification is the only way this screen finishes itself.
 */
package com.samsung.android.samsungpay.gear.solaris.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.Toast;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.solaris.devicebind.SolarisPersonOTPActivity;
import com.samsung.android.samsungpay.gear.solaris.model.Person;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;

import kotlin.Unit;

import unnamed.ActionBarHelper;
import unnamed.BaseBinding2;
import androidx.databinding.DataBindingUtil;
import unnamed.CompositeDisposable3;
import unnamed.InputFilters;
import unnamed.PhoneCodes;
import unnamed.PhoneUtils;
import unnamed.RxTransformers;
import unnamed.RxViewClicks;
import unnamed.SpayCommonUtils;

public class SolarisSettingEditPhoneNumberActivity extends SpayBaseActivity {
    /**
     * Request code matched in onActivityResult to recognise the OTP screen's answer.
     */
    private static final int REQUEST_PERSON_OTP = 1000;

    public final CompositeDisposable3 disposables = new CompositeDisposable3();
    public BaseBinding2 binding;

    private void onConfirmPhoneNumber(Unit unit) {
        // Records the submit event through logBigData before the OTP screen starts.
        SpayCommonUtils.logBigData("DE032", "DE115", -1L, null);
        String msisdn = PhoneUtils.formatPhoneNumber(
                binding.countryCodeInput.getText().toString(),
                binding.phoneNumberInput.getText().toString());
        Person person = new Person();
        person.mobileNumber = msisdn;

        Intent intent = new Intent(this, SolarisPersonOTPActivity.class);
        // Only mobileNumber is set on the Person sent along, with "PHONE_REGISTER" as the change
        // type.
        intent.putExtra("person", person);
        intent.putExtra("changetype", "PHONE_REGISTER");
        startActivityForResult(intent, REQUEST_PERSON_OTP);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other outcome, including a cancelled OTP, falls through and leaves the user on this
        // screen to try again.
        if (requestCode == REQUEST_PERSON_OTP && resultCode == Activity.RESULT_OK) {
            // Passes success on to whoever started this screen.
            setResult(Activity.RESULT_OK);
            finish();
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = (BaseBinding2) DataBindingUtil
                .setContentView(this, R.layout.solaris_change_phone_layout);
        ActionBarHelper actionBar = getActionBarHelper();
        if (actionBar != null) {
            // The up button is hidden and back is overridden below, which keeps the user here
            // until verification succeeds.
            actionBar.hideUpButton();
            actionBar.setActionBarTitle(R.string.solaris_change_phone_number);
        }

        setupInputs();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    @SuppressLint("CheckResult")
    public final void setupInputs() {
        // The number field rejects emoji and accepts at most 15 characters.
        binding.phoneNumberInput.setFilters(new InputFilter[] {
                InputFilters.emojiFilter,
                InputFilters.getLengthFilter(15)
        });
        binding.phoneNumberInput.addTextChangedListener(nameWatcher);

        binding.countryCodeInput.setFilters(new InputFilter[] {
                InputFilters.getLengthFilterPrefix(4, 1)
        });
        // The watcher is attached before the default code is set, so that setText already passes
        // through the prefix check and the submit-state refresh.
        binding.countryCodeInput.addTextChangedListener(phoneWatcher);
        binding.countryCodeInput.setText(PhoneCodes.DEFAULT_COUNTRY_CODE);

        // Clicks go through preventContinueClickEvent before onConfirmPhoneNumber, which guards
        // against repeated taps starting the OTP screen more than once.
        disposables.add(RxViewClicks.clicks(binding.submitButton)
                .compose(RxTransformers.preventContinueClickEvent())
                .subscribe(this::onConfirmPhoneNumber));
    }

    // Keeps the country prefix at the start of the country code field
    public TextWatcher phoneWatcher = new TextWatcher() {
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            // If an edit removes the prefix, the field is reset to the prefix alone with the
            // cursor at the end. That setText re-enters this method, which then passes the check.
            if (!text.startsWith(PhoneCodes.COUNTRY_PREFIX)) {
                binding.countryCodeInput.setText(PhoneCodes.COUNTRY_PREFIX);
                Selection.setSelection(binding.countryCodeInput.getText(), binding.countryCodeInput.getText().length());
            }
            refreshSubmitState(SolarisSettingEditPhoneNumberActivity.this);
        }
    };

    /**
     * Attached to phoneNumberInput despite its name; it only refreshes the submit state.
     */
    public TextWatcher nameWatcher = new TextWatcher() {
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }

        @Override
        public void afterTextChanged(Editable s) {
            refreshSubmitState(SolarisSettingEditPhoneNumberActivity.this);
        }
    };

    public static void refreshSubmitState(SolarisSettingEditPhoneNumberActivity that) {
        that.updateSubmitEnabled();
    }

    public final void showPopupMessage() {
        Toast.makeText(
                this,
                getResources().getString(
                        R.string.setting_phone_number_need_popup_msg,
                        getResources().getString(R.string.solaris_samsung_pay_card)),
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so the back key never closes this screen.
        showPopupMessage();
    }

    @Override
    public boolean onNavigateUp() {
        showPopupMessage();
        // Returns false after the toast, so no navigation happens.
        return false;
    }

    public final void updateSubmitEnabled() {
        // Each field needs at least two characters, so a single-character country code or number
        // keeps submit disabled.
        binding.submitButton.setEnabled(
                binding.countryCodeInput.getText().toString().length() > 1 &&
                        binding.phoneNumberInput.getText().toString().length() > 1);
    }
}
