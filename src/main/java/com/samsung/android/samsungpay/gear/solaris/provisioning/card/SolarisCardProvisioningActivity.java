/*
 * Registers a new card as soon as the activity is created and routes the user by the outcome.
 * Success opens the activation screen whose class comes from the activity registry, then closes
 * this one. An API error shows a dialog chosen by its result code. The progress dialog is shown
 * before the result subscription is made, then dismissed in both result handlers and again in
 * onDestroy. The result stream runs on the io scheduler with handlers on the main thread, and its
 * subscription lives in one CompositeDisposable cleared on destroy.
 */
package com.samsung.android.samsungpay.gear.solaris.provisioning.card;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProviders;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;

import unnamed.ActivityRegistry;
import unnamed.ProgressDialog2;
import unnamed.ActionBarHelper;
import unnamed.AndroidSchedulers;
import unnamed.HtmlTextUtils;
import unnamed.CardUtils;
import unnamed.SDialog;
import unnamed.Analytics;
import unnamed.ApiErrorException;
import unnamed.Logger2;
import unnamed.Schedulers;
import unnamed.CardRegistrationViewModel2;
import unnamed.CompositeDisposable;

public class SolarisCardProvisioningActivity extends SpayBaseActivity {

    public static final String TAG = "SolarisCardProvisioningActivity";

    /**
     * Created lazily by showValidateCardProgress, so dismissProgressDialog does nothing until the
     * dialog has been shown once.
     */
    public ProgressDialog2 progressDialog;

    public CardRegistrationViewModel2 viewModel;
    public CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(CardRegistrationViewModel2.class);

        final ActionBarHelper ab = getActionBarHelper();
        if (ab != null) {
            ab.setActionBarTitleText(getResources().getString(R.string.reg_verify_title));
        }
        // Runs after viewModel is assigned, since startEnrollment subscribes to it right away.
        startEnrollment();
    }

    @Override
    public void onDestroy() {
        releaseSubscriptions();
        dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * Enrolls a new card and waits for the result
     */
    public final void startEnrollment() {
        showValidateCardProgress();

        disposables.add(viewModel.getResult()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onEnrollmentSuccess, this::onEnrollmentError)
        );

        // Registration is started only after the result subscription is in place, so the handlers
        // are attached before an outcome can be delivered.
        viewModel.startCardRegistration();
    }

    /**
     * The emitted Boolean is not read; any value counts as success.
     */
    private void onEnrollmentSuccess(final Boolean success) {
        dismissProgressDialog();
        openActivateCardScreen();
    }

    private void onEnrollmentError(final Throwable err) {
        dismissProgressDialog();
        showAlertDialog(err);
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            Analytics.startActivityCheck(this, progressDialog, false, 0);
        }
    }

    public void showValidateCardProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog2(this);
        }
        Analytics.startActivityCheckWithFlag(this, progressDialog, true, R.string.reg_validate_card_info_msg, true);
    }

    /**
     * Successfully enrolled, can open New Card Activation screen
     */
    public final void openActivateCardScreen() {
        final Intent intent = new Intent(this, ActivityRegistry.getInstance().cardRegActivityClass);
        intent.setAction("com.samsung.android.samsungpay.gear.cardreg.ACTION_ACTIVATE_SOLARIS_CARD");
        intent.putExtra("EXTRA_SKIP_PERMISSION_CHECK", true);
        startActivity(intent);
        // Finishing keeps back navigation from returning to this screen after activation opens.
        finish();
    }

    public final void showAlertDialog(final Throwable err) {
        Logger2.logDebugWithThrowable(TAG, "enrollment error ", err);
        if (err instanceof ApiErrorException) {
            final ApiErrorException apiException = (ApiErrorException) err;
            final SDialog dialog = new SDialog(this);
            String body;
            // Each message fills in the issuer name and partner phone, and the resulting text is
            // rendered as HTML.
            switch (apiException.response.resultCode) {
                case "ENROLL_REJECT":
                    body = getString(R.string.solaris_card_reg_denied_msg, getString(R.string.solaris_card_issuer_name), CardUtils.getPartnerPhone());
                    // OK only dismisses; the dismiss listener then finishes the activity, so any
                    // dismissal of this dialog closes the screen.
                    dialog.setTitleRes(R.string.REG_DENIED)
                            .setContentView(HtmlTextUtils.fromHtml(this, body))
                            .setPositiveButtonText(getResources().getString(R.string.ok), SolarisCardProvisioningActivity::dismissDialog)
                            .setOnDismissListener(this::onAlertDismissed)
                            .show();
                    break;
                case "ACCOUNT_LOCK_STATUS_DEBIT_BLOCKED":
                    body = getString(R.string.solaris_card_was_blocked, getString(R.string.solaris_card_issuer_name), CardUtils.getPartnerPhone());
                    // This dialog has no dismiss listener, so only its OK button finishes the
                    // activity.
                    dialog.setTitleRes(R.string.solaris_device_binding_maximum_device_exceeded_error_dialog_title)
                            .setContentView(HtmlTextUtils.fromHtml(this, body))
                            .setPositiveButtonText(getResources().getString(R.string.ok), this::onBlockedDialogConfirmed)
                            .show();
                    break;
                case "VPS400.001":
                case "VPS403.501":
                case "VPS409.001":
                case "CARD_NOT_ACTIVATED":
                // The listed codes share the default branch with every unlisted code: a
                // non-cancelable dialog whose OK finishes the activity.
                default:
                    body = String.format(getString(R.string.solaris_invalid_spay_user_body), CardUtils.getPartnerPhone());
                    dialog.setTitleRes(R.string.solaris_invalid_spay_user)
                            .setContentView(HtmlTextUtils.fromHtml(this, body))
                            .setCancelable(false)
                            .setPositiveButtonText(getResources().getString(R.string.ok), this::onInvalidUserDialogConfirmed)
                            .show();
                    break;
            }

        }
    }

    /**
     * Static so it can serve as the positive-button callback for the rejection dialog.
     */
    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onAlertDismissed(final DialogInterface dialog) {
        finish();
    }

    private void onInvalidUserDialogConfirmed(final DialogInterface dialog, final int which) {
        finish();
    }

    private void onBlockedDialogConfirmed(final DialogInterface dialog, final int which) {
        finish();
    }

    public final void releaseSubscriptions() {
        disposables.clear();
    }
}
