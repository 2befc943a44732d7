/*
 * Shows transit-card usage help. onCreate inflates the container layout and adds a
 * TransitHelpFragment only on a fresh start. onResume checks watch support each time the screen
 * comes back and, if it fails, shows a dialog whose click closes the whole task.
 */
package com.samsung.android.samsungpay.gear.china.ui.transitcard.help;

import android.content.DialogInterface;
import android.os.Bundle;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.china.ui.BaseActivity;

import unnamed.ActivityUtils;
import unnamed.DeviceSupportUtils;
import unnamed.TransitHelpFragment;

public class TransitHelpActivity extends BaseActivity {
    public void setupHelpTitle() {
        applyDefaultTheme();
        setActionBarSubtitleRes(R.string.transit_card_use_help_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.transit_card_view);

        // A non-null saved state means the fragment manager restores the earlier fragment itself,
        // so adding one here would create a duplicate.
        if (savedInstanceState != null) {
            return;
        }

        TransitHelpFragment helpFragment = new TransitHelpFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.transit_card_container, helpFragment)
                .commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!DeviceSupportUtils.isWatchSupported()) {
            ActivityUtils.showErrorDialog(this, 0, R.string.error_unsupported_watch,
                    (dialog, which) -> onUnsupportedWatchDialogClick(dialog, which));
        }
    }

    /**
     * finishAffinity closes this activity and every activity below it in the same task with the
     * same affinity.
     */
    private void onUnsupportedWatchDialogClick(DialogInterface dialog, int which) {
        finishAffinity();
    }
}
