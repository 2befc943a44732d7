/*
 * An activity that only shows one SDialog chosen by the "Function" intent extra and finishes once
 * that dialog is answered or dismissed. "Log" shows an error-report prompt whose send button
 * launches ErrorReportLauncher; "deletedCard" shows a notice with an OK button. Any other value,
 * including a missing extra, finishes the activity at once without showing anything.
 */
package com.samsung.android.samsungpay.gear.ui.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.R;

import unnamed.ActivityCallbacks;
import unnamed.ErrorReportLauncher;
import unnamed.SDialog;

public class TranslucencyDialog extends Activity {
    public static String FUNCTION_KEY = "Function";
    public static String REPORT_STRING_KEY = "reportString";
    public static String LOG_FUNCTION_VALUE = "Log";
    public static String DELETED_CARD_VALUE = "deletedCard";
    /**
     * Filled from the "reportString" extra only in the "Log" case.
     */
    public String reportText = null;
    public String functionType = null;

    private void onDialogDismissed(DialogInterface dialog) {
        finish();
    }

    private void onSendReport(DialogInterface dialog, int which) {
        ErrorReportLauncher.launch(this);
        finish();
    }

    private void onCancelClicked(DialogInterface dialog, int which) {
        finish();
    }

    private void onOkClicked(DialogInterface dialog, int which) {
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        Intent intent = getIntent();
        if (intent != null) {
            functionType = intent.getStringExtra(FUNCTION_KEY);
        }

        SDialog dialog = new SDialog(this);
        // Cancel covers back presses and outside touches, both enabled just below, so every way
        // out of the dialog ends the activity.
        dialog.setOnCancelListener(this::onDialogDismissed);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        if (TextUtils.equals(functionType, LOG_FUNCTION_VALUE)) {
            if (intent != null) {
                reportText = intent.getStringExtra(REPORT_STRING_KEY);
            }

            dialog.setTitle(getResources().getString(R.string.report_title))
                    .setMessage(getResources().getString(R.string.report_title_sub_members))
                    .setPositiveButton(R.string.send_button, this::onSendReport)
                    .setNeutralButton(R.string.cancel_dialog_button, this::onCancelClicked);
            dialog.show();
            // Returning here keeps execution from reaching the final finish, which would close the
            // activity under the dialog just shown.
            return;
        }

        if (TextUtils.equals(functionType, DELETED_CARD_VALUE)) {
            dialog.setTitle(getResources().getString(R.string.noti_pay_deleted_card_title))
                    .setMessage(getResources().getString(R.string.noti_pay_deleted_card_desc))
                    .setPositiveButton(R.string.ok_dialog_button, this::onOkClicked);
            dialog.show();
            return;
        }

        this.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityCallbacks.unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters at pause only when the activity is finishing; onDestroy calls unregister as
        // well.
        if (isFinishing()) {
            ActivityCallbacks.unregister(this);
        }
    }
}
