/*
 * Shows the new reference account's IBAN, mandate number and holder name, each from the activity's
 * BankAccountViewModel, and enables agreeing only while the checkbox is ticked. Agreeing locks
 * both controls, shows the loading dialog and runs validateAccount. A true result sets RESULT_OK
 * and finishes the activity. A false result or an error unlocks the controls, and an error also
 * shows a server error dialog. Every subscription goes into one container that onDestroyView
 * clears, so no result reaches a view that is gone.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.samsung.android.samsungpay.gear.R;

/**
 * Last step of adding or changing the linked reference account: the new account has passed the
 * bank validation, and the user agrees to the direct debit mandate for it. Agreeing sends the
 * reference account validation; success closes the screen with RESULT_OK.
 */
public class LinkedAccountCompletedFragment extends Fragment {
    public static final String TAG = LinkedAccountCompletedFragment.class.getSimpleName();
    public BankAccountViewModel viewModel;
    public CompositeDisposable3 disposables;
    public LoadingDialog loadingDialog;

    public LinkedAccountCompletedFragment() {
        super();
        // The container is made once per fragment and is only cleared, never replaced, so it also
        // collects the subscriptions of each recreated view.
        this.disposables = new CompositeDisposable3();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.solaris_snapshot_sepa_direct_layout, container, false);
        View accountLayout = view.findViewById(R.id.sepa_person_infos);
        accountLayout.setVisibility(View.VISIBLE);

        // The activity's view model, which started the validation of the new account
        this.viewModel = ViewModelProviders.of(getActivity()).get(BankAccountViewModel.class);
        // The dialog is made with each view; showLoading and dismissLoading check it for null
        // before use.
        this.loadingDialog = ProgressDialogFactory.createProgressDialog(getContext());

        TextView ibanView = view.findViewById(R.id.solaris_snapshot_sepa_user_iban);
        TextView mandateView = view.findViewById(R.id.solaris_snapshot_sepa_mandate_identifier);
        TextView nameView = view.findViewById(R.id.solaris_snapshot_sepa_user_name);
        TextView agreeButton = view.findViewById(R.id.solaris_snapshot_sepa_user_agree);
        CheckBox checkBox = view.findViewById(R.id.solaris_sepa_checkbox);

        this.disposables.add(viewModel.getReferenceIban()
                .observeOn(UiSchedulers.mainThread())
                .subscribe(iban -> ibanView.setText(getString(R.string.solaris_iban) + " : " + CardUtils.formatCardNumber(iban)),
                        LinkedAccountCompletedFragment::logError));
        // The mandate number and the account number are kept by the view model for validateAccount
        this.disposables.add(viewModel.getOrCreateMandateNumber()
                .observeOn(UiSchedulers.mainThread())
                .subscribe(mandateView::setText, LinkedAccountCompletedFragment::logError));
        // This one does not switch to the main thread because it only logs and touches no view.
        this.disposables.add(viewModel.observeAccountNumber()
                .subscribe(accountNumber -> WpLogger.logVerbose(TAG, "account number loaded"),
                        LinkedAccountCompletedFragment::logError));
        this.disposables.add(viewModel.getPersonName()
                .observeOn(UiSchedulers.mainThread())
                .subscribe(nameView::setText, LinkedAccountCompletedFragment::logError));

        // The button starts in step with the checkbox, and the listener keeps the two in step
        // afterwards.
        agreeButton.setEnabled(checkBox.isChecked());
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> agreeButton.setEnabled(isChecked));
        agreeButton.setOnClickListener(v -> onAgreeClicked(checkBox, agreeButton));
        return view;
    }

    private void onAgreeClicked(CheckBox checkBox, TextView agreeButton) {
        // Both controls are locked so that a second tap cannot start a second validation while one
        // is running.
        checkBox.setClickable(false);
        agreeButton.setEnabled(false);
        showLoading();
        this.disposables.add(viewModel.validateAccount()
                .observeOn(UiSchedulers.mainThread())
                .subscribe(validated -> onValidated(checkBox, agreeButton, validated),
                        throwable -> onValidationError(checkBox, agreeButton, throwable)));
    }

    private void onValidated(CheckBox checkBox, TextView agreeButton, Boolean validated) {
        dismissLoading();
        FragmentActivity activity = getActivity();
        // Boolean.TRUE.equals treats a null result as not validated. A detached fragment has no
        // activity, so it falls through and only unlocks the controls.
        if (Boolean.TRUE.equals(validated) && activity != null) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
            return;
        }
        // Not validated: the user may agree again
        checkBox.setClickable(true);
        // The checkbox could not be clicked during validation, so it is normally still ticked and
        // the button comes back enabled.
        agreeButton.setEnabled(checkBox.isChecked());
    }

    private void onValidationError(CheckBox checkBox, TextView agreeButton, Throwable throwable) {
        dismissLoading();
        logError(throwable);
        checkBox.setClickable(true);
        agreeButton.setEnabled(checkBox.isChecked());
        // When the fragment is detached there is no context, so the error is only logged.
        if (getContext() != null) {
            new SDialog(getContext()).setMessageRes(R.string.INTERNAL_SERVER_ERROR)
                    .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                    .show();
        }
    }

    /**
     * Serves as the error consumer for every subscription, logging at info level with the
     * throwable.
     */
    public static void logError(Throwable throwable) {
        WpLogger.logInfoWithThrowable(TAG, "linked account ", throwable);
    }

    public void showLoading() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        // Clearing comes first so that a validation still in flight cannot call onValidated after
        // the view is gone.
        this.disposables.clear();
        dismissLoading();
        super.onDestroyView();
    }
}
