/*
 * Shows a permission explanation screen with its OK button hidden and a tappable phrase that opens
 * this app's page in the system settings. onCreate fills the alert-window text with the app name,
 * builds the link with setManagePermissionsLink, and then sets up the action bar, whose title
 * comes from customizeActionBar.
 */
package com.samsung.android.samsungpay.gear.ui.setting;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;

import unnamed.ActionBarHelper;
import unnamed.WpLogger;

public class PermissionCheckActivity extends SpayBaseActivity {
    public final String TAG = PermissionCheckActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WpLogger.logVerbose(this.TAG, "onCreate");
        setContentView(R.layout.permission_activity);
        findViewById(R.id.btn_ok).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_system_alert_window)).setText(getString(R.string.system_alert_window_permission_desc, new Object[]{getString(R.string.app_name)}));
        TextView tvManageSettings = (TextView) findViewById(R.id.tv_manage_settings);
        tvManageSettings.setVisibility(View.VISIBLE);
        setManagePermissionsLink(tvManageSettings);
        initActionBar();
    }

    @Override
    public void customizeActionBar() {
        ActionBarHelper actionBar = getActionBarHelper();
        if (actionBar != null) {
            actionBar.setActionBarTitle(R.string.setting_permission);
        }
    }

    public final void setManagePermissionsLink(TextView tvManagePermissions) {
        String text = getString(R.string.manage_permissions_in_settings);
        int start = text.indexOf("%1");
        // Formatting with empty strings removes both markers, so the linked text starts where "%1"
        // was and ends four characters before where "%2" was; for "Go to %1$sSettings%2$s." start
        // is 6, end is (18 - 6) - 4 + 6 = 14, which spans "Settings" in "Go to Settings.".
        int end = (text.indexOf("%2") - start) - 4;
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder(String.format(text, new Object[]{"", ""}));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Opens the system details page for this package, built from the package name as a
                // "package:" URI.
                Intent settingIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                settingIntent.setData(Uri.parse("package:" + getPackageName()));
                // If the settings screen cannot start, the error is printed and the tap does nothing.
                settingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(settingIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        end += start;
        // All four spans cover the same range.
        ssBuilder.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.winset_text_secondary_color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssBuilder.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvManagePermissions.setText(ssBuilder);
        // LinkMovementMethod is what passes taps on the text to the ClickableSpan; without it the
        // link does not react.
        tvManagePermissions.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
