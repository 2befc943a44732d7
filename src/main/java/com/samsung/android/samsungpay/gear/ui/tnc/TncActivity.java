/*
 * Variant of the terms screen that shows a single-policy fragment when the cached terms info holds
 * one required policy, and the multi-policy fragment otherwise. Back on either fragment closes the
 * whole task.
 */
package com.samsung.android.samsungpay.gear.ui.tnc;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.samsung.android.samsungpay.gear.ui.provisioning.ProvisioningTermsAndConditionsUtil;

import unnamed.Logger2;
import unnamed.SpayBaseController;
import unnamed.MultiPolicyTncFragment;
import unnamed.SinglePolicyTncFragment;

public class TncActivity extends AbstractTncActivity {
    /**
     * Converts SpayBaseController's terms info to a policy list and asks whether it is a single
     * required policy. It is read when the fragment is chosen, before the success callback clears
     * the terms info.
     */
    public final boolean isUsTncRequired() {
        return ProvisioningTermsAndConditionsUtil.isSingleRequiredPolicy(ProvisioningTermsAndConditionsUtil.toPolicyList(SpayBaseController.getTermsInfo()));
    }

    @Override
    public void handleBackNavigation() {
        Fragment fragment = this.currentFragment;
        // Unlike the base, which only handles the multi-policy fragment, both terms fragments end
        // the task with RESULT_CANCELED here.
        if (fragment instanceof MultiPolicyTncFragment || (fragment instanceof SinglePolicyTncFragment)) {
            finishAffinity();
            setResult(RESULT_CANCELED);
            Logger2.logInfo("TncActivityUS", "onbackpressed - finish affinity");
        }
    }

    @Override
    public void showTncFragment() {
        try {
            if (isUsTncRequired()) {
                this.currentFragment = new SinglePolicyTncFragment();
            } else {
                this.currentFragment = new MultiPolicyTncFragment();
            }
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            this.fragmentManager = supportFragmentManager;
            supportFragmentManager.beginTransaction().replace(android.R.id.content, this.currentFragment).addToBackStack(null).commit();
        } catch (IllegalStateException e) {
            Logger2.logDebug("TncActivityUS", "IllegalStateException : " + e);
        }
    }
}
