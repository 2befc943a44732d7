/*
 * Runs the identity-verification step of an account application. It reacts to each step that
 * IdentificationViewModel emits. It either reuses a stored identification id or creates a new
 * ident hub session and launches it through an activity-result contract. The session result sets a
 * stored KYC result and is reported back through the view model. A completed report moves the step
 * to account creation, while a payment result starts polling of the overdraft and credit-line
 * applications until they leave their pending states. Decisions are written to SolarisPreferences
 * and then pushed to the view model, whose state stream feeds them back into moveToNext.
 */
package com.samsung.android.samsungpay.gear.solaris.bankvalidation;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.lifecycle.ViewModelProvider;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.solaris.model.IdentHubResult;
import com.samsung.android.samsungpay.gear.solaris.model.IdentificationResp;
import com.samsung.android.samsungpay.gear.solaris.model.OverdraftCreditLineApplicationResp;
import com.samsung.android.samsungpay.gear.solaris.provisioning.card.SolarisCardProvisioningActivity;
import com.samsung.android.samsungpay.gear.solaris.qes.SolarisAccountsActivity;
import com.samsung.android.samsungpay.gear.solaris.qes.SolarisCheckApplicationActivity;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;

import de.fenvovo.identhub.session.StartIdenthubContract;
import de.fenvovo.sdk.data.StartIdenthubConfig;

import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import unnamed.ApiErrorException;
import unnamed.ApplicationStep;
import unnamed.CardUtils;
import unnamed.CompositeDisposable3;
import unnamed.DisposableObserver;
import unnamed.HtmlTextUtils;
import unnamed.IdentHubLogger;
import unnamed.IdentHubSessionResult;
import unnamed.IdentificationViewModel;
import unnamed.IntroInstallmentFragment;
import unnamed.LoadingDialog;
import unnamed.Logger3;
import unnamed.ProgressDialogFactory;
import unnamed.ProgressDialogView;
import unnamed.PublishSubject;
import unnamed.SDialog;
import unnamed.Schedulers;
import unnamed.SolarisLauncher;
import unnamed.SolarisPreferences;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.WpLogger;

/**
 * Keep stops code shrinking from removing or renaming the class. The class holds the session
 * launcher, the subscriptions and the dialogs shared by every path below.
 */
@Keep
public class IdentHubStartActivity extends SpayBaseActivity {


    /**
     * Can be null, so showProgressDialog and hideProgressDialog go through Optional and do nothing
     * in that case.
     */
    public ProgressDialogView mProgressDialogView;
    private IdentificationViewModel mViewModel;

    // ident hub
    public ActivityResultLauncher<StartIdenthubConfig> mIdentHub;
    /**
     * Holds the state, polling and session subscriptions. It is disposed in onDestroy and by each
     * step that leaves this screen. The one-off requests in checkCreditlineStatus, reportFail and
     * reportSuccess are not added to it.
     */
    private CompositeDisposable3 mCompositeDisposable = new CompositeDisposable3();
    /**
     * Set only when a new session is created. The REVIEW_AND_START_QES step resumes with it. It is
     * not saved, so a new activity instance holds null here, and a resume then shows the
     * session-not-exist error.
     */
    private String sessionUrl;
    /**
     * Re-check trigger for the credit-line poll. checkCreditlineStatus emits true while an
     * application is pending, and the subscriber in onCreate runs the check again 500 ms later.
     */
    private PublishSubject<Boolean> needCheckCreditlineApplicationStatus = PublishSubject.create();

    private static final String TAG = IdentHubStartActivity.class.getSimpleName();

    /**
     * START launches with no identification id and clears the reported and completed flags. RESUME
     * passes the stored identification id to the SDK.
     */
    public enum SessionMode {
        START,
        RESUME
    }

    /**
     * The launcher is registered in the constructor so that registration happens before the
     * activity starts, as registerForActivityResult requires. Result types other than the three
     * handled here are ignored.
     */
    public IdentHubStartActivity() {
        super();

        mIdentHub = registerForActivityResult(
                new StartIdenthubContract(),
                identHubResult -> {
                    // A failure overwrites the stored KYC result with the canceled value before
                    // the failure is reported.
                    if (identHubResult instanceof IdentHubSessionResult.Failed) {
                        // get error message
                        SolarisPreferences.getInstance().setKycResult("IDENTIFICATION_CANCELED");
                        onCompleteFail(((IdentHubSessionResult.Failed) identHubResult).getMessage());
                    } else if (identHubResult instanceof IdentHubSessionResult.Completed) {
                        // callback, get identId
                        SolarisPreferences.getInstance().setKycResult("IDENTIFICATION_POSITIVE");
                        // The Completed handler stores a positive KYC result. The PaymentCompleted
                        // branch below leaves the stored value unchanged, so it keeps the canceled
                        // value written at launch.
                        onCompleteSuccess(((IdentHubSessionResult.Completed) identHubResult).getIdentificationId());
                    } else if (identHubResult instanceof IdentHubSessionResult.PaymentCompleted) {
                        // payment callback
                        onPaymentSuccess(((IdentHubSessionResult.PaymentCompleted) identHubResult).getIdentificationId());
                    }
                }
        );
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to this activity, so it survives configuration changes while
        // the subscriptions here are rebuilt.
        mViewModel = new ViewModelProvider(this).get(IdentificationViewModel.class);
        setContentView(R.layout.solaris_bank_validation_activity);
        mProgressDialogView = ProgressDialogFactory.createProgressDialog(this);

        // Every step emitted by the view model is handled on the main thread by moveToNext. This
        // is what turns updateStep calls into navigation.
        mCompositeDisposable.add(
                mViewModel.observeState()
                        .observeOn(Schedulers.mainThread())
                        .subscribe(this::moveToNext)
        );

        // Polling loop. Each true value waits 500 ms, then rechecks the applications with the
        // stored person and identification ids. A false value does nothing. An error in the stream
        // resets the step to bank validation and shows the error dialog.
        mCompositeDisposable.add(
                needCheckCreditlineApplicationStatus
                        .delay(500, TimeUnit.MILLISECONDS)
                        .subscribe(needCheck -> {
                                    if (needCheck) {
                                        WpLogger.logInfo(TAG, "applicationChanged, check creditline status");
                                        checkCreditlineStatus(SolarisPreferences.getInstance().getPersonId(), SolarisPreferences.getInstance().getIdentificationId());
                                    }
                                },
                                throwable -> {
                                    hideProgressDialog();
                                    WpLogger.logVerbose(TAG, "IdentHub session failed or Application not ready to QES :" + throwable.getMessage());
                                    SolarisPreferences.getInstance().setCurrentStep(ApplicationStep.START_BANK_VALIDATION);
                                    showAlertDialog(throwable);
                                })
        );

        Logger3.install(new Logger3.DefaultLogger());
    }


    @Override
    public void onDestroy() {
        // Disposing before super stops step emissions from reaching a destroyed activity.
        mCompositeDisposable.dispose();
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Subscribes to the state stream again when the activity receives a new intent. The
        // earlier subscription stays in the composite.
        mCompositeDisposable.add(
                mViewModel.observeState()
                        .observeOn(Schedulers.mainThread())
                        .subscribe(this::moveToNext)
        );
    }

    /**
     * Fetches both applications. While any pending status remains, it re-arms the 500 ms poll.
     * Otherwise it chooses the next step from isApplicationReady. A failed request maps to
     * IDENT_HUB_NOT_COMPLETE, which just finishes the activity.
     */
    private void checkCreditlineStatus(String personId, String identId) {
        mViewModel.requestOverdraftCreditLine(personId, identId)
                .observeOn(Schedulers.mainThread())
                .subscribe(new DisposableObserver<OverdraftCreditLineApplicationResp>() {
                    @Override
                    public void onError(Throwable error) {
                        WpLogger.logDebug(TAG, "application check exception :" + error.getMessage());
                        showAlertDialog(new ApiErrorException(0, "IDENT_HUB_NOT_COMPLETE"));
                    }

                    @Override
                    public void onSuccess(OverdraftCreditLineApplicationResp success) {
                        // Pending means: the overdraft is SS_VERIFYING, SS_PENDING or QES_PENDING,
                        // or the credit line is SS_PENDING or QES_PENDING. For example, overdraft
                        // "SS_PENDING" with credit line "APPROVED" polls again. Both outside these
                        // values falls through to the ready check.
                        if ("SS_VERIFYING".equals(success.overdraftApplication.status)
                                || "SS_PENDING".equals(success.overdraftApplication.status) || "SS_PENDING".equals(success.creditLineApplication.status)
                                || "QES_PENDING".equals(success.overdraftApplication.status) || "QES_PENDING".equals(success.creditLineApplication.status)) {
                            // still pending: check again after a delay
                            needCheckCreditlineApplicationStatus.onNext(true);
                        } else {
                            // Both branches persist the step before pushing it, so a restart
                            // resumes at the same point.
                            if (mViewModel.isApplicationReady()) {
                                SolarisPreferences.getInstance().setCurrentStep(ApplicationStep.INTRO_INSTALLMENT);
                                mViewModel.updateStep(ApplicationStep.INTRO_INSTALLMENT);
                                WpLogger.logInfo(TAG, "start INTRO_INSTALLMENT");
                            } else {
                                SolarisPreferences.getInstance().setCurrentStep(ApplicationStep.REVIEW_AND_START_QES);
                                mViewModel.updateStep(ApplicationStep.REVIEW_AND_START_QES);
                                WpLogger.logInfo(TAG, "start REVIEW_AND_START_QES");
                            }
                        }
                    }
                });
    }

    /**
     * Central step dispatcher. It runs on the main thread for each emitted step. Steps that leave
     * the screen dispose the composite first, so no further emissions reach the finishing
     * activity.
     */
    private void moveToNext(ApplicationStep step) {
        switch (step) {
            case START_BANK_VALIDATION: {
                // A completed identification with a stored id needs no new session. If it was
                // never reported it is reported again; otherwise the flow goes straight to account
                // creation.
                if (SolarisPreferences.getInstance().isIdentificationCompleted() && !TextUtils.isEmpty(SolarisPreferences.getInstance().getIdentificationId())) {
                    WpLogger.logVerbose(TAG, "Identification had been completed and has ident id.");
                    if (!SolarisPreferences.getInstance().isReportIdentification()) {
                        WpLogger.logVerbose(TAG, "report identification again");
                        reportSuccess(SolarisPreferences.getInstance().getIdentificationId(), IdentHubResult.ResutlStep.IDENT_HUB_COMPLETE);
                    } else {
                        WpLogger.logVerbose(TAG, "go to next step");
                        mViewModel.refreshIdentification();
                        SolarisPreferences.getInstance().setCurrentStep(ApplicationStep.CREATE_ACCOUNT);
                        mViewModel.updateStep(ApplicationStep.CREATE_ACCOUNT);
                    }
                } else {
                    // With no completed local identification, the server is asked for a succeeded
                    // one. An empty id means none exists, and a new session is created instead.
                    WpLogger.logVerbose(TAG, "Get success ident id");
                    mCompositeDisposable.add(
                            mViewModel.checkIdentificationSucceeded()
                                    .observeOn(Schedulers.mainThread())
                                    .subscribe(identificationId -> {
                                        if (!TextUtils.isEmpty(identificationId)) {
                                            WpLogger.logVerbose(TAG, "found identification");
                                            // The id is stored before reporting, so
                                            // onCompleteSuccess and the START_BANK_VALIDATION
                                            // check can compare against it later.
                                            SolarisPreferences.getInstance().setIdentificationId(identificationId);
                                            reportSuccess(SolarisPreferences.getInstance().getIdentificationId(), IdentHubResult.ResutlStep.IDENT_HUB_COMPLETE);
                                        } else {
                                            WpLogger.logVerbose(TAG, "run identification session");
                                            mCompositeDisposable.add(
                                                    mViewModel.createIdentHubSession()
                                                            .observeOn(Schedulers.mainThread())
                                                            .subscribe(url -> {
                                                                // The URL is kept so that a later
                                                                // REVIEW_AND_START_QES step can resume this same
                                                                // session.
                                                                sessionUrl = url;
                                                                startIdentHubSession(url, SessionMode.START);
                                                            }, error -> {
                                                                WpLogger.logInfo(TAG, "createIdentificationSession failed :" + error.getMessage());
                                                                showAlertDialog(error);
                                                            })
                                            );
                                        }
                                    }, error -> {
                                        WpLogger.logInfo(TAG, "getSuccessIdentId failed :" + error.getMessage());
                                        showAlertDialog(error);
                                    })
                    );

                }
                break;
            }
            case REVIEW_AND_START_QES:
                // Resumes with the URL from the session created on this instance; see sessionUrl
                // for the null case.
                startIdentHubSession(sessionUrl, SessionMode.RESUME);
                break;
            case INTRO_INSTALLMENT:
                hideProgressDialog();
                // The tag lookup keeps a repeated INTRO_INSTALLMENT emission from stacking a
                // second fragment.
                if (getSupportFragmentManager().findFragmentByTag(step.getLabel()) == null) {
                    getSupportFragmentManager().beginTransaction()
                            .replace(android.R.id.content, new IntroInstallmentFragment(), step.getLabel())
                            .commit();
                }
                break;
            case CHECK_APPLICATIONS:
                // The step is persisted here, but not for CREATE_ACCOUNT below, which is set by
                // its callers before they push it.
                mCompositeDisposable.dispose();
                SolarisPreferences.getInstance().setCurrentStep(ApplicationStep.CHECK_APPLICATIONS);
                startActivity(new Intent(this, SolarisCheckApplicationActivity.class));
                finish();
                break;
            case CREATE_ACCOUNT:
                mCompositeDisposable.dispose();
                startActivity(new Intent(this, SolarisAccountsActivity.class));
                finish();
                break;
            case CARD_REG:
                mCompositeDisposable.dispose();
                SolarisPreferences.getInstance().setCurrentStep(ApplicationStep.CARD_REG);
                startActivity(new Intent(this, SolarisCardProvisioningActivity.class));
                finish();
                break;
            default:
                // Any other step simply closes the screen.
                mCompositeDisposable.dispose();
                finish();
                break;
        }
    }

    /**
     * The SDK message is passed on as the failure reason in the report.
     */
    private void onCompleteFail(String message) {
        WpLogger.logDebug(TAG, "onCompletionCallback failure : " + message);
        hideProgressDialog();
        reportFail(message);
    }

    /**
     * Sets the completed flag before anything else, so the START_BANK_VALIDATION check sees it
     * even if the report fails.
     */
    private void onCompleteSuccess(String identId) {
        WpLogger.logVerbose(TAG, "onCompletionCallback");
        IdentHubResult.ResutlStep step = IdentHubResult.ResutlStep.IDENT_HUB_COMPLETE;
        IdentHubResult identHubResult = new IdentHubResult(identId, step);
        SolarisPreferences.getInstance().setIdentificationCompleted(true);
        hideProgressDialog();

        // Skips a duplicate report. For example, with reported true and stored id "A", a result id
        // "A" goes straight to CREATE_ACCOUNT. A result id "B", or an empty id, is stored and
        // reported.
        if (SolarisPreferences.getInstance().isReportIdentification() && !TextUtils.isEmpty(identHubResult.identificationId)
                && TextUtils.equals(identHubResult.identificationId, SolarisPreferences.getInstance().getIdentificationId())) {
            WpLogger.logInfo(TAG, "already reported idid");
            SolarisPreferences.getInstance().setCurrentStep(ApplicationStep.CREATE_ACCOUNT);
            mViewModel.updateStep(ApplicationStep.CREATE_ACCOUNT);
        } else {
            WpLogger.logInfo(TAG, "report idid");
            SolarisPreferences.getInstance().setIdentificationId(identId);
            reportSuccess(identId, step);
        }
    }

    /**
     * The payment path stores and reports the id but does not hide the progress dialog; later
     * steps or the error dialog do.
     */
    private void onPaymentSuccess(String identId) {
        WpLogger.logVerbose(TAG, "onPaymentCallback");
        SolarisPreferences.getInstance().setIdentificationId(identId);
        reportSuccess(identId, IdentHubResult.ResutlStep.IDENT_HUB_PAYMENT);
        WpLogger.logVerbose(TAG, "Bank verification success");
    }

    /**
     * Reports a failure with an empty identification id. On success the step is reset to bank
     * validation and the screen closes, so the next entry starts over.
     */
    private void reportFail(String message) {

        IdentHubResult identHubResult = new IdentHubResult("", message, IdentHubResult.ResutlStep.IDENT_HUB_COMPLETE);
        mViewModel.reportIdentificationResult(identHubResult, false)
                .observeOn(Schedulers.mainThread())
                .subscribe(new DisposableObserver<IdentificationResp>() {
                    @Override
                    public void onError(Throwable error) {
                        WpLogger.logDebug(TAG, "onError:" + error);
                        showAlertDialog(new ApiErrorException(0, "IDENT_HUB_REPORT_ERROR"));
                    }

                    @Override
                    public void onSuccess(IdentificationResp success) {
                        SolarisPreferences.getInstance().setCurrentStep(ApplicationStep.START_BANK_VALIDATION);
                        finish();
                    }
                });


    }

    /**
     * Reports a positive result with the given step. On success it caches the IBAN, marks the
     * result as reported, then either starts credit-line polling (payment) or moves on to account
     * creation (complete).
     */
    private void reportSuccess(String identId, IdentHubResult.ResutlStep step) {

        IdentHubResult identHubResult = new IdentHubResult(identId, step);
        mViewModel.reportIdentificationResult(identHubResult, true)
                .observeOn(Schedulers.mainThread())
                .subscribe(new DisposableObserver<IdentificationResp>() {
                    @Override
                    public void onError(Throwable error) {
                        WpLogger.logDebug(TAG, "report identification exception :" + error.getMessage());
                        SolarisPreferences.getInstance().setCurrentStep(ApplicationStep.START_BANK_VALIDATION);
                        showAlertDialog(new ApiErrorException(0, "IDENT_HUB_REPORT_ERROR"));
                    }

                    @Override
                    public void onSuccess(IdentificationResp success) {
                        if (success.snapshot != null && !TextUtils.isEmpty(success.snapshot.iban)) {
                            // Only the first five characters are logged. The stored IBAN is
                            // upper-cased with spaces removed; for example, "de89 3704" is logged
                            // as "DE89 " and stored as "DE893704".
                            WpLogger.logVerbose(TAG, "IBAN:" + success.snapshot.iban.toUpperCase().substring(0, 5));
                            mViewModel.setIban(success.snapshot.iban.toUpperCase().replaceAll(" ", ""));
                        } else {
                            WpLogger.logDebug(TAG, "snapshot info is empty");
                        }
                        // Marked as reported even when the snapshot is empty, so this id is not
                        // reported again.
                        SolarisPreferences.getInstance().setReportIdentification(true);
                        if (step == IdentHubResult.ResutlStep.IDENT_HUB_PAYMENT) {
                            // Uses the identification id from the response, not the stored one,
                            // for the first credit-line check.
                            checkCreditlineStatus(SolarisPreferences.getInstance().getPersonId(), success.identification.id);
                        } else if (step == IdentHubResult.ResutlStep.IDENT_HUB_COMPLETE) {
                            mViewModel.refreshIdentification();
                            SolarisPreferences.getInstance().setCurrentStep(ApplicationStep.CREATE_ACCOUNT);
                            mViewModel.updateStep(ApplicationStep.CREATE_ACCOUNT);
                        }
                    }
                });

    }


    /**
     * Shows progress first. It stays visible through the SDK session until a result handler, a
     * fragment step or the error dialog hides it.
     */
    private void startIdentHubSession(String url, SessionMode mode) {
        showProgressDialog();
        if (TextUtils.isEmpty(url)) {
            WpLogger.logDebug(TAG, "url is null");
            showAlertDialog(new ApiErrorException(0, "IDENT_HUB_NOT_SESSION_NOT_EXIST_ERROR"));
        } else {
            // The KYC result is preset to canceled, so it reads canceled unless a Completed result
            // overwrites it.
            SolarisPreferences.getInstance().setKycResult("IDENTIFICATION_CANCELED");
            if (mode == SessionMode.START) {
                // Clearing both flags makes the new session's result be reported rather than
                // treated as a duplicate.
                SolarisPreferences.getInstance().setReportIdentification(false);
                SolarisPreferences.getInstance().setIdentificationCompleted(false);
                WpLogger.logInfo(TAG, "session start");
                mIdentHub.launch(new StartIdenthubConfig(url, null, IdentHubLogger.Level.DEBUG, IdentHubLogger.Level.DEBUG));
            } else if (mode == SessionMode.RESUME) {
                String identId = SolarisPreferences.getInstance().getIdentificationId();
                WpLogger.logInfo(TAG, "resume session identId:" + identId);
                mIdentHub.launch(new StartIdenthubConfig(url, identId, IdentHubLogger.Level.DEBUG, IdentHubLogger.Level.DEBUG));
            } else {
                // Reached only when mode is null, since both enum values are handled above.
                showAlertDialog(new ApiErrorException(0, "IDENT_HUB_COMMON_ERROR"));
            }
        }
    }


    /**
     * Hides progress, then shows a dialog for ApiErrorException only. Any other throwable is
     * logged, and the screen stays open with no dialog.
     */
    public void showAlertDialog(Throwable throwable) {
        hideProgressDialog();
        WpLogger.logVerboseWithThrowable(TAG, "IdentHub error dialog", throwable);
        if (throwable instanceof ApiErrorException) {
            String errorCode = ((ApiErrorException) throwable).response.resultCode;
            SDialog dialog = new SDialog(this);
            switch (errorCode) {
                // A missing person sends the flow back to the START step with no dialog.
                case "PERSON_NOT_CREATED":
                case "PERSON_ID_NOT_EXIST":
                    WpLogger.logInfo(TAG, "person not created");
                    SolarisPreferences.getInstance().setCurrentStep(ApplicationStep.START);
                    mViewModel.updateStep(ApplicationStep.START);
                    break;
                // Used by checkCreditlineStatus failures to close the screen silently.
                case "IDENT_HUB_NOT_COMPLETE":
                    WpLogger.logInfo(TAG, "just finish activity");
                    finish();
                    break;
                case "VPS409.106":
                    // The partner phone is formatted for the default locale's country before it is
                    // inserted into the message body.
                    String body = getString(R.string.solaris_another_account_found_body,
                            getString(R.string.solaris_samsung_pay_card), getString(R.string.spay_app_name), PhoneNumberUtils.formatNumber(CardUtils.getPartnerPhone(), Locale.getDefault().getCountry()));

                    dialog
                            .setTitle(getString(R.string.solaris_another_account_found, getString(R.string.solaris_samsung_pay_card)))
                            .setContentView(HtmlTextUtils.createHtmlView(this, body))
                            .setCancelable(false)
                            .setNeutralButtonText(getResources().getString(R.string.ok), (dialogInterface, i) -> {
                                // The launch intent can be null; the activity finishes either way.
                                Intent intent = SolarisLauncher.getLaunchIntent();
                                if (intent != null) {
                                    startActivity(intent);
                                }
                                finish();
                            })
                            .setPositiveButtonText(getResources().getString(R.string.solaris_find_out_more), (dialogInterface, i) -> {
                                // Opens an external view and closes this screen.
                                Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://support.example/pay-requirements/"));
                                startActivity(webIntent);
                                finish();
                            })
                            .show();
                    break;
                default:
                    // Every unlisted code shows the generic invalid-user dialog, whose only button
                    // closes the screen.
                    String errorMessage = String.format(getString(R.string.solaris_invalid_spay_user_body), CardUtils.getPartnerPhone());
                    dialog.setTitleRes(R.string.solaris_invalid_spay_user)
                            .setContentView(HtmlTextUtils.createHtmlView(this, errorMessage))
                            .setCancelable(false)
                            .setPositiveButtonText(getResources().getString(R.string.ok), (dialogInterface, i) -> finish())
                            .show();
                    break;
            }
        }
    }

    public void hideProgressDialog() {
        // Null-safe dismiss.
        Optional.ofNullable(mProgressDialogView).ifPresent(LoadingDialog::dismiss);
    }

    public void showProgressDialog() {
        Optional.ofNullable(mProgressDialogView).ifPresent(LoadingDialog::show);
    }

}
