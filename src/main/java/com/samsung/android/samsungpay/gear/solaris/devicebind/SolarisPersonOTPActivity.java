/*
 * Runs a one-time-code screen that confirms a change to a person's details, selected by the
 * "changetype" intent extra: INFO, PHONE_DELETE or PHONE_REGISTER. onResume reloads the person and
 * change type from the intent and closes the screen if either is missing. fetchBindStatus starts
 * the request that fits the change type and, once it answers, starts the remaining-time countdown.
 * submitOtp sends the entered code along with the change type and the phone number that
 * fetchBindStatus saved, and a confirmed change ends the screen with RESULT_OK. Errors from any
 * request go to showAlertDialog.
 */
package com.samsung.android.samsungpay.gear.solaris.devicebind;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.solaris.model.AuditProof;
import com.samsung.android.samsungpay.gear.solaris.model.ChangePersonInfoResp;
import com.samsung.android.samsungpay.gear.solaris.model.Person;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.ActionBarHelper;
import unnamed.RxTransformers;
import unnamed.Single;
import unnamed.SpayCommonUtils;
import unnamed.WpLogger;

public class SolarisPersonOTPActivity extends AbstractSolarisOTPActivity {
    public Person mPerson;
    public String mChangeType;
    public String phoneNumber = null;

    /**
     * finish() does not return from this method, so both fields still hold whatever was read even
     * when the screen is closing.
     */
    public final void loadIntentExtras() {
        Intent intent = getIntent();
        this.mPerson = (Person) intent.getParcelableExtra("person");
        String stringExtra = intent.getStringExtra("changetype");
        this.mChangeType = stringExtra;
        if (TextUtils.isEmpty(stringExtra) || this.mPerson == null) {
            finish();
        }
    }

    /**
     * The verification response passed in is not looked at.
     */
    private void finishWithSuccess(String str) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public Single<String> getCodeSingle() {
        // For phone delete or register, the code is tied to the number carried in the person
        // extra, so mPerson must be set here. Any other type fetches the number through the view
        // model.
        return ("PHONE_DELETE".equals(this.mChangeType) || "PHONE_REGISTER".equals(this.mChangeType)) ? Single.just(this.mPerson.mobileNumber) : this.viewModel.getPersonMobileNumber();
    }

    @Override
    public void logFirstBindAttempt() {
        SpayCommonUtils.logBigData("DE007", "DE124", -1L, null);
    }

    @Override
    public boolean isResetAllowed() {
        // A reset is refused only while a new number is being registered.
        return !"PHONE_REGISTER".equals(this.mChangeType);
    }

    @Override
    public void fetchBindStatus() {
        if (this.mPerson == null) {
            WpLogger.logDebug("SolarisPersonOTPActivity", "mPerson is null");
            return;
        }
        // The date is formatted with Locale.US, so the audit proof always uses ASCII digits
        // whatever the device locale.
        if ("INFO".equals(this.mChangeType)) {
            this.mPerson.auditProof = new AuditProof(null, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis())));
            this.disposables.add(this.viewModel.changePerson(this.mPerson).compose(RxTransformers.asyncSingle()).subscribe(this::onInfoChangeResult, this::showAlertDialog));
            return;
        }
        if ("PHONE_DELETE".equals(this.mChangeType)) {
            // phoneNumber is kept for submitOtp. A change type that matches none of the three
            // branches starts no request.
            this.phoneNumber = this.mPerson.mobileNumber;
            this.disposables.add(this.viewModel.startChange().compose(RxTransformers.asyncSingle()).subscribe(this::handlePhoneDeleteResult, this::showAlertDialog));
        } else if ("PHONE_REGISTER".equals(this.mChangeType)) {
            String mobileNumber = this.mPerson.mobileNumber;
            this.phoneNumber = mobileNumber;
            this.disposables.add(this.viewModel.changeContact(mobileNumber).compose(RxTransformers.asyncSingle()).subscribe(this::onPhoneRegisterResult, this::showAlertDialog));
        }
    }

    private void onInfoChangeResult(ChangePersonInfoResp changePersonInfoResp) {
        observeRemainingTime();
    }

    private void onPhoneRegisterResult(ChangePersonInfoResp changePersonInfoResp) {
        observeRemainingTime();
    }

    @Override
    public void submitOtp(String otp) {
        // phoneNumber is still null for INFO changes, because only the phone branches of
        // fetchBindStatus set it.
        this.disposables.add(this.viewModel.confirmChange(otp, this.mChangeType, this.phoneNumber).compose(RxTransformers.asyncSingle()).subscribe(this::finishWithSuccess, this::showAlertDialog));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ActionBarHelper actionBarHelper = getActionBarHelper();
        if (actionBarHelper != null) {
            actionBarHelper.setActionBarTitle(R.string.solaris_verify_identity_title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            SpayCommonUtils.logBigData("DE007", "DE018", -1L, null);
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The extras are read again on every resume, not once in onCreate.
        loadIntentExtras();
    }

    @Override
    public void setupLogo() {
    }

    @Override
    public void setupProgressBar() {
    }

    private void handlePhoneDeleteResult(ChangePersonInfoResp changePersonInfoResp) {
        // A delete reported as COMPLETED needs no code and closes at once. Any other status waits
        // for the code under the countdown.
        if ("COMPLETED".equals(changePersonInfoResp.status)) {
            setResult(RESULT_OK);
            finish();
        } else {
            observeRemainingTime();
        }
    }
}
