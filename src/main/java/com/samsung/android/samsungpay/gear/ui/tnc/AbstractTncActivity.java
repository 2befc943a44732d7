/*
 * Shows a terms-and-conditions fragment full screen on creation. When the user accepts, it
 * requests provisioning and closes with RESULT_OK once that completes. onCreate builds the
 * progress dialog before calling showTncFragment, and both startProvisioning and the agreement
 * callback use that dialog through showProgress. Subclasses override showTncFragment and
 * handleBackNavigation to choose which fragment is shown and which fragments close the task on
 * back.
 */
package com.samsung.android.samsungpay.gear.ui.tnc;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.provisioning.ProvCommonCBInterface;
import com.samsung.android.samsungpay.gear.common.provisioning.ProvManager;
import com.samsung.android.samsungpay.gear.common.provisioning.ProvManagerFactory;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;

import unnamed.Analytics;
import unnamed.PropertyStore2;
import unnamed.ProgressDialog2;
import unnamed.SpayBaseController;
import unnamed.Logger2;
import unnamed.MultiPolicyTncFragment;

public abstract class AbstractTncActivity extends SpayBaseActivity {
    /**
     * Holds the fragment last placed by showTncFragment; handleBackNavigation tests its type.
     */
    public Fragment currentFragment = null;
    public FragmentManager fragmentManager = null;
    /**
     * Receives the provisioning outcome. Success hides progress, clears the new-agreement flag and
     * the cached terms info, then finishes. Failure only hides progress and leaves the screen
     * open.
     */
    public final ProvCommonCBInterface provAgreementCallback = new ProvCommonCBInterface() {
        @Override
        public void onComplete() {
            Logger2.logAsVerbose("TncActivity", "mProvAgreementCB : onComplete()");
            AbstractTncActivity.this.showProgress(false, 0);
            PropertyStore2.getInstance().setNewAgreementIsNeeded(false);
            SpayBaseController.setTermsInfo(null);
            AbstractTncActivity.this.finishWithResult();
        }

        @Override
        public void onFailed(String errorCode, Object obj) {
            Logger2.logAsVerbose("TncActivity", "mProvAgreementCB : onFailed(), error : " + errorCode);
            AbstractTncActivity.this.showProgress(false, 0);
        }
    };
    public ProgressDialog2 progressDialog;

    /**
     * The ignore flag is cleared before finish so it is not left set after this screen closes.
     */
    public void finishWithResult() {
        setResult(RESULT_OK);
        SpayBaseActivity.setIgnoreTncActivity(false);
        finish();
    }

    /**
     * Back on the terms fragment closes the whole task; any other
     * fragment leaves the back press to the default handling.
     */
    public void handleBackNavigation() {
        if (this.currentFragment instanceof MultiPolicyTncFragment) {
            finishAffinity();
            setResult(RESULT_CANCELED);
            Logger2.logInfo("TncActivity", "onbackpressed - finish affinity");
        }
    }

    @Override
    public void onBackPressed() {
        // The ignore flag is cleared on every back press, whether or not handleBackNavigation
        // closed the task, before the default handling runs.
        handleBackNavigation();
        SpayBaseActivity.setIgnoreTncActivity(false);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.progressDialog = new ProgressDialog2(this, R.style.Common_ProgressDialog);
        showTncFragment();
    }

    public void onOptionSelected(int option, String mcc, String mcp) {
        Logger2.logInfo("TncActivity", "onSelected : " + option);
        // Only option 1 starts provisioning; any other value is just logged.
        if (option == 1) {
            startProvisioning(mcc, mcp);
        }
    }

    public void showProgress(boolean show, int messageResId) {
        Analytics.startActivityCheck(this, this.progressDialog, show, messageResId);
    }

    public void showTncFragment() {
        try {
            this.currentFragment = new MultiPolicyTncFragment();
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            this.fragmentManager = supportFragmentManager;
            // Replacing android.R.id.content puts the fragment over the whole window in place of
            // any earlier one.
            supportFragmentManager.beginTransaction().replace(android.R.id.content, this.currentFragment).addToBackStack(null).commit();
        } catch (IllegalStateException e) {
            Logger2.logDebug("TncActivity", "IllegalStateException  : " + e);
        }
    }

    public void startProvisioning(String mcc, String mcp) {
        showProgress(true, R.string.progress);
        ProvManager create = ProvManagerFactory.create(getApplicationContext());
        // The result arrives in provAgreementCallback, which dismisses the progress shown above on
        // either outcome.
        create.request(this.provAgreementCallback, ProvManager.TYPE_E2E_KEY, mcc, mcp);
    }
}
