/*
 * Walks the user through an application flow on an empty layout by reacting to each
 * ApplicationStep the view model emits, handled on the main thread. A step either places a
 * fragment in the content area, starts a network check under a progress dialog, or launches
 * another activity and finishes this one. Check results become new steps through
 * viewModel.setStep, which feeds back into navigateToStep, so the step stream drives the whole
 * loop. Several failure paths also store START_BANK_VALIDATION and clear the stored identification
 * id before emitting that step. All subscriptions share one container that is cleared before
 * leaving and on destroy, and the progress dialog carries a timer that finishes the activity if
 * nothing hides it first.
 */
package com.samsung.android.samsungpay.gear.solaris.qes;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.solaris.bankvalidation.BankValidationActivity;
import com.samsung.android.samsungpay.gear.solaris.bankvalidation.BankValidationNeedCheckActivity;
import com.samsung.android.samsungpay.gear.solaris.devicebind.SolarisQesOTPActivity;
import com.samsung.android.samsungpay.gear.solaris.model.Snapshot;
import com.samsung.android.samsungpay.gear.solaris.provisioning.card.SolarisCardProvisioningActivity;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import unnamed.ActionBarHelper;
import unnamed.CardUtils;
import unnamed.CompositeDisposable3;
import unnamed.ContractReviewFragment;
import unnamed.Disposable;
import unnamed.FeatureFlags;
import unnamed.HtmlTextUtils;
import unnamed.Observable3;
import unnamed.OverdraftCreditLineViewModel;
import unnamed.ProgressDialog2;
import unnamed.SDialog;
import unnamed.Schedulers;
import unnamed.SchedulerProvider;
import unnamed.SolarisPreferences;
import unnamed.SpayCommonUtils;
import unnamed.ApiErrorException;
import unnamed.WpLogger;
import unnamed.ApplicationStep;
import unnamed.IntroInstallmentFragment;

/**
 * Drives the application steps: each ApplicationStep emitted by the view model either shows a fragment
 * here, runs a check under a progress dialog, or hands over to another activity and finishes this
 * one.
 */
public class SolarisCheckApplicationActivity extends SpayBaseActivity {
    public static final String logTag = "SolarisCheckApplicationActivity";
    /**
     * Obtained in onCreate from the activity-scoped provider, so the same instance and its step
     * stream outlive a configuration change.
     */
    public OverdraftCreditLineViewModel viewModel;

    // Progress
    public ProgressDialog2 progressDialog;
    /**
     * Timer started by showProgress. Disposing it in hideProgress is the only thing that stops
     * onPushTimeout from finishing the activity.
     */
    public Disposable progressDisposable;

    /**
     * Holds the step, check, snapshot and create subscriptions. Clearing it before startActivity
     * or finish stops late results from calling setStep on a screen that is closing.
     */
    public CompositeDisposable3 disposables = new CompositeDisposable3();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.empty);
        ActionBarHelper actionBar = getActionBarHelper();
        if (actionBar != null) {
            actionBar.setActionBarTitleText(String.format(getString(R.string.solaris_get_benefit_title),
                    getString(R.string.solaris_official_name_of_installment)));
        }
        // The view model must exist before observeStep subscribes to it and before subscribePush
        // is called on it.
        viewModel = ViewModelProviders.of(this).get(OverdraftCreditLineViewModel.class);
        observeStep();
        viewModel.subscribePush();
        CardUtils.insertDummyCard();
    }

    @Override
    public void onDestroy() {
        // Clearing first stops pending check results from firing after destroy. hideProgress then
        // disposes the timer so onPushTimeout cannot call finish on a destroyed activity.
        this.disposables.clear();
        hideProgress();
        super.onDestroy();
    }

    public final void observeStep() {
        // Delivered on the main thread because every handler below touches fragments, dialogs or
        // activity navigation.
        disposables.add(viewModel.observeStep()
                .subscribeOn(SchedulerProvider.io())
                .observeOn(Schedulers.mainThread())
                .subscribe(this::navigateToStep));
    }

    private void navigateToStep(ApplicationStep step) {
        // The lookup by the step's label lets a re-delivered fragment step, for example after
        // recreation restored the fragment, skip adding a second copy.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(step.getLabel());
        switch (step) {
            case INTRO_INSTALLMENT:
                // Recorded so onOptionsItemSelected can tag its analytics event with the screen
                // the user was on.
                SolarisPreferences.getInstance().setCurrentStepForSaLogging(ApplicationStep.INTRO_INSTALLMENT);
                hideProgress();
                if (fragment == null) {
                    getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new IntroInstallmentFragment(), step.getLabel()).commit();
                }
                break;
            case REVIEW_AND_START_QES:
                SolarisPreferences.getInstance().setCurrentStepForSaLogging(ApplicationStep.REVIEW_AND_START_QES);
                hideProgress();
                if (fragment == null) {
                    getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new ContractReviewFragment(), step.getLabel()).commit();
                }
                break;
            // These three steps start work and leave the progress dialog showing. Their results
            // call setStep, which re-enters this method with the next step.
            case CHECK_APPLICATIONS:
                checkApplications();
                break;
            case CREATE_APPLICATIONS:
                createApplications();
                break;
            case CONFIRM_APPLICATIONS:
                confirmApplications();
                break;
            case START_QES_OTP:
                hideProgress();
                // With the flag enabled, this step only hides the progress and stays on the
                // current screen.
                if (FeatureFlags.isEnabled("FEATURE_IDENTIFICATION_SDK_ENABLED")) {
                    // nothing to do when the identification SDK is enabled
                } else {
                    // Each handover clears the subscriptions before starting the next activity and
                    // finishing, so no late result navigates again.
                    disposables.clear();
                    startActivity(new Intent(this, SolarisQesOTPActivity.class));
                    finish();
                }
                break;
            case CREATE_ACCOUNT:
                hideProgress();
                disposables.clear();
                startActivity(new Intent(this, SolarisAccountsActivity.class));
                finish();
                break;
            case CARD_REG:
                hideProgress();
                disposables.clear();
                startActivity(new Intent(this, SolarisCardProvisioningActivity.class));
                finish();
                break;
            case START_BANK_VALIDATION:
                SolarisPreferences.getInstance().setCurrentStepForSaLogging(ApplicationStep.START_BANK_VALIDATION);
                hideProgress();
                disposables.clear();
                startActivity(new Intent(this, BankValidationNeedCheckActivity.class));
                finish();
                break;
            default:
                // Any step without its own case, such as FIND_OUT_MORE, closes this screen without
                // opening another.
                disposables.clear();
                finish();
                break;
        }
    }

    /**
     * Check whether the application has been created.
     * If an application related to the identification exists, a remote push notification change the step.
     */
    public final void checkApplications() {
        // Chain: identification check, then snapshot, then access check. Each stage runs only when
        // the previous one neither matched nor failed, and every error path ends in a step or a
        // dialog.
        showProgress();
        disposables.add(viewModel.checkIdentification().subscribe(this::handleIdentificationResult, this::onIdentificationError));
    }

    private void handleIdentificationResult(Boolean result) {
        // A true result skips all application checks and restarts at bank validation, with the
        // stored step saved and the identification id emptied first.
        if (result) {
            SolarisPreferences.getInstance().setCurrentStep(ApplicationStep.START_BANK_VALIDATION);
            SolarisPreferences.getInstance().setIdentificationId("");
            viewModel.setStep(ApplicationStep.START_BANK_VALIDATION);
        } else {
            // On false the snapshot is read, and its subscription joins the same container so
            // onDestroy also disposes it.
            disposables.add(viewModel.observeSnapshot().subscribe(this::onSnapshot, this::onSnapshotError));
        }
    }

    private void onIdentificationError(Throwable e) {
        WpLogger.logDebug(logTag, "Can't get Identification info");
        // Identification and snapshot errors share one fallback that returns the user to bank
        // validation.
        returnToBankVerification(e);
    }

    private void onSnapshot(Snapshot snapshot) {
        // Only a status exactly equal to "EXPIRED" restarts bank validation. A null status or any
        // other value goes on to the access check.
        if ("EXPIRED".equals(snapshot.status)) {
            SolarisPreferences.getInstance().setCurrentStep(ApplicationStep.START_BANK_VALIDATION);
            SolarisPreferences.getInstance().setIdentificationId("");
            viewModel.setStep(ApplicationStep.START_BANK_VALIDATION);
        } else {
            disposables.add(viewModel.checkAccessFlow().subscribe(this::routeOnCheckResult, this::onCheckApplicationError));
        }
    }

    private void onSnapshotError(Throwable e) {
        WpLogger.logDebug(logTag, "Can't get Snapshot info");
        returnToBankVerification(e);
    }

    private void onCheckApplicationError(Throwable e) {
        // Every access-check error, API or not, leads to CREATE_APPLICATIONS. The error code is
        // only logged.
        hideProgress();
        if (e instanceof ApiErrorException) {
            final String errorCode = ((ApiErrorException) e).response.resultCode;
            WpLogger.logVerbose(logTag, "check application error :" + errorCode);
        }
        viewModel.setStep(ApplicationStep.CREATE_APPLICATIONS);
    }

    /**
     * Routes to a next step.
     */
    private void routeOnCheckResult(Boolean result) {
        // The checks run top to bottom and the first match wins. For example, a pair that is both
        // activated and signing-completed goes to CARD_REG, because isActivated is tested first.
        if (result) {
            if (viewModel.isBothRejected()) {
                // Case-sensitive match here, whereas onCreateError compares the same stored status
                // with equalsIgnoreCase.
                if ("SUCCESS".equals(SolarisPreferences.getInstance().getIdentStatus())) {
                    viewModel.setStep(ApplicationStep.CREATE_ACCOUNT);
                } else {
                    viewModel.setStep(ApplicationStep.REVIEW_AND_START_QES);
                }
            } else if (viewModel.isBothExpired() || viewModel.isEitherFailed()) {
                SolarisPreferences.getInstance().setCurrentStep(ApplicationStep.START_BANK_VALIDATION);
                SolarisPreferences.getInstance().setIdentificationId("");
                viewModel.setStep(ApplicationStep.START_BANK_VALIDATION);
            } else if (viewModel.isActivated()) {
                viewModel.setStep(ApplicationStep.CARD_REG);
            } else if (viewModel.isSigningCompleted()) {
                viewModel.setStep(ApplicationStep.CREATE_ACCOUNT);
            } else if (viewModel.isQesReadyPair()) {
                if (viewModel.isCreditLineQesReady()) {
                    viewModel.setStep(ApplicationStep.INTRO_INSTALLMENT);
                } else {
                    viewModel.setStep(ApplicationStep.REVIEW_AND_START_QES);
                }
            } else if (viewModel.isSsPendingPair()) {
                viewModel.setStep(ApplicationStep.CREATE_APPLICATIONS);
            } else if (viewModel.isSsVerifyingPair()) {
                // No step is set and the progress stays up. If no later step calls hideProgress,
                // the progress timer finishes the activity after about 294 seconds.
                WpLogger.logVerbose(logTag, "Wait push message");
            } else {
                viewModel.setStep(ApplicationStep.CREATE_APPLICATIONS);
            }
        } else {
            viewModel.setStep(ApplicationStep.CREATE_APPLICATIONS);
        }
    }

    public final void confirmApplications() {
        showProgress();
        // Runs the same access check as checkApplications, but onConfirmResult routes the outcome
        // differently.
        disposables.add(viewModel.checkAccessFlow().subscribe(this::onConfirmResult, this::onConfirmError));
    }

    private void onConfirmResult(Boolean result) {
        if (result) {
            // Unlike routeOnCheckResult, both-rejected always goes to review without reading the
            // identification status. The in-review state is also tested before expired or failed.
            if (viewModel.isBothRejected()) {
                viewModel.setStep(ApplicationStep.REVIEW_AND_START_QES);
            } else if (viewModel.isQesReadyPair()) {
                if (viewModel.isCreditLineQesReady()) {
                    viewModel.setStep(ApplicationStep.INTRO_INSTALLMENT);
                } else {
                    viewModel.setStep(ApplicationStep.REVIEW_AND_START_QES);
                }
            } else if (viewModel.isInReviewState()) {
                WpLogger.logVerbose(logTag, "Wait push message");
            } else if (viewModel.isBothExpired() || viewModel.isEitherFailed()) {
                SolarisPreferences.getInstance().setIdentificationId("");
                SolarisPreferences.getInstance().setCurrentStep(ApplicationStep.START_BANK_VALIDATION);
                viewModel.setStep(ApplicationStep.START_BANK_VALIDATION);
            } else if (viewModel.isEitherUndefined()) {
                // Only this branch and the false branch hide the progress before showing a dialog.
                // The waiting branches keep it, so the timer still applies.
                hideProgress();
                showErrorDialog("StatusOfApplicationUndefined");
            } else {
                WpLogger.logVerbose(logTag, "Wait push message");
            }
        } else {
            hideProgress();
            // Reuses the "VPS400.401" dialog branch, whose OK button finishes the activity.
            showErrorDialog("VPS400.401");
        }
    }

    private void onConfirmError(Throwable e) {
        // Only ApiErrorException is handled. Any other error leaves the progress and its timer
        // running.
        if (e instanceof ApiErrorException) {
            hideProgress();
            final String errorCode = ((ApiErrorException) e).response.resultCode;
            WpLogger.logVerbose(logTag, "confirm application error :" + errorCode);
            showErrorDialog(errorCode);
        }
    }

    public final void createApplications() {
        showProgress();
        // doOnError logs every failed attempt, including one that is then retried. retry
        // resubscribes at most once, and only when shouldRetryCreate accepts the error. Example: a
        // first failure "VPS503.001" is logged, waits 300 ms and is retried. If the retry fails
        // the same way, onCreateError receives it and the default switch branch shows the
        // bank-account error dialog.
        disposables.add(viewModel.startApplicationFlow()
                .doOnError(SolarisCheckApplicationActivity::onCreateApplicationError)
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.io())
                .retry(1, SolarisCheckApplicationActivity::shouldRetryCreate)
                .observeOn(Schedulers.mainThread())
                .subscribe(SolarisCheckApplicationActivity::onApplicationCreated, this::onCreateError));
    }

    /**
     * Success only logs. The progress stays up and its timer keeps running until a later step
     * calls hideProgress.
     */
    public static void onApplicationCreated(Boolean isCreated) {
        WpLogger.logVerbose(logTag, "Application created");
    }

    public static void onCreateApplicationError(Throwable throwable) {
        WpLogger.logDebug(logTag, "Can't create application. Need retry check ! ");
    }

    private void onCreateError(Throwable throwable) {
        hideProgress();
        // Errors that are not ApiErrorException only hide the progress, leaving the user on the
        // current content.
        if (throwable instanceof ApiErrorException) {
            final String errorCode = ((ApiErrorException) throwable).response.resultCode;
            switch (errorCode) {
                case "VPS409.401":
                    viewModel.setStep(ApplicationStep.CONFIRM_APPLICATIONS);
                    break;
                case "VPS409.105":
                    // Both stored statuses must match, ignoring case, to go straight to card
                    // registration. Otherwise the flow restarts at bank validation.
                    if ("SUCCESS".equalsIgnoreCase(SolarisPreferences.getInstance().getIdentStatus())
                            && "ACTIVE".equalsIgnoreCase(SolarisPreferences.getInstance().getAccStatus())) {
                        viewModel.setStep(ApplicationStep.CARD_REG);
                    } else {
                        SolarisPreferences.getInstance().setCurrentStep(ApplicationStep.START_BANK_VALIDATION);
                        SolarisPreferences.getInstance().setIdentificationId("");
                        viewModel.setStep(ApplicationStep.START_BANK_VALIDATION);
                    }
                    break;
                default:
                    showErrorDialog(errorCode);
                    break;
            }
        }
    }

    /**
     * Accepts only API errors whose code starts with "VPS5". A null code, any other code and any
     * other exception all return false. The predicate sits after observeOn(SchedulerProvider.io())
     * in createApplications, so its 300 ms sleep runs on that scheduler rather than the main
     * thread. An interrupt is only logged and still returns true.
     */
    public static boolean shouldRetryCreate(Throwable throwable) {
        boolean shouldRetry = false;
        if (throwable instanceof ApiErrorException) {
            String errorCode = ((ApiErrorException) throwable).response.resultCode;
            if (errorCode != null && errorCode.startsWith("VPS5")) {
                shouldRetry = true;
                WpLogger.logVerbose(logTag, "RETRY create application!!");
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    WpLogger.logVerbose(logTag, e.getMessage());
                }
            }
        }
        return shouldRetry;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Reads the step last recorded by navigateToStep. Every menu item, including Up, passes
        // through here, and the call always ends in super.
        ApplicationStep cs = SolarisPreferences.getInstance().getCurrentStepForSaLogging();
        switch (cs) {
            case INTRO_INSTALLMENT:
                SpayCommonUtils.logBigData("DE010", "DE024", -1, null);
                break;
            case REVIEW_AND_START_QES:
                SpayCommonUtils.logBigData("DE011", "DE026", -1, CardUtils.getEnrollmentMode());
                break;
            case FIND_OUT_MORE:
                SpayCommonUtils.logBigData("DE038", "DE128", -1, null);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Shared fallback for identification and snapshot errors. It stores the step and clears the id
     * before emitting START_BANK_VALIDATION, which navigateToStep turns into a handover and
     * finish.
     */
    public final void returnToBankVerification(Throwable e) {
        hideProgress();
        if (e instanceof ApiErrorException) {
            final String errorCode = ((ApiErrorException) e).response.resultCode;
            WpLogger.logVerbose(logTag, "resultCode :" + errorCode);
        }
        WpLogger.logDebug(logTag, "comeback to bank verification");
        SolarisPreferences.getInstance().setCurrentStep(ApplicationStep.START_BANK_VALIDATION);
        SolarisPreferences.getInstance().setIdentificationId("");
        viewModel.setStep(ApplicationStep.START_BANK_VALIDATION);
    }

    public final void showErrorDialog(String errorCode) {
        WpLogger.logVerbose(logTag, "application error " + errorCode);
        // The title and message start as the general invalid-user text with the partner phone.
        // Cases may override either one, and the single setTitle and show call at the end applies
        // the result.
        SDialog dd = new SDialog(this);
        String title = getString(R.string.solaris_invalid_spay_user);
        String message = String.format(getString(R.string.solaris_invalid_spay_user_body), CardUtils.getPartnerPhone());

        // The listed codes change the text or the buttons. For example, "VPS409.402" keeps the
        // default title and message and only sets an OK button that finishes the activity, while
        // unlisted codes reach the default branch and behave the same way.
        switch (errorCode) {
            case "VPS400.101":
                message = getString(R.string.solaris_identification_iban_not_matched_popup_body,
                        getString(R.string.solaris_samsung_pay_card),
                        getString(R.string.app_name),
                        PhoneNumberUtils.formatNumber(CardUtils.getPartnerPhone(), Locale.getDefault().getCountry()));
                // The chained setTitle here is later replaced by the common setTitle(title) call,
                // where title still holds the default.
                dd.setTitle(getString(R.string.reg_verify_dialog_title))
                        .setContentView(HtmlTextUtils.createHtmlTextView(this, message))
                        .setCancelable(false)
                        .setNeutralButtonText(getResources().getString(R.string.ok), this::openBankValidation)
                        .setPositiveButtonText(getResources().getString(R.string.solaris_find_out_more), this::openSupportPageForIbanMismatch);
                break;
            case "VPS400.002":
            case "VPS400.102":
            case "VPS400.103":
            case "VPS403.121":
            case "VPS503.001":
                message = getString(R.string.solaris_bank_account_error_message,
                        getString(R.string.app_name),
                        PhoneNumberUtils.formatNumber(CardUtils.getPartnerPhone(), Locale.getDefault().getCountry()));
                title = getString(R.string.reg_verify_dialog_title);
                // The handler is empty, so pressing OK runs no code of this activity and the
                // screen stays open.
                dd.setPositiveButtonText(getResources().getString(R.string.ok), SolarisCheckApplicationActivity::dismissDialog);
                break;
            case "VPS400.401":
                WpLogger.logVerbose(logTag, "not created application");
                dd.setPositiveButtonText(getResources().getString(R.string.ok), this::finishOnNotCreated);
                break;
            case "VPS409.402":
                WpLogger.logVerbose(logTag, "Retry create application");
                dd.setPositiveButtonText(getResources().getString(R.string.ok), this::finishOnRetryCreate);
                break;
            case "VPS409.403":
                WpLogger.logVerbose(logTag, "Restart from Identification");
                dd.setPositiveButtonText(getResources().getString(R.string.ok), this::finishOnRestartIdentification);
                break;
            case "VPS409.106":
                title = getString(R.string.solaris_another_account_found, getString(R.string.solaris_samsung_pay_card));
                message = getString(R.string.solaris_another_account_found_body,
                        getString(R.string.solaris_samsung_pay_card),
                        getString(R.string.app_name),
                        PhoneNumberUtils.formatNumber(CardUtils.getPartnerPhone(), Locale.getDefault().getCountry()));
                dd.setNeutralButtonText(getResources().getString(R.string.ok), SolarisCheckApplicationActivity::dismissDialogForAnotherAccount)
                        .setPositiveButtonText(getResources().getString(R.string.solaris_find_out_more), this::openSupportPageForAnotherAccount);
                break;
            case "VPS403.103":
            case "VPS403.104":
                message = getString(R.string.solaris_identification_attempt_max_number_exceeded_popup_body,
                        getString(R.string.app_name),
                        PhoneNumberUtils.formatNumber(CardUtils.getPartnerPhone(), Locale.getDefault().getCountry()),
                        getString(R.string.solaris_samsung_pay_card));
                title = getString(R.string.reg_verify_dialog_title);
                dd.setNeutralButtonText(getResources().getString(R.string.ok), SolarisCheckApplicationActivity::dismissDialogForAttemptMax)
                        .setPositiveButtonText(getResources().getString(R.string.solaris_find_out_more), this::openSupportPageForAttemptMax);
                break;
            default:
                WpLogger.logVerbose(logTag, "Not acceptable error.");
                dd.setPositiveButtonText(getResources().getString(R.string.ok), this::finishOnUnknownError);
                break;
        }
        dd.setTitle(title)
                .setContentView(HtmlTextUtils.createHtmlTextView(this, message))
                .setCancelable(false)
                .show();
    }

    /**
     * Empty handler, used where the OK button should neither navigate nor finish.
     */
    public static void dismissDialog(DialogInterface di, int i) {
    }

    /**
     * Hands the user back to bank validation and closes this screen.
     */
    private void openBankValidation(DialogInterface di, int i) {
        startActivity(new Intent(this, BankValidationActivity.class));
        finish();
    }

    private void openSupportPageForIbanMismatch(DialogInterface di, int i) {
        // ACTION_VIEW lets any app that handles the link open the support page, and this screen
        // then finishes.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.samsung.com/de/support/mobile-devices/samsung-pay-voraussetzungen/")));
        finish();
    }

    /**
     * This handler and the three below it only finish. They are separate so each dialog case can
     * pass its own method reference.
     */
    private void finishOnNotCreated(DialogInterface di, int i) {
        finish();
    }

    private void finishOnRestartIdentification(DialogInterface di, int i) {
        finish();
    }

    private void finishOnRetryCreate(DialogInterface di, int i) {
        finish();
    }

    private void finishOnUnknownError(DialogInterface di, int i) {
        finish();
    }

    public static void dismissDialogForAnotherAccount(DialogInterface di, int i) {
    }

    private void openSupportPageForAnotherAccount(DialogInterface di, int i) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.samsung.com/de/support/mobile-devices/samsung-pay-voraussetzungen/")));
        finish();
    }

    public static void dismissDialogForAttemptMax(DialogInterface di, int i) {
    }

    private void openSupportPageForAttemptMax(DialogInterface di, int i) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.samsung.com/de/support/mobile-devices/samsung-pay-voraussetzungen/")));
        finish();
    }

    /**
     * Runs when the 50-tick timer completes without being disposed, ending the flow on this
     * screen.
     */
    private void onPushTimeout() {
        hideProgress();
        WpLogger.logDebug(logTag, "Application push not come");
        finish();
    }

    private void updateProgressText(Long tick) {
        // Tick 0 keeps the first text set in showProgress. Odd ticks show text2 and even ticks
        // show text3, so at 6 s, 12 s and 18 s the message goes text2, text3, text2.
        if (tick > 0) {
            int meg = (tick % 2 == 0) ? R.string.solaris_create_application_progress_text3 :
                    R.string.solaris_create_application_progress_text2;
            this.progressDialog.setMessage(getString(meg));
        }
    }

    public void showProgress() {
        // The guard stops a second check from restarting the timeout while a timer is still
        // running. After hideProgress, the existing dialog is shown again and a fresh 50-tick
        // timer starts.
        if (progressDialog == null || progressDisposable.isDisposed()) {
            WpLogger.logVerbose(logTag, "Prepair MessageProgress");
            if (progressDialog == null) {
                progressDialog = new ProgressDialog2(this);
            }
            SpayCommonUtils.startActivityCheckWithFlag(this, progressDialog,
                    true, R.string.solaris_create_application_progress_text1, true);
            // Emits ticks 0 to 49, the first at once and then one every 6 seconds, so the last
            // tick lands at 49 × 6 = 294 seconds. Completion then runs onPushTimeout on the main
            // thread and finishes the activity, unless hideProgress disposed the timer first.
            progressDisposable = Observable3.intervalRange(0, 50, 0, 6, TimeUnit.SECONDS)
                    .observeOn(Schedulers.mainThread())
                    .doOnComplete(this::onPushTimeout)
                    .subscribe(this::updateProgressText);

        } else {
            WpLogger.logVerbose(logTag, "MessageProgress showing");
        }
    }

    public void hideProgress() {
        // Both steps check for null, so this can run before anything was shown, as onDestroy and
        // many navigation cases may do.
        if (progressDisposable != null && !progressDisposable.isDisposed()) {
            progressDisposable.dispose();
        }
        if (progressDialog != null) {
            // Passes false where showProgress passed true, to take down the same dialog instance,
            // which is kept for reuse.
            SpayCommonUtils.startActivityCheck(this, progressDialog, false, 0);
        }
    }
}
