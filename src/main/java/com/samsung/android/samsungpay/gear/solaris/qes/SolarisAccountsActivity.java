/*
 * Drives the bank-account screen of the signing flow. On creation it subscribes to step changes
 * and push messages from a shared view model, then asks the server about the application's state.
 * That check decides whether to fetch the account, jump to card registration or restart bank
 * validation. A loaded account either shows SepaDebitFragment or moves the step to card
 * registration. Handlers only record the new step in preferences and the view model, and
 * navigateToStep turns step emissions into navigation. A rotating progress dialog with its own
 * timer covers the waits, and subscriptions live in disposables, which onDestroy disposes.
 */
package com.samsung.android.samsungpay.gear.solaris.qes;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.ViewModelProvider;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.solaris.bankvalidation.BankValidationNeedCheckActivity;
import com.samsung.android.samsungpay.gear.solaris.model.AccountInformation.Account;
import com.samsung.android.samsungpay.gear.solaris.model.SolarisPushData;
import com.samsung.android.samsungpay.gear.solaris.provisioning.card.SolarisCardProvisioningActivity;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import unnamed.ApiErrorException;
import unnamed.CardUtils;
import unnamed.CompositeDisposable;
import unnamed.BaseDisposable;
import unnamed.HtmlTextUtils;
import unnamed.Observable2;
import unnamed.OverdraftCreditLineViewModel;
import unnamed.ProgressDialog2;
import unnamed.SDialog;
import unnamed.AndroidSchedulers;
import unnamed.Schedulers;
import unnamed.SepaDebitFragment;
import unnamed.SolarisPreferences;
import unnamed.SpayCommonUtils;
import unnamed.WpLogger;
import unnamed.ApplicationStep;

/**
 * Class for Bank accounts Screens
 */

public class SolarisAccountsActivity extends SpayBaseActivity {
    public static final String TAG = "SolarisAccountsActivity";
    public ProgressDialog2 progressDialog;
    public OverdraftCreditLineViewModel viewModel;
    /**
     * Collects the step, push, progress-timer and account subscriptions, so that one dispose in
     * onDestroy ends them all.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    public CompositeDisposable pendingDisposables = new CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this activity and created before anything else, because every observer and
        // handler below reads it.
        viewModel = new ViewModelProvider(this).get(OverdraftCreditLineViewModel.class);
        // Both observers are subscribed before checkApplication runs, so a step set by the check,
        // or a push that arrives meanwhile, is already being watched.
        observeStepChanges();
        observePushData();
        checkApplication();
        CardUtils.insertDummyCard();

    }

    @Override
    public void onDestroy() {
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
        if (!pendingDisposables.isDisposed()) {
            pendingDisposables.dispose();
        }
        // Also stops the progress timer, so a late tick cannot update the dialog or call finish on
        // a destroyed screen.
        dismissProgress();
        super.onDestroy();
    }

    public final void observeStepChanges() {
        // Steps are delivered on the main thread because navigateToStep starts activities and
        // finishes this one.
        disposables.add(viewModel.observeStep()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(step -> {
                    navigateToStep(step);
                }));
    }

    private void navigateToStep(ApplicationStep step) {
        // START_BANK_VALIDATION and CARD_REG replace this screen, and CREATE_ACCOUNT keeps it
        // open. Any other step closes it after logging; for example, TNC set by showAlertDialog
        // for VPS409.104 lands in the default branch.
        switch (step) {
            case START_BANK_VALIDATION:
                startActivity(new Intent(this, BankValidationNeedCheckActivity.class));
                finish();
                return;
            case CARD_REG:
                startActivity(new Intent(this, SolarisCardProvisioningActivity.class));
                finish();
                return;
            case CREATE_ACCOUNT:
                return;

            default:
                WpLogger.logDebug(TAG, "Step mismatch");
                finish();
        }
    }

    /**
     * Disposes the timer first so that no further text change or timeout fires, then passes false
     * to startActivityCheck, the counterpart of the true passed in showProgress.
     */
    public void dismissProgress() {
        if (progressTimer != null && !progressTimer.isDisposed()) {
            progressTimer.dispose();
        }
        if (progressDialog != null) {
            SpayCommonUtils.startActivityCheck(SolarisAccountsActivity.this, progressDialog, false, 0);
        }
    }


    public BaseDisposable accountDisposable;

    public final void disposeAccountObserver() {
        if (accountDisposable != null && !accountDisposable.isDisposed()) {
            accountDisposable.dispose();
        }
    }

    /**
     * Shows progress, then loads the account through observeAccount. Each VPS403.105 error waits
     * 500 ms in shouldRetryScreening and resubscribes, up to 8 times, so roughly 4 s pass before a
     * ninth such error reaches showAccountError.
     */
    public final void loadAccount() {
        showProgress();
        BaseDisposable subscribe = viewModel.observeAccount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retry(8L, SolarisAccountsActivity::shouldRetryScreening)
                .subscribe(this::handleAccountLoaded, this::showAccountError);
        disposables.add(subscribe);
    }

    private void handleAccountLoaded(Account account) {
        dismissProgress();
        // An INACTIVE status or a DEBIT_BLOCK lock is only logged: progress is gone and the screen
        // stays as it is. When both are rejected the step goes to CARD_REG. When only one is
        // rejected it also goes to CARD_REG and sets the account-refresh flag. Otherwise
        // SepaDebitFragment replaces the whole content area.
        if ("INACTIVE".equals(account.status) || "DEBIT_BLOCK".equals(account.lockStatus)) {
            WpLogger.logDebug(TAG, "Account is inactive or debit_blocked : " + account.status + ":" + account.lockStatus);
        } else if (viewModel.isBothRejected()) {
            SolarisPreferences.getInstance().setCurrentStep(ApplicationStep.CARD_REG);
            viewModel.setStep(ApplicationStep.CARD_REG);
        } else if (viewModel.isRejected()) {
            SolarisPreferences.getInstance().setAccRefresh(true);
            SolarisPreferences.getInstance().setCurrentStep(ApplicationStep.CARD_REG);
            viewModel.setStep(ApplicationStep.CARD_REG);
        } else {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SepaDebitFragment()).commit();
        }
    }

    private void showAccountError(Throwable error) {
        dismissProgress();
        showAlertDialog(error);
    }

    /**
     * The error itself is ignored; the flow falls back to loadAccount and its screening retries.
     */
    private void retryLoadAccount(Throwable error) {
        loadAccount();
    }

    /**
     * On success the account is stored and loaded a second time in refreshAccount. On failure the
     * flow switches to the loadAccount path, so one of two result handlers finally decides the
     * screen.
     */
    public final void fetchAccount() {
        disposables.add(
                viewModel.loadAccount()
                        .subscribe(this::onAccountRetrieved, this::retryLoadAccount)
        );
    }

    private void onAccountRetrieved(Account a) {
        viewModel.setAccount(a);
        refreshAccount();
    }

    public final void refreshAccount() {
        disposables.add(
                viewModel.loadAccount()
                        .subscribe(this::handleRefreshedAccount, this::onGetAccountError)
        );
    }

    private void handleRefreshedAccount(Account account) {
        dismissProgress();
        disposeAccountObserver();
        // Makes the same decision as handleAccountLoaded, written with the inactive and blocked
        // test inverted.
        if (!"INACTIVE".equals(account.status) && !"DEBIT_BLOCK".equals(account.lockStatus)) {
            if (viewModel.isBothRejected()) {
                SolarisPreferences.getInstance().setCurrentStep(ApplicationStep.CARD_REG);
                viewModel.setStep(ApplicationStep.CARD_REG);
            } else if (viewModel.isRejected()) {
                SolarisPreferences.getInstance().setAccRefresh(true);
                SolarisPreferences.getInstance().setCurrentStep(ApplicationStep.CARD_REG);
                viewModel.setStep(ApplicationStep.CARD_REG);
            } else {
                getSupportFragmentManager().beginTransaction()
                        .replace(android.R.id.content, new SepaDebitFragment()).commit();
            }
        }
    }

    /**
     * A failure of the second load ends the flow with the error dialog instead of retrying.
     */
    private void onGetAccountError(Throwable error) {
        WpLogger.logDebug(TAG, "getAccount failed");
        dismissProgress();
        disposeAccountObserver();
        showAlertDialog(error);
    }

    public final void checkApplication() {

        // Once the step is already CARD_REG the server check is skipped. This makes further pushes
        // harmless, and no progress is shown in that case.
        if (ApplicationStep.CARD_REG.equals(viewModel.getCurrentStep())) {
            WpLogger.logDebug(TAG, "Already changed the step to CARD_REG");
        } else {
            showProgress();
            disposables.add(viewModel.checkAccessFlow()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::handleCheckResult, this::onCheckError));
        }
    }

    private void handleCheckResult(Boolean r) {
        // A false result, or a true one that matches none of the three states, leaves the progress
        // dialog up. Its timer then closes the screen after about 294 s. Each matching branch
        // stops push observation so that no later push re-runs the check. Only the activated and
        // expired branches dismiss progress here; the fetch path dismisses it in its result
        // handlers.
        if (r) {
            if (viewModel.isSigningCompleted()) {
                disposePushObserver();
                fetchAccount();
            } else if (viewModel.isActivated()) {
                disposePushObserver();
                dismissProgress();
                SolarisPreferences.getInstance().setCurrentStep(ApplicationStep.CARD_REG);
                viewModel.setStep(ApplicationStep.CARD_REG);
            } else if (viewModel.isBothExpired()) {
                disposePushObserver();
                dismissProgress();
                SolarisPreferences.getInstance().setCurrentStep(ApplicationStep.START_BANK_VALIDATION);
                // Clears the stored identification id so that bank validation starts from scratch.
                SolarisPreferences.getInstance().setIdentificationId("");
                viewModel.setStep(ApplicationStep.START_BANK_VALIDATION);
            }
        }
    }

    /**
     * Only dismisses progress and logs. No dialog is shown and the screen stays open, and errors
     * other than ApiErrorException are not even logged.
     */
    private void onCheckError(Throwable error) {
        dismissProgress();

        if (error instanceof ApiErrorException) {
            final String resultCode = ((ApiErrorException) error).response.resultCode;
            if (TextUtils.equals(resultCode, "VPS400.401")) {
                WpLogger.logDebug(TAG, "Application not exist");
            } else {
                WpLogger.logDebug(TAG, "check application error :" + resultCode);
            }
        }
    }


    /**
     * Serves as the retry predicate for loadAccount. Only an ApiErrorException with code
     * VPS403.105 blocks the calling thread for 500 ms and allows a resubscription; any other error
     * returns false and ends the retries.
     */
    public static boolean shouldRetryScreening(Throwable error) throws InterruptedException {
        final String resultCode = error instanceof ApiErrorException
                ? ((ApiErrorException) error).response.resultCode : null;

        if (error instanceof ApiErrorException && TextUtils.equals(resultCode, "VPS403.105")) {
            WpLogger.logInfo(TAG, "currentTimeMilli:" + System.currentTimeMillis());
            WpLogger.logDebug(TAG, "Screening progress ongoing. wait for a while.");
            Thread.sleep(500L);
            return true;
        }
        return false;
    }


    public void showProgress() {
        // While the dialog exists and its timer is still running, a repeat call only logs, so each
        // push that re-runs checkApplication does not restart the countdown.
        if (progressDialog != null && !progressTimer.isDisposed()) {
            WpLogger.logVerbose(TAG, "MessageProgress showing");
        } else {
            WpLogger.logVerbose(TAG, "Prepair MessageProgress");
            // The dialog object is created once and reused on later calls; only the timer is
            // recreated.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog2(this);
            }
            SpayCommonUtils.startActivityCheckWithFlag(this,
                    progressDialog,
                    true,
                    R.string.solaris_signing_progress_text1,
                    true);

            // Rotates the progress text every 6 seconds; gives up after 50 ticks
            progressTimer = Observable2
                    .intervalRange(0L, 50L,
                            0L, 6L, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete(this::onSigningPushTimeout)
                    .subscribe(this::updateSigningProgressText);
            // The timer is added to disposables for onDestroy, and it is also held in
            // progressTimer so that dismissProgress can stop it early.
            disposables.add(progressTimer);
        }
    }


    /**
     * Kept apart from disposables so that handleCheckResult can stop push handling on its own once
     * a final state is reached.
     */
    public BaseDisposable pushDisposable;
    public BaseDisposable progressTimer;

    public final void disposePushObserver() {
        if (pushDisposable != null && !pushDisposable.isDisposed()) {
            pushDisposable.dispose();
            WpLogger.logInfo(TAG, "accountPush disposed");
        }
    }

    public final void observePushData() {
        // Prevents a second push subscription if this is called again while the first is alive.
        if (pushDisposable != null && !pushDisposable.isDisposed()) {
            WpLogger.logInfo(TAG, "Already application push observer created");

        } else {
            pushDisposable = viewModel.observePush()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(SolarisAccountsActivity::logPushData)
                    .subscribe(this::onPushData);
            disposables.add(pushDisposable);
        }
    }

    private void onPushData(SolarisPushData data) {
        // Any push, whatever its option type, re-runs the server check.
        checkApplication();
    }

    public static void logPushData(SolarisPushData data) {
        WpLogger.logVerbose(TAG, "pushOptionType:" + data.pushOptionType);
    }

    /**
     * Runs when all 50 ticks have passed, the last at 49 × 6 = 294 s, and closes the screen.
     */
    private void onSigningPushTimeout() {
        dismissProgress();
        WpLogger.logDebug(TAG, "Signing push not come");
        finish();
    }

    /**
     * Tick 0 keeps the first text set in showProgress. After that the text alternates: at 6 s
     * (tick 1) text2, at 12 s (tick 2) text3, at 18 s text2 again.
     */
    private void updateSigningProgressText(Long time) {
        if (time > 0) {
            if ((time % 2) == 0) {
                progressDialog.setMessage(getString(R.string.solaris_signing_progress_text3));
            } else {
                progressDialog.setMessage(getString(R.string.solaris_signing_progress_text2));
            }
        }
    }

    public void showAlertDialog(Throwable throwable) {
        WpLogger.logDebugWithThrowable(TAG, "create account error", throwable);
        // The default title and message, with the partner phone number formatted in, are used
        // unless a result code replaces them.
        String title = getString(R.string.solaris_invalid_spay_user);
        String supportNo = CardUtils.getPartnerPhone();
        String message = String.format(getString(R.string.solaris_invalid_spay_user_body), supportNo);
        String res = "";

        if (throwable instanceof ApiErrorException) {
            res = ((ApiErrorException) throwable).response.resultCode;
        }
        SDialog popup = new SDialog(this);

        // Only ApiErrorException and TimeoutException produce a dialog; any other error is just
        // logged. Every branch ends with a button that calls finish.
        if (throwable instanceof ApiErrorException) {
            switch (res) {
                case "VPS403.102":
                    WpLogger.logDebug(TAG, "Identification must be completed");
                    popup.setPositiveButtonText(getResources().getString(R.string.ok), (dialog, which) -> {
                        finish();
                    });
                    break;
                case "VPS403.105":
                case "VPS503.001":
                case "VPS503.002":
                    WpLogger.logDebug(TAG, "PARTNER_INTERNAL_SERVER_ERROR ||  PARTNER_SERVER_UNAVAILABLE || SCREENING_SHOULD_BE_ACCEPTED");

                    popup.setPositiveButtonText(getResources().getString(R.string.ok), (dialog, which) -> {
                        finish();
                    });
                    break;
                case "VPS409.104":
                    WpLogger.logDebug(TAG, "Person ID expired");
                    // Resets the stored step to TNC. If the view model emits it, navigateToStep
                    // takes the default branch and finishes.
                    SolarisPreferences.getInstance().setCurrentStep(ApplicationStep.TNC);
                    viewModel.setStep(ApplicationStep.TNC);
                    title = getString(R.string.solaris_your_information_was_reset_popup_title);
                    message = String.format(getString(R.string.solaris_your_information_was_reset_popup_body)
                            , getString(R.string.solaris_samsung_pay_card));
                    popup.setPositiveButtonText(getResources().getString(R.string.solaris_find_out_more), (dialog, which) -> {
                        openSupportPage(dialog, which);
                    }).setNeutralButtonText(getResources().getString(R.string.ok), (dialog, which) -> {
                        finish();
                    });
                    break;
                case "VPS400.002":
                    popup.setPositiveButtonText(getResources().getString(R.string.ok), (dialog, which) -> {
                        finish();
                    });
                    WpLogger.logDebug(TAG, "parameter value is invalid");

                    break;
                default:
                    popup.setPositiveButtonText(getResources().getString(R.string.ok), (dialog, which) -> {
                        finish();
                    });
                    break;
            }
            // The message is rendered as an HTML view, and the dialog cannot be cancelled, so only
            // its buttons close it.
            popup.setTitle(title)
                    .setContentView(HtmlTextUtils.createHtmlView(this, message))
                    .setCancelable(false).show();
        } else if (throwable instanceof TimeoutException) {
            WpLogger.logDebug(TAG, "CDD timeout");
            String timeOutMessage = message;
            popup.setPositiveButtonText(getResources().getString(R.string.ok), (dialog, which) -> {
                finish();
            });
            // The timeout dialog shows the default message as plain text rather than as HTML.
            popup.setTitle(title)
                    .setMessage(timeOutMessage)
                    .setCancelable(false).show();
        }

    }

    /**
     * Opens the support web page in an external viewer and closes this screen.
     */
    private void openSupportPage(DialogInterface dialog, int which) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.samsung.com/de/support/mobile-devices/samsung-pay-voraussetzungen/")));
        finish();
    }
}
