/*
 * Shows a static instruction screen for automatic card selection. onCreate sets the subtitle and
 * layout. Each onResume checks watch support and shows an error dialog whose button calls
 * finishAffinity.
 */
package com.samsung.android.samsungpay.gear.china.ui.defaultcard;

import android.content.DialogInterface;
import android.os.Bundle;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.china.ui.BaseActivity;

import unnamed.ActivityUtils;
import unnamed.DeviceSupportUtils;

public class AutoSelectInstructionActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarSubtitleRes(R.string.auto_select_card_title);
        setContentView(R.layout.auto_select_instruction_layout);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!DeviceSupportUtils.isWatchSupported()) {
            ActivityUtils.showErrorDialog(this, 0, R.string.error_unsupported_watch, (di, i) -> finishApp(di, i));
        }
    }

    /**
     * The dialog arguments are unused. The method only matches the listener shape used in
     * onResume.
     */
    private void finishApp(DialogInterface dialog, int which) {
        finishAffinity();
    }
}
