/*
 * Shows the terms-and-conditions screen during provisioning by reading a serialized policy list
 * from the launching intent and adding one terms fragment to the tnc_view container. The China
 * service type always gets ProvisioningTncFragment; for other types, the list decides between the
 * single-policy and multi-policy fragments. A missing intent or "terms" extra ends the activity
 * with RESULT_CANCELED before any fragment is added.
 */
package com.samsung.android.samsungpay.gear.ui.provisioning;

import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;

import java.util.List;

import unnamed.ActionBarHelper;
import unnamed.MultiPolicyTncFragment;
import unnamed.ProvisioningTncFragment;
import unnamed.ServiceTypeHelper;
import unnamed.SinglePolicyTncFragment;
import unnamed.WpLogger;

public class AcceptSamsungPayTnCActivity extends SpayBaseActivity {
    private static final String TAG = "AcceptSamsungPayTnCActivity";

    /**
     * Returns null after calling finish() when the intent or its "terms" TermsListHolder extra is
     * absent, so callers must stop on null rather than use the list.
     */
    public final List<ProvisioningTermsAndConditionsUtil.policyList> getTermsList() {
        Intent intent = getIntent();
        if (intent == null) {
            WpLogger.logWarning(TAG, "argument missing");
            setResult(RESULT_CANCELED);
            finish();
            return null;
        }
        TermsListHolder termsListHolder = (TermsListHolder) intent.getSerializableExtra("terms");
        if (termsListHolder == null) {
            WpLogger.logWarning(TAG, "missing argument field");
            setResult(RESULT_CANCELED);
            finish();
            return null;
        }
        return termsListHolder.getTermsList();
    }

    public final void loadTermsFragment() {
        List<ProvisioningTermsAndConditionsUtil.policyList> termsList = getTermsList();
        if (termsList == null) {
            return;
        }
        // For the China service type, the fragment choice ignores the list's contents; the list
        // only has to be present.
        if ("SERVICE_TYPE_CN".equals(ServiceTypeHelper.getServiceType())) {
            // commitAllowingStateLoss lets the transaction run even after the activity's state has
            // been saved, at the cost of it not being restored with that state.
            getSupportFragmentManager().beginTransaction().setReorderingAllowed(true).add(R.id.tnc_view, new ProvisioningTncFragment(), null).commitAllowingStateLoss();
        } else {
            if (ProvisioningTermsAndConditionsUtil.isSingleRequiredPolicy(termsList)) {
                getSupportFragmentManager().beginTransaction().setReorderingAllowed(true).add(R.id.tnc_view, new SinglePolicyTncFragment(), null).commitAllowingStateLoss();
                return;
            }
            getSupportFragmentManager().beginTransaction().setReorderingAllowed(true).add(R.id.tnc_view, new MultiPolicyTncFragment(), null).commitAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.accept_samsungpay_tnc_activity);
        ActionBarHelper actionBarHelper = getActionBarHelper();
        if (actionBarHelper != null) {
            actionBarHelper.setActionBarTitle(R.string.app_name);
            actionBarHelper.hideActionBar();
        }
        // Runs after setContentView so the tnc_view container exists when the fragment is added.
        loadTermsFragment();
    }
}
