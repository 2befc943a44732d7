package com.samsung.android.samsungpay.gear.ui.setting;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.solaris.settings.SolarisSettingMyInfoActivity;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;

import unnamed.DeepLinkConstants;
import unnamed.MyInfoFragment;
import unnamed.SettingFragmentManager;
import unnamed.SettingsFragment;
import unnamed.SpayCommonUtils;
import unnamed.WpLogger;

/**
 * The settings screen: shows the settings list (SettingsFragment) and, for each row the list
 * reports through onSelected, the page of that row (my info, about, reset) in its place. A deep
 * link to "aboutsamsungpay" opens the about page directly. The user info being edited on the my
 * info page is kept across a recreation and handed back by getModifiedUserinfo.
 */
public class SettingsActivity extends SpayBaseActivity implements SettingsFragment.ItemSelectListener {
    private static final String TAG = "SettingsActivity";
    private static final String KEY_CURRENT = "settings_current_key";
    private static final String KEY_USERINFO = "settings_modified_userinfo";

    public SpayCardManager cardManager;
    private Bundle modifiedUserinfo;
    private ProgressDialog mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WpLogger.logInfo(TAG, "onCreate");
        this.cardManager = SpayCardManager.getInstance();
        this.mProgressDialog = new ProgressDialog(this);
        SettingFragmentManager manager = SettingFragmentManager.getInstance();
        String key = "home";
        if (savedInstanceState != null) {
            key = savedInstanceState.getString(KEY_CURRENT, "home");
            this.modifiedUserinfo = savedInstanceState.getBundle(KEY_USERINFO);
        } else {
            manager.clearFragments();
            if ("aboutsamsungpay".equals(getIntent().getStringExtra(DeepLinkConstants.enterFromDeeplinkAction))) {
                key = "about_samsung_pay";
            }
        }
        onSelected(key);
    }

    /** Shows the page of the row tagged itemTag; rows that are screens of their own are started. */
    @Override
    public void onSelected(String itemTag) {
        WpLogger.logInfo(TAG, "onSelected: " + itemTag);
        switch (itemTag) {
            case "myinfo_solaris":
                startActivity(new Intent(this, SolarisSettingMyInfoActivity.class));
                return;
            case "location_permission":
                SpayCommonUtils.buildLocationPermissionDialog(this).show();
                return;
            case "home":
            case "myinfo":
            case "about_samsung_pay":
            case "reset_app":
                break;
            default:
                WpLogger.logDebug(TAG, "no page for " + itemTag);
                return;
        }
        SettingFragmentManager manager = SettingFragmentManager.getInstance();
        Fragment fragment = manager.getFragment(itemTag);
        manager.setCurrentKey(itemTag);
        if (!isFinishing() && !isDestroyed()) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment, itemTag).commitAllowingStateLoss();
        }
    }

    /** Name, phone number and email being edited when the screen was recreated; null if none. */
    public Bundle getModifiedUserinfo() {
        return this.modifiedUserinfo;
    }

    public void showProgressDialog(boolean show) {
        if (show && !isFinishing() && !isDestroyed()) {
            this.mProgressDialog.setCancelable(false);
            this.mProgressDialog.show();
            this.mProgressDialog.setContentView(R.layout.progress_dialog);
            return;
        }
        this.mProgressDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // A page goes back to the list; the list closes the screen.
        if (!"home".equals(SettingFragmentManager.getInstance().getCurrentKey())) {
            onSelected("home");
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_CURRENT, SettingFragmentManager.getInstance().getCurrentKey());
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment instanceof MyInfoFragment && ((MyInfoFragment) fragment).nameInput != null) {
            MyInfoFragment myInfo = (MyInfoFragment) fragment;
            Bundle userinfo = new Bundle();
            userinfo.putString("Name", myInfo.nameInput.getText().toString());
            userinfo.putString("PhoneNumber", myInfo.phoneNumberInput.getText().toString());
            userinfo.putString("Email", myInfo.emailInput.getText().toString());
            outState.putBundle(KEY_USERINFO, userinfo);
        }
    }

    @Override
    public void onDestroy() {
        if (this.mProgressDialog != null) {
            this.mProgressDialog.dismiss();
        }
        super.onDestroy();
    }
}
