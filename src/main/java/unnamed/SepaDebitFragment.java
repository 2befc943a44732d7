/*
 * Shows the SEPA direct-debit mandate screen. It fills in the reference IBAN, mandate number and
 * person name from an activity-scoped SepaViewModel. Ticking the checkbox enables the agree
 * button. A click shows loading, locks the inputs and asks the view model to create the mandate.
 * Activation failures either reset the application step or show a dialog, and both paths finish
 * the activity. All subscriptions live in one composite that is cleared when the view is
 * destroyed.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.solaris.model.Application;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;

import java.util.Optional;

import kotlin.Unit;

public class SepaDebitFragment extends Fragment {
    public static final String TAG = SepaDebitFragment.class.getSimpleName();
    public SepaViewModel viewModel;
    /**
     * Created once per fragment instance and cleared, not disposed, in onDestroyView, so it can
     * accept subscriptions again if the view is recreated.
     */
    public CompositeDisposable3 disposables;

    public LoadingDialog loadingDialog;

    public SepaDebitFragment() {
        super();
        this.disposables = new CompositeDisposable3();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout parameters from XML are not applied
        // against the container.
        View view = inflater.inflate(R.layout.solaris_snapshot_sepa_direct_layout, null);
        View snapshotLayout = view.findViewById(R.id.sepa_person_infos);
        snapshotLayout.setVisibility(View.VISIBLE);

        SpayBaseActivity activity = (SpayBaseActivity) getActivity();
        ActionBarHelper actionBarHelper = activity.getActionBarHelper();
        if (actionBarHelper != null) {
            actionBarHelper.setActionBarTitleText(getString(R.string.mandate, getString(R.string.sepa_direct_debit)));
        }

        // Scoped to the hosting activity, so other fragments of that activity share the same view
        // model state.
        this.viewModel = ViewModelProviders.of(this.getActivity()).get(SepaViewModel.class);
        this.loadingDialog = ProgressDialogFactory.createProgressDialog(getContext());

        // doOnError only logs the IBAN failure before it reaches the subscriber; results are
        // rendered on the main thread.
        this.disposables.add(
                viewModel.getReferenceIban()
                        .doOnError(e -> onIbanError(e))
                        .observeOn(UiSchedulers.mainThread())
                        .subscribe(iban -> showIban(snapshotLayout, iban))
        );

        this.disposables.add(
                viewModel.getOrCreateMandateNumber()
                        .observeOn(UiSchedulers.mainThread())
                        .subscribe(mandateId -> showMandateIdentifier(snapshotLayout, mandateId))
        );

        this.disposables.add(
                viewModel.getPersonName()
                        .observeOn(UiSchedulers.mainThread())
                        .subscribe(name -> showUserName(snapshotLayout, name))
        );

        TextView activateButton = (TextView)view.findViewById(R.id.solaris_snapshot_sepa_user_agree);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.solaris_sepa_checkbox);
        // The agree button's enabled state simply follows the checkbox.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onAgreeCheckedChanged(activateButton, buttonView, isChecked);
        });

        // Each accepted click becomes one createMandate request through flatMapSingle, and its
        // Boolean result is observed on the main thread. Any error ends this click stream, so
        // later clicks are ignored until the view is rebuilt.
        this.disposables.add(
                RxViewClicks.clicks(view.findViewById(R.id.solaris_snapshot_sepa_user_agree))
                        .compose(RxTransformers.preventContinueClickEvent())
                        .flatMapSingle(unit -> onAgreeClick(checkBox, activateButton, unit))
                        .observeOn(UiSchedulers.mainThread())
                        .subscribe(
                                isActivated -> onActivateRequested(isActivated),
                                error -> onError(error))
        );

        // Runs after the view model is obtained, because it reads both application snapshots from
        // it.
        updateQesStatus();

        return view;

    }

    @Override
    public void onDestroyView() {
        this.disposables.clear();
        dismissLoading();
        super.onDestroyView();
    }


    /**
     * Logs an event only when both the cached and current application exist; the branch depends on
     * whether both report QES_COMPLETED.
     */
    public final void updateQesStatus() {
        Application cachedApplication = this.viewModel.getCachedApplication();
        Application application = this.viewModel.getApplication();

        if (cachedApplication == null || application == null) {
            WpLogger.logDebug(TAG, "Application is null");
            return;
        }

        if ("QES_COMPLETED".equals(cachedApplication.status) &&
                "QES_COMPLETED".equals(application.status)) {
            TokenEventLogger.logEvent("");
        } else {
            TokenEventLogger.logEvent("");
        }
    }

    /**
     * The checkbox and button are locked before the request, so the agreement cannot be changed or
     * sent again while the mandate is being created.
     */
    private SingleTask<Boolean> onAgreeClick(CheckBox checkBox, TextView activateButton, Unit unit) {
        Analytics.logBigData("", "", -1L, null);

        showLoading();
        checkBox.setClickable(false);
        activateButton.setEnabled(false);

        return this.viewModel.createMandate();
    }

    public static void onIbanError(Throwable throwable) {
        WpLogger.logInfo(TAG, "ReferenceIban is empty");
    }

    public static void onAgreeCheckedChanged(TextView v, CompoundButton b, boolean isChecked) {
        v.setEnabled(isChecked);
    }

    public static void onActivateRequested(Boolean o) {
        WpLogger.logInfo(TAG, "activate application requested");
    }

    private void onError(Throwable throwable) {
        handleActivateError(throwable);
    }

    /**
     * Two API result codes mean the application no longer exists. The step is reset to
     * CHECK_APPLICATIONS in both preferences and the view model, and the activity closes. Every
     * other API code and every non-API error shows a non-cancelable dialog whose OK button
     * finishes the activity.
     */
    public final void handleActivateError(Throwable throwable) {
        WpLogger.logInfoWithThrowable(TAG, "activate application error ", throwable);
        SDialog mDialog = new SDialog(getContext());

        if (throwable instanceof ApiErrorException) {
            String mErrorCode = ((ApiErrorException) throwable).response.resultCode;
            switch (mErrorCode) {
                case "VPS400.401":
                case "VPS409.402":
                    WpLogger.logInfo(TAG, "Application not exist");
                    SolarisPreferences.getInstance().setCurrentStep(ApplicationStep.CHECK_APPLICATIONS);
                    this.viewModel.setCurrentStep(ApplicationStep.CHECK_APPLICATIONS);
                    getActivity().finish();
                    break;

                case "VPS503.001":
                case "VPS503.002":

                    String message = getString(R.string.solaris_invalid_spay_user_body, CardUtils.getPartnerPhone());

                    mDialog.setTitleRes(R.string.solaris_invalid_spay_user)
                            .setContentView(HtmlTextUtils.createMessageView(getActivity(), message))
                            .setCancelable(false)
                            .setPositiveButtonText(getResources().getString(R.string.ok),
                                    (d, i) -> onInvalidUserDismissed(d, i))
                            .show();
                    break;

                default:
                    message = getString(R.string.solaris_invalid_spay_user_body, CardUtils.getPartnerPhone());
                    mDialog.setTitleRes(R.string.solaris_invalid_spay_user)
                            .setContentView(HtmlTextUtils.createMessageView(getActivity(), message))
                            .setCancelable(false)
                            .setPositiveButtonText(getResources().getString(R.string.ok),
                                    (d, i) -> onInvalidUserAcknowledged(d, i))
                            .show();
            }
        } else {
            String message = getString(R.string.solaris_invalid_spay_user_body, CardUtils.getPartnerPhone());
            mDialog.setTitleRes(R.string.solaris_invalid_spay_user)
                    .setContentView(HtmlTextUtils.createMessageView(getActivity(), message))
                    .setCancelable(false)
                    .setPositiveButtonText(getResources().getString(R.string.ok),
                            (d, i) -> onInvalidUserAcknowledged(d, i))
                    .show();
        }
    }

    private void showIban(View view, String iban) {
        TextView textView = view.findViewById(R.id.solaris_snapshot_sepa_user_iban);
        // The IBAN is formatted with the same helper used for card numbers and prefixed with the
        // localized label.
        textView.setText(getString(R.string.solaris_iban) + " : " + CardUtils.formatCardNumber(iban));
    }

    public static void showMandateIdentifier(View view, String mandateId) {
        TextView textView = view.findViewById(R.id.solaris_snapshot_sepa_mandate_identifier);
        textView.setText(mandateId);
    }

    public static void showUserName(View view, String name) {
        TextView textView = view.findViewById(R.id.solaris_snapshot_sepa_user_name);
        SpannableString spannableString = new SpannableString(name);
        // Underlines the whole name; a span flag of zero is used.
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
        textView.setText(spannableString);
    }

    private void onInvalidUserDismissed(DialogInterface dialogInterface, int i) {
        getActivity().finish();
    }

    private void onInvalidUserAcknowledged(DialogInterface dialogInterface, int i) {
        getActivity().finish();
    }

    /**
     * Optional skips the call when no loading dialog was created, for example before onCreateView
     * ran.
     */
    public void dismissLoading() {
        Optional.ofNullable(loadingDialog).ifPresent(BaseDialog::dismiss);
    }

    public void showLoading() {
        Optional.ofNullable(loadingDialog).ifPresent(BaseDialog::show);
    }
}
