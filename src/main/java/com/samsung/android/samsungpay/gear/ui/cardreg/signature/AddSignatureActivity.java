/*
 * Screen that shows the signature registration fragment for the enrolment id passed in the
 * "Enroll_Id" extra and sets the action bar title. The fragment fills the content view, and the
 * home button acts as back. showProgressDialog lets callers show or hide one shared,
 * non-cancelable progress dialog created on first use, and onDestroy dismisses it if it is still
 * showing.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg.signature;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;

import unnamed.ActionBarHelper;
import unnamed.ActivityUtil;
import unnamed.Logger2;
import unnamed.ProgressDialog2;

public class AddSignatureActivity extends SpayBaseActivity {
    public static final String TAG;
    /**
     * Created with the activity, so it is bound to the main thread's looper; it is handed to
     * ActivityUtil.setupWindow.
     */
    public final Handler handler = new Handler();
    public RegSignatureFragmentUS    regSignatureFragment;
    public ProgressDialog2 progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger2.logInfo(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        ActionBarHelper actionBarHelper = this.getActionBarHelper();
        if (actionBarHelper != null) {
            actionBarHelper.setActionBarTitleText(this.getResources()
                    .getString(R.string.reg_signature_actionbar_title));
        }
        Intent intent = this.getIntent();
        String signatureId = intent.getStringExtra("Enroll_Id");
        if (this.regSignatureFragment != null && this.regSignatureFragment.isVisible()) {
            this.regSignatureFragment.closeSignature();
        }
        this.regSignatureFragment = new RegSignatureFragmentUS();
        this.regSignatureFragment.setSignatureId(signatureId);
        FragmentTransaction fragmentTransaction = this.getSupportFragmentManager()
                .beginTransaction();
        try {
            fragmentTransaction.replace(android.R.id.content, this.regSignatureFragment, "RegSignatureFragmentUS");
            // 4097 is FragmentTransaction.TRANSIT_FRAGMENT_OPEN.
            fragmentTransaction.setTransition(4097);
        } finally {
            // Committing in finally runs even if replace or setTransition throws; that exception
            // still propagates afterwards.
            fragmentTransaction.commit();
        }

        ActivityUtil.setupWindow(getWindow(), handler, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.logInfo(AddSignatureActivity.TAG, "ondestroy");
        // Dismissing here keeps the dialog's window from outliving the activity.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The item is still passed to the superclass, whose result is returned.
            this.onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    public void showProgressDialog(boolean bshow) {
        // While the activity is alive the dialog is created on the first call and reused;
        // cancelling by back key or outside touch is turned off on every call.
        if (!this.isDestroyed() && !this.isFinishing()) {
            if (this.progressDialog == null) {
                this.progressDialog = new ProgressDialog2(this, R.style.Common_ProgressDialog);
                this.progressDialog.setLayout(R.layout.progress_dialog);
            }

            this.progressDialog.setCancelable(false);
            this.progressDialog.setCanceledOnTouchOutside(false);
            // Show and dismiss run only when they change the state, so repeated calls with the
            // same flag do nothing.
            if (!this.progressDialog.isShowing() && bshow) {
                this.progressDialog.show();
            } else if (!bshow && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }

        } else {
            // Once the activity is destroyed or finishing the dialog may only be hidden; it is
            // never created or shown then.
            if (!bshow && this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }

        }
    }

    static {
        TAG = "AddSignatureActivity";
    }
}
