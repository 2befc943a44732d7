/*
 * Hosts the identity-verification steps and follows IdentificationViewModel's state stream. Some
 * steps put a fragment, tagged with the step label, into solaris_bank_main_layout. Others clear
 * the subscriptions, sometimes save the step to SolarisPreferences, start the next activity and
 * finish this one.
 */
package com.samsung.android.samsungpay.gear.solaris.bankvalidation;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.solaris.provisioning.card.SolarisCardProvisioningActivity;
import com.samsung.android.samsungpay.gear.solaris.qes.SolarisAccountsActivity;
import com.samsung.android.samsungpay.gear.solaris.qes.SolarisCheckApplicationActivity;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;

import unnamed.ActionBarHelper;
import unnamed.ApplicationStep;
import unnamed.BankValidationStartFragment;
import unnamed.CompositeDisposable3;
import unnamed.IdentificationViewModel;
import unnamed.SepaDebitFragment;
import unnamed.SolarisPreferences;
import unnamed.SolarisSnapshotFragment;
import unnamed.SpayCommonUtils;

public class BankValidationActivity extends SpayBaseActivity {
    public IdentificationViewModel viewModel;
    /**
     * Holds the state subscription; it is cleared before any hand-off to another activity and
     * again in onDestroy.
     */
    public CompositeDisposable3 disposables = new CompositeDisposable3();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(IdentificationViewModel.class);
        setContentView(R.layout.solaris_bank_validation_activity);

        ActionBarHelper act = getActionBarHelper();
        if (act != null) {
            act.setActionBarTitle(R.string.solaris_verify_identity_title);
        }

        disposables.add(viewModel.observeState().subscribe(this::showStep));
    }

    public final void showStep(ApplicationStep applicationStep) {
        // Looks up the fragment by the step's label tag. If the same step comes again, or the
        // fragment manager restores the tagged fragment after the screen is recreated, no
        // duplicate is added.
        Fragment current = getSupportFragmentManager().findFragmentByTag(applicationStep.getLabel());
        switch (applicationStep) {
        case START_BANK_VALIDATION:
            if (current == null) {
                // Saves START_BANK_VALIDATION for logging only when the start fragment is first
                // added.
                SolarisPreferences.getInstance().setCurrentStepForSaLogging(ApplicationStep.START_BANK_VALIDATION);
                getSupportFragmentManager().beginTransaction().replace(R.id.solaris_bank_main_layout, new BankValidationStartFragment(), applicationStep.getLabel()).commit();
            }
            break;
        case SNAPSHOT:
            if (current == null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.solaris_bank_main_layout, new SolarisSnapshotFragment(), applicationStep.getLabel()).commit();
            }
            break;
        case BANK_VALIDATION_COMPLETED:
            if (current == null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.solaris_bank_main_layout, new SepaDebitFragment(), applicationStep.getLabel()).commit();
            }
            break;
        case CREATE_ACCOUNT:
            // Clears the subscriptions first, so a later state emission can't start a second
            // navigation while this screen is finishing.
            disposables.clear();
            // Unlike CHECK_APPLICATIONS and CARD_REG, this branch does not save the step to
            // preferences.
            startActivity(new Intent(this, SolarisAccountsActivity.class));
            finish();
            break;
        case CHECK_APPLICATIONS:
            disposables.clear();
            SolarisPreferences.getInstance().setCurrentStep(ApplicationStep.CHECK_APPLICATIONS);
            startActivity(new Intent(this, SolarisCheckApplicationActivity.class));
            finish();
            break;
        case CARD_REG:
            disposables.clear();
            SolarisPreferences.getInstance().setCurrentStep(ApplicationStep.CARD_REG);
            startActivity(new Intent(this, SolarisCardProvisioningActivity.class));
            finish();
            break;
        default:
            // Any other step, including START, ends the screen with no successor.
            disposables.clear();
            finish();
        }

    }

    @Override
    public void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
        case android.R.id.home:
            // Logs the home or up press before the default handling in super.
            SpayCommonUtils.logBigData("DE009", "DE022", -1L, null);
            break;
        }
        return super.onOptionsItemSelected(item);
    }
}
