/*
 * Runs only the snapshot step of bank validation. It passes the "prev_snapshot" extra to
 * IdentificationViewModel and subscribes to the snapshot location and to the state. SNAPSHOT shows
 * the snapshot fragment, START_BANK_VALIDATION is ignored, and any other step returns RESULT_OK. A
 * snapshot-location error shows an "ERROR" dialog that closes the screen when dismissed. Both
 * subscriptions are cleared in onDestroy.
 */
package com.samsung.android.samsungpay.gear.solaris.bankvalidation;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.solaris.common.ui.SolarisBaseActivity;

import unnamed.ApplicationStep;
import unnamed.CompositeDisposable3;
import unnamed.IdentificationViewModel;
import unnamed.SDialog;
import unnamed.SolarisSnapshotFragment;

public class BankValidationOnlySnapshotActivity extends SolarisBaseActivity {
    public IdentificationViewModel viewModel;
    public CompositeDisposable3 disposables3 = new CompositeDisposable3();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(IdentificationViewModel.class);
        setContentView(R.layout.solaris_bank_validation_activity);

        // getStringExtra returns null when the extra is absent, so the view model may get null.
        String previousSnapshot = getIntent().getStringExtra("prev_snapshot");
        viewModel.setPreviousSnapshot(previousSnapshot);
        // Success values go to an empty handler; only an error has a visible effect.
        disposables3.add(viewModel.observeSnapshotLocation().subscribe(BankValidationOnlySnapshotActivity::onSnapshotResult, throwable ->
                new SDialog(this).setTitle("ERROR").setOnDismissListener(this::onErrorDialogDismissed).show()));
        disposables3.add(viewModel.observeState().subscribe(this::showStep));
    }

    public final void showStep(ApplicationStep applicationStep) {
        if (applicationStep == ApplicationStep.SNAPSHOT) {
            // No tag is used, so each SNAPSHOT emission replaces the fragment with a new instance.
            getSupportFragmentManager().beginTransaction().replace(R.id.solaris_bank_main_layout, new SolarisSnapshotFragment()).commit();
        } else if (applicationStep != ApplicationStep.START_BANK_VALIDATION){
            // Any step past snapshot counts as success for the caller.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        disposables3.clear();
        super.onDestroy();
    }

    public static void onSnapshotResult(Boolean aBoolean) {}

    private void onErrorDialogDismissed(DialogInterface dialogInterface) {
        finish();
    }
}
