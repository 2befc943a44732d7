/*
 * Screen for adding or changing the linked reference bank account. It reads the "addorchange"
 * extra, starts bank validation on BankAccountViewModel, and subscribes to two streams. The
 * pending stream shows either a failure dialog or starts a snapshot-location check. The state
 * stream swaps fragments into solaris_bank_main_layout or ends the screen. Every subscription goes
 * into disposables2, which is cleared in onDestroy.
 */
package com.samsung.android.samsungpay.gear.solaris.bankvalidation;

import android.content.DialogInterface;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.solaris.common.ui.SolarisBaseActivity;

import java.util.Locale;

import unnamed.ApplicationStep;
import unnamed.BankAccountViewModel;
import unnamed.CardUtils;
import unnamed.CompositeDisposable3;
import unnamed.HtmlTextUtils;
import unnamed.LinkedAccountCompletedFragment;
import unnamed.SDialog;
import unnamed.SolarisSnapshotFragment;
import unnamed.SpayCommonUtils;
import unnamed.ActionBarHelper;

public class AddorChangeReferenceAccountActivity extends SolarisBaseActivity {
    public BankAccountViewModel viewModel;
    /**
     * Holds every Rx subscription this screen makes, including the later snapshot-location one, so
     * onDestroy can drop them all at once.
     */
    public CompositeDisposable3 disposables2 = new CompositeDisposable3();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A value of -1 means the extra was missing, so the screen closes before it creates the
        // view model.
        int addorChange = getIntent().getIntExtra("addorchange", -1);
        if (addorChange == -1) {
            finish();
            return;
        }
        viewModel = ViewModelProviders.of(this).get(BankAccountViewModel.class);
        // Only 1 gives true; any other value that is not -1, such as 0 or 2, gives false.
        viewModel.startBankValidation(addorChange == 1);
        ActionBarHelper act = getActionBarHelper();
        if (act != null) {
            act.setActionBarTitle(R.string.solaris_change_linked_account);
        }
        setContentView(R.layout.solaris_bank_validation_activity);
        // An error from the pending stream shows the server error dialog, which closes the screen
        // on OK.
        disposables2.add(viewModel.observeReferenceAccountPending().subscribe(this::handleLinkedAccountResult, this::onValidationError));
        disposables2.add(viewModel.observeState().subscribe(this::showStep));
    }

    private void handleLinkedAccountResult(Boolean pending) {
        // True shows a dialog whose dismissal cancels and closes the screen; false starts the
        // snapshot-location check.
        if (pending) {
            showChangeAccountFailedDialog();
        } else {
            loadAccountState();
        }
    }

    public final void loadAccountState() {
        // Success values go to an empty static handler; only errors have an effect, through the
        // server error dialog.
        disposables2.add(viewModel.observeSnapshotLocation()
                .subscribe(AddorChangeReferenceAccountActivity::onAccountCheckResult, this::onAccountCheckError));
    }

    public final void showStep(ApplicationStep applicationStep) {
        // SNAPSHOT shows the snapshot fragment, BANK_VALIDATION_COMPLETED shows the completion
        // fragment, START_BANK_VALIDATION leaves the screen as it is, and any other step finishes
        // it.
        if (applicationStep == ApplicationStep.SNAPSHOT) {
            getSupportFragmentManager().beginTransaction().replace(R.id.solaris_bank_main_layout, new SolarisSnapshotFragment()).commit();
        } else if (applicationStep == ApplicationStep.BANK_VALIDATION_COMPLETED) {
            getSupportFragmentManager().beginTransaction().replace(R.id.solaris_bank_main_layout, new LinkedAccountCompletedFragment()).commit();
        } else if (applicationStep != ApplicationStep.START_BANK_VALIDATION) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        disposables2.clear();
        super.onDestroy();
    }

    public final void showChangeAccountFailedDialog() {
        SDialog dialog = new SDialog(this);
        // The message takes the partner name, then the partner phone formatted for the default
        // locale's country.
        View contentView = HtmlTextUtils.createContentView(this, String.format(getString(R.string.solaris_change_linked_account_in_progress), CardUtils.getPartnerName(), PhoneNumberUtils.formatNumber(CardUtils.getPartnerPhone(), Locale.getDefault().getCountry())));
        dialog.setTitleRes(R.string.solaris_couldnt_change_linked_account).setContentView(contentView)
                .setOnDismissListener(this::onLinkDialogDismissed).show();
    }

    private void onLinkDialogDismissed (DialogInterface dialogInterface) {
        // Reports RESULT_CANCELED to the caller for any dismissal, whichever way the dialog
        // closed.
        setResult(RESULT_CANCELED);
        finish();
    }

    public static void onAccountCheckResult (Boolean ready) {

    }

    private void onValidationError(Throwable throwable) {
        showServerErrorDialog();
    }

    public final void showServerErrorDialog() {
        // Not cancelable, so the OK button is the only way out, and it finishes the screen.
        new SDialog(this).setMessageRes(R.string.INTERNAL_SERVER_ERROR)
                .setPositiveButton(R.string.ok, this::onServerErrorOk)
                .setCancelable(false)
                .show();
    }

    private void onServerErrorOk(DialogInterface dialogInterface, int i) {
        finish();
    }

    private void onAccountCheckError(Throwable throwable) {
        showServerErrorDialog();
    }


    @Override
    public boolean isChecked() {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
        case android.R.id.home:
            // Logs the home or up press, then falls through to super so the default navigation
            // still happens.
            SpayCommonUtils.logBigData("DE033", "DE101", -1L, null);
            break;
        }
        return super.onOptionsItemSelected(item);
    }
}
