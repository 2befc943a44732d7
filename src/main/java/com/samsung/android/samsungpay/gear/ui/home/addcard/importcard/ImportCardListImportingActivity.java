/*
 * Shows a progress dialog that cannot be cancelled, then starts the card import and waits for
 * importListener. Both callbacks go to onImportFinished on the UI thread, which closes the dialog
 * and ends the screen. launchedFromAddCard is read in onCreate before the request is sent, and
 * decides at the end who opens the import list. The dialog is dismissed both when the import
 * finishes and in onDestroy, so it is not left showing if the screen goes away before the result
 * arrives.
 */
package com.samsung.android.samsungpay.gear.ui.home.addcard.importcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperation;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;

import unnamed.ProgressDialog2;
import unnamed.PropertyStore2;
import unnamed.RequestState;
import unnamed.WpLogger;

/**
 * Fetches the list of importable cards through the watch while a progress is shown. When it
 * arrives, the update time is stored and the import list opens: started from the add-card screen,
 * that screen opens it on RESULT_OK; otherwise this screen opens it itself.
 */
public class ImportCardListImportingActivity extends SpayBaseActivity {
    private static final String TAG = ImportCardListImportingActivity.class.getSimpleName();

    /**
     * Created in onCreate. dismissProgress checks for null and for whether it is showing, so
     * calling it from both onImportFinished and onDestroy does no harm.
     */
    public ProgressDialog2 progressDialog;
    public boolean launchedFromAddCard = false;

    /**
     * Both callbacks use runOnUiThread, because onImportFinished touches the dialog, sets the
     * result and finishes the activity, and these must run on the main thread whichever thread
     * calls back.
     */
    public final PaymentOperation.ResultListener importListener = new PaymentOperation.ResultListener() {
        @Override
        public void onSuccess(PaymentOperationStatus.EResult eResult, PaymentOperationStatus.EStatus eStatus, int errorCode, RequestState gsm) {
            runOnUiThread(() -> onImportFinished(true));
        }

        @Override
        public void onFail(PaymentOperationStatus.EResult eResult, PaymentOperationStatus.EStatus eStatus, int errorCode, RequestState gsm) {
            WpLogger.logWarning(TAG, "importCards failed : " + eResult + " / " + errorCode);
            runOnUiThread(() -> onImportFinished(false));
        }
    };

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must be read before the import request starts, because onImportFinished needs it to
        // choose between returning RESULT_OK and opening the list itself.
        launchedFromAddCard = getIntent().getBooleanExtra("EXTRA_CARD_IMPORTING_LAUNCHED_FROM_ADD_CARD", false);

        progressDialog = new ProgressDialog2(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.progress));
        progressDialog.show();

        WpLogger.logInfo(TAG, "importCards, from add card : " + launchedFromAddCard);
        PaymentOperation.getInstance().importCards(new Bundle(), importListener);
    }

    public final void onImportFinished(boolean success) {
        dismissProgress();
        // A result that arrives after the user has left the screen sets no result and starts no
        // activity. The dialog is still dismissed just before this check.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (!success) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        // The last-update time is stored only after a successful fetch. A failure leaves the
        // earlier time in place.
        PropertyStore2.getInstance().setImportCardListLastUpdateTime(System.currentTimeMillis());
        if (launchedFromAddCard) {
            setResult(Activity.RESULT_OK);
        } else {
            // No add-card caller is waiting for a result here, so this screen opens the import
            // list itself before finishing.
            startActivity(new Intent(this, ImportCardListActivity.class));
        }
        finish();
    }

    public final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        dismissProgress();
        super.onDestroy();
    }
}
