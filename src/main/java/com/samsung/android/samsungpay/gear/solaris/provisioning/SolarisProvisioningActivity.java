/*
 * Runs a multi-step onboarding flow inside one activity. On creation it shows a progress dialog
 * and asks the view model whether partners exist, then whether the user is still at a provisioning
 * step, and only then subscribes to the view model's step stream. navigateToStep maps each emitted
 * step to one of three things: a fragment that replaces the content area, a redirect through
 * viewModel.setStep, or launching the device-bind activity and finishing. Fragments are tagged
 * with the step label, so a step whose screen is already present is ignored. Subscriptions share
 * one CompositeDisposable cleared in onDestroy, and init errors show a dialog whose OK closes the
 * activity.
 */
package com.samsung.android.samsungpay.gear.solaris.provisioning;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.solaris.devicebind.SolarisDeviceBindActivity;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;

import java.util.Optional;

import unnamed.AdditionalInfoFragment;
import unnamed.ActionBarHelper;
import unnamed.AndroidSchedulers;
import unnamed.AddressFragment;
import unnamed.Analytics;
import unnamed.CompositeDisposable;
import unnamed.EmploymentStatusFragment;
import unnamed.PersonalInfoViewModel;
import unnamed.FeatureFlags;
import unnamed.LoadingDialog;
import unnamed.SDialog;
import unnamed.PhoneNumberFragment;
import unnamed.ProgressDialogFactory;
import unnamed.Logger2;
import unnamed.ApplicationStep;
import unnamed.Schedulers;
import unnamed.SolarisPreferences;
import unnamed.SolarisStartCardFragment;
import unnamed.TncFragment;

public class SolarisProvisioningActivity extends SpayBaseActivity {
    public static final String TAG = "SolarisProvisioningActivity";

    /**
     * Obtained through ViewModelProviders scoped to this activity, so the same instance survives
     * configuration changes while the activity's scope lasts.
     */
    public PersonalInfoViewModel viewModel;
    /**
     * Created once in onCreate; show and hide go through Optional, so calls made while it is null
     * do nothing.
     */
    public LoadingDialog progressDialog;
    public CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.empty);

        final ActionBarHelper ab = getActionBarHelper();
        if (ab != null) {
            ab.setActionBarTitle(R.string.solaris_samsung_pay_card);
        }

        viewModel = ViewModelProviders.of(this).get(PersonalInfoViewModel.class);
        progressDialog = ProgressDialogFactory.createProgressDialog(this);
        // Must come after viewModel and progressDialog are assigned, since startInit uses both
        // immediately.
        startInit();
    }

    @Override
    public void onDestroy() {
        releaseSubscriptions();
        hideProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        // Only when fm.getBackStackEntryCount() returns zero does the step state decide. A completed step ignores the
        // press, so the activity stays open.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            if (!viewModel.isStepComplete()) {
                finish();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // navigateToStep writes this preference each time it shows a screen or launches device
            // binding, so the event logged here matches what the user last saw.
            ApplicationStep currentStep = SolarisPreferences.getInstance().getCurrentStepForSaLogging();
            switch (currentStep) {
                case START:
                    Analytics.logBigData("DE001", "DE001", -1L, null);
                    break;
                case TNC:
                    Analytics.logBigData("DE002", "DE007", -1L, null);
                    break;
                case PERSONAL_INFO:
                    Analytics.logBigData("DE005", "DE010", -1L, null);
                    break;
                case PERSONAL_INFO_ADDITIONAL:
                    Analytics.logBigData("DE003", "DE016", -1L, null);
                    break;
                // This step deliberately logs nothing before the back handling below.
                case PERSONAL_INFO_ADDITIONAL_SECOND:
                    break;
                case ADDRESS:
                    Analytics.logBigData("DE004", "DE014", -1L, null);
                    break;
                case DEVICE_BIND:
                    Analytics.logBigData("DE007", "DE018", -1L, null);
                    break;
                // Any step not listed clears every subscription, so no later step emission reaches
                // navigateToStep while back is handled.
                default:
                    disposables.clear();
                    break;
            }
            // Up is routed through onBackPressed, so it pops an entry or finishes under the same
            // rules as the hardware back key.
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Screen navigation
     */
    private void navigateToStep(ApplicationStep step) {
        final FragmentManager fm = getSupportFragmentManager();
        // A non-null result means this step's screen is already showing, so the screen cases below
        // do nothing for a repeated emission.
        final Fragment fragment = fm.findFragmentByTag(step.getLabel());

        switch (step) {
            case START:
                Logger2.logAsVerbose(TAG, "subscribeCurrentStep START");
                if (fragment == null) {
                    // Without the intro-page feature, START shows no screen and instead asks the
                    // view model to move to TNC.
                    if (FeatureFlags.isSupported("FEATURE_SUPPORT_SOLARIS_CARD_INTRO_PAGE")) {
                        SolarisPreferences.getInstance().setCurrentStepForSaLogging(ApplicationStep.START);
                        final FragmentTransaction startTransaction = fm.beginTransaction();
                        final SolarisStartCardFragment solarisStartCardFragment = new SolarisStartCardFragment();
                        // replace is used without addToBackStack here and in every case below, so
                        // the back stack stays empty and back from any screen falls through to the
                        // step-state check in onBackPressed.
                        startTransaction.replace(android.R.id.content, solarisStartCardFragment, step.getLabel()).commit();
                    } else {
                        viewModel.setStep(ApplicationStep.TNC);
                    }
                }
                break;

            case TNC:
                Logger2.logAsVerbose(TAG, "subscribeCurrentStep TNC");
                if (fragment == null) {
                    // With the precontract email flag set and terms not expired, TNC is skipped
                    // for PERSONAL_INFO. PERSONAL_INFO redirects back only when expired, so the
                    // two steps cannot bounce between each other: expired goes to TNC, which then
                    // shows its screen.
                    if (SolarisPreferences.getInstance().isSendPrecontractEmail() && !viewModel.isTncExpired()) {
                        viewModel.setStep(ApplicationStep.PERSONAL_INFO);
                        break;
                    }
                    SolarisPreferences.getInstance().setCurrentStepForSaLogging(ApplicationStep.TNC);
                    final FragmentTransaction contextChangeTransaction = fm.beginTransaction();
                    final TncFragment tncFragment = new TncFragment();
                    contextChangeTransaction.replace(android.R.id.content, tncFragment, step.getLabel()).commit();
                }
                break;

            case PERSONAL_INFO:
                Logger2.logAsVerbose(TAG, "subscribeCurrentStep PERSONAL_INFO");
                if (fragment == null) {
                    if (viewModel.isTncExpired()) {
                        viewModel.setStep(ApplicationStep.TNC);
                        break;
                    }
                    SolarisPreferences.getInstance().setCurrentStepForSaLogging(ApplicationStep.PERSONAL_INFO);
                    final FragmentTransaction initTransaction = fm.beginTransaction();
                    final EmploymentStatusFragment employmentStatusFragment = new EmploymentStatusFragment();
                    initTransaction.replace(android.R.id.content, employmentStatusFragment, step.getLabel()).commit();
                }
                break;

            case PERSONAL_INFO_ADDITIONAL:
                Logger2.logAsVerbose(TAG, "subscribeCurrentStep PERSONAL_INFO_ADDITIONAL");
                if (fragment == null) {
                    SolarisPreferences.getInstance().setCurrentStepForSaLogging(ApplicationStep.PERSONAL_INFO_ADDITIONAL);
                    final FragmentTransaction initTransaction = fm.beginTransaction();
                    final AdditionalInfoFragment additionalInfoFragment = new AdditionalInfoFragment();
                    initTransaction.replace(android.R.id.content, additionalInfoFragment, step.getLabel()).commit();
                }
                break;

            case PERSONAL_INFO_ADDITIONAL_SECOND:
                Logger2.logAsVerbose(TAG, "subscribeCurrentStep PERSONAL_INFO_ADDITIONAL_SECOND");
                if (fragment == null) {
                    SolarisPreferences.getInstance().setCurrentStepForSaLogging(ApplicationStep.PERSONAL_INFO_ADDITIONAL_SECOND);
                    final FragmentTransaction initTransaction = fm.beginTransaction();
                    final PhoneNumberFragment phoneNumberFragment = new PhoneNumberFragment();
                    initTransaction.replace(android.R.id.content, phoneNumberFragment, step.getLabel()).commit();
                }
                break;

            case ADDRESS:
                Logger2.logAsVerbose(TAG, "subscribeCurrentStep ADDRESS");
                if (fragment == null) {
                    SolarisPreferences.getInstance().setCurrentStepForSaLogging(ApplicationStep.ADDRESS);
                    final FragmentTransaction initTransaction = fm.beginTransaction();
                    final AddressFragment addressFragment = new AddressFragment();
                    initTransaction.replace(android.R.id.content, addressFragment, step.getLabel()).commit();
                }
                break;

            // No fragment lookup here: each DEVICE_BIND emission starts the bind activity and
            // closes this one.
            case DEVICE_BIND:
                Logger2.logAsVerbose(TAG, "subscribeCurrentStep DEVICE_BIND");
                SolarisPreferences.getInstance().setCurrentStepForSaLogging(ApplicationStep.DEVICE_BIND);
                final Intent bindIntent = new Intent(this, SolarisDeviceBindActivity.class);
                bindIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(bindIntent);
                finish();
                break;

            // Any step without a case closes the activity.
            default:
                Logger2.logAsVerbose(TAG, "subscribeCurrentStep default");
                finish();
                break;
        }
    }

    /**
     * Init flow
     */
    public final void startInit() {
        // Hidden again by onInitComplete or handleUserInfoResult once the user-info check ends.
        showProgressDialog();

        // A value goes to checkInitStatus; an error shows the connection dialog.
        disposables.add(viewModel.hasPartnersFlow(true)
                .subscribe(this::checkInitStatus, this::onInitError)
        );
    }

    private void checkInitStatus(Boolean hasPartners) {
        Logger2.logAsVerbose(TAG, "checkInitStatus");
        // Only a true result continues to the user-info check.
        if (hasPartners) {
            Logger2.logAsVerbose(TAG, "checkInitStatus checkUserSolarisInformation");
            checkUserInfo();
        }
    }

    public final void checkUserInfo() {
        // checks whether the user is at a provisioning step
        disposables.add(viewModel.checkStartStep()
                .doFinally(this::onInitComplete)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleUserInfoResult, this::onUserInfoError)
        );
    }

    private void handleUserInfoResult(Boolean isProvisionStep) {
        hideProgressDialog();
        // true starts step navigation; false means the user has no provisioning step left, so the
        // activity closes.
        if (isProvisionStep) {
            Logger2.logAsVerbose(TAG, "checkUserSolarisInformation isProvisionStep true");
            observeCurrentStep();
        } else {
            Logger2.logAsVerbose(TAG, "checkUserSolarisInformation isProvisionStep false");
            finish();
        }
    }

    private void onInitError(Throwable throwable) {
        showConnectionError();
    }

    private void onInitComplete() {
        hideProgressDialog();
    }

    private void onUserInfoError(Throwable throwable) {
        showConnectionError();
    }

    public final void showConnectionError() {
        // setCancelable(false) leaves OK as the only way out, and OK finishes the activity.
        new SDialog(this)
                .setMessageRes(R.string.CONNECTION_ERROR_MSG)
                .setPositiveButton(R.string.ok, this::onConnectionErrorConfirmed)
                .setCancelable(false)
                .show();
    }

    private void onConnectionErrorConfirmed(DialogInterface dialog, int which) {
        finish();
    }

    public final void releaseSubscriptions() {
        // clear disposes every current subscription but leaves the container usable for later add
        // calls.
        disposables.clear();
    }

    public final void observeCurrentStep() {
        // Emissions are observed on the main thread because navigateToStep commits fragment
        // transactions and starts activities.
        disposables.add(viewModel.getStepFlow()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::navigateToStep)
        );
    }

    public void hideProgressDialog() {
        Optional.ofNullable(progressDialog).ifPresent(LoadingDialog::dismiss);
    }

    public void showProgressDialog() {
        Optional.ofNullable(progressDialog).ifPresent(LoadingDialog::show);
    }
}
