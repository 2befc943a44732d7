/*
 * Asks the system to make this app's payment service the default NFC payment handler, then reports
 * the outcome. onCreate shows an empty layout that can appear over the lock screen and turn the
 * screen on, and launches the card emulation change-default request with request code 2000; if
 * launching throws, the error is logged and the activity finishes. When the result for code 2000
 * arrives, the current default-pay state is read from NfcPaymentUtils and handed to the shared
 * DefaultPayAppManager, and the activity finishes.
 */
package com.samsung.android.samsungpay.gear.app.tng;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.app.common.ui.SpayBaseActivity;

import unnamed.AppLog;
import unnamed.Constants;
import unnamed.DefaultPayAppManager;
import unnamed.NfcPaymentUtils;

public final class SetSPayDefaultPayAppActivity extends SpayBaseActivity {
    public final String TAG = SetSPayDefaultPayAppActivity.class.getSimpleName();
    public DefaultPayAppManager defaultPayHelper = DefaultPayAppManager.Companion.getInstance();

    /**
     * Always false, so the activity is not finished when stopped while the system's change-default
     * screen is in front.
     */
    @Override
    public boolean shouldFinishOnStop() {
        return false;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AppLog.d(this.TAG, "onCreate");
        setShowWhenLocked(true);
        setTurnScreenOn(true);
        setContentView(R.layout.empty_view);
        Intent intent = new Intent("android.nfc.cardemulation.action.ACTION_CHANGE_DEFAULT");
        intent.putExtra("category", "payment");
        intent.putExtra("component", new ComponentName(getApplicationContext(), Constants.PAYMENT_SERVICE_CLASS));
        intent.putExtra("use_bended_api", true);
        try {
            startActivityForResult(intent, 2000);
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append("exception in handleSetDefault() - ");
            sb.append(e.getMessage());
            unnamed.AppLog.e(this.TAG, sb.toString(), e);
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        StringBuilder sb = new StringBuilder();
        sb.append("onActivityResult is called, requestCode = ");
        sb.append(requestCode);
        sb.append(", ");
        sb.append("resultCode = ");
        sb.append(resultCode);
        sb.append(", data: ");
        sb.append(intent);
        AppLog.v(this.TAG, sb.toString());
        // Results for other request codes are only logged and do not finish the activity.
        if (requestCode == 2000) {
            DefaultPayAppManager manager = this.defaultPayHelper;
            Context applicationContext = getApplicationContext();
            // The outcome is taken from the actual default-pay state, not from resultCode, so a
            // cancelled request still reports whatever the state is now.
            manager.onDefaultPayAppResult(NfcPaymentUtils.getDefaultPayAppState(applicationContext));
            finish();
        }
    }
}
