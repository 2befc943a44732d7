/*
 * Base activity that colors the action bar, status bar and navigation bar from
 * ActivityUtils.isNightMode. It also offers helpers for error dialogs, toasts, a web view screen
 * and starting activities. customizeActionBar applies the default theme through applyThemeColors.
 * onResume pushes the class onto the activity stack before the parent resume and then calls
 * GearDeviceChangeChecker2.checkNewGearConnectionWithExit. onPause resets that checker's popup and
 * pops the class before the parent pause. Back and up presses pop the fragment back stack first
 * and reach the parent only when it is empty.
 */
package com.samsung.android.samsungpay.gear.china.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.Window;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;
import com.samsung.android.samsungpay.gear.ui.setting.WebViewsActivity;

import unnamed.ActionBarHelper;
import unnamed.ActivityUtils;
import unnamed.GearDeviceChangeChecker2;
import unnamed.IdGenerator;
import unnamed.SystemBarsController;
import unnamed.WpLogger;

public class BaseActivity extends SpayBaseActivity {
    public static final String TAG = BaseActivity.class.getSimpleName();
    /**
     * Each setter re-fetches this from getActionBarHelper, so it holds the helper last returned
     * and may be null.
     */
    public ActionBarHelper actionBarHelper;
    /**
     * Never assigned here; while it is null, startActivityWithExtras does nothing.
     */
    public Context context;

    public final void applyStatusBarColor() {
        Window window = getWindow();
        window.setStatusBarColor(this.getColor(R.color.winset_theme_background_color));
        // When no controller is returned, only the color changes and the icon contrast is left as
        // it was.
        SystemBarsController systemBarsController = IdGenerator.getSystemBarsController(window.getDecorView());
        if (systemBarsController != null) {
            systemBarsController.setLightStatusBars(!ActivityUtils.isNightMode());
        }
    }

    public void applyButtonColor() {
        if (actionBarHelper != null) {
            actionBarHelper.setTintColor(ActivityUtils.isNightMode() ? R.color.spay_home_actionbar_button_color :
                    R.color.spay_home_actionbar_button_color_dark);
        }
    }

    /**
     * When useListBackground is true the navigation bar takes the list background color; when false it takes the
     * theme background, the same color as the status bar.
     */
    public void applyNavigationBarColor(boolean useListBackground) {
        Window window = getWindow();
        window.setNavigationBarColor(this.getColor(useListBackground ? R.color.winset_list_background_color : R.color.winset_theme_background_color));
        SystemBarsController systemBarsController = IdGenerator.getSystemBarsController(window.getDecorView());
        if (systemBarsController != null) {
            // Same contrast rule as the status bar: light navigation bar in day mode, off in night
            // mode.
            systemBarsController.setLightNavigationBars(!ActivityUtils.isNightMode());
        }
    }

    /**
     * detailMode picks the detail-mode action bar background and useListBackground is forwarded to
     * applyNavigationBarColor. The action bar is set first, then the button, status bar and
     * navigation bar.
     */
    public void applyThemeColors(boolean detailMode, boolean useListBackground) {
        if (detailMode) {
            // setActionBarTitleRes sets the action bar background resource; night mode picks the
            // _dark color.
            setActionBarTitleRes(ActivityUtils.isNightMode() ? R.color.spay_home_actionbar_detail_mode_color_dark :
                    R.color.spay_home_actionbar_detail_mode_color);
        } else {
            setActionBarTitleRes(ActivityUtils.isNightMode() ? R.color.spay_home_actionbar_color_dark :
                    R.color.spay_home_actionbar_color);
        }
        applyButtonColor();
        applyStatusBarColor();
        applyNavigationBarColor(useListBackground);
    }

    public void resetActionBar() {
         // Re-reads the helper before hiding, so the cached field matches the current action bar.
         actionBarHelper = getActionBarHelper();
            if (actionBarHelper != null) {
                actionBarHelper.hideActionBar();
            }
    }

    public static void dismissErrorDialog(Activity activity, boolean finishActition, DialogInterface dialog, int which) {
        dialog.dismiss();
        // The dialog is always dismissed, but finish is skipped for an activity that is already
        // destroyed.
        if (ActivityUtils.isActivityDestroyed(activity)) return;
        if (finishActition) activity.finish();
    }

    public void setActionBarTitleRes(int resId) {
        actionBarHelper = getActionBarHelper();
        if (actionBarHelper != null) {
            actionBarHelper.setBackgroundRes(resId);
        }
    }

    public void setActionBarSubtitleRes(int resId) {
        actionBarHelper = getActionBarHelper();
        if (actionBarHelper != null) {
            // Sets the action bar title from a string resource id.
            actionBarHelper.setActionBarTitle(resId);
        }
    }

    public void setActionBarTitle2(String subtitle) {
        actionBarHelper = getActionBarHelper();
        if (actionBarHelper != null) {
            // Sets the title text from a string.
            actionBarHelper.setActionBarTitleText(subtitle);
        }
    }

    public void setupActionMenu(Menu menu) {
        actionBarHelper = getActionBarHelper();
        if (actionBarHelper != null) {
            actionBarHelper.setOptionsMenu(menu, this, 0x3);
            actionBarHelper.setActionButtonVisible(true);
            actionBarHelper.showUpButton();
        }
        // Runs even without a helper, so the passed menu always ends up empty.
        menu.clear();
    }

    public void showToast(String message) {
        // Uses the application context from MediatorHolder rather than this activity.
        Toast.makeText(MediatorHolder.getApplicationContext() , message, Toast.LENGTH_LONG).show();
    }

    public void showErrorDialog(Activity activity, int[] resId, boolean finish) {
        if (ActivityUtils.isActivityDestroyed(activity)) {
            return;
        }
        // resId needs at least two entries; the first and second are passed to the dialog, and a
        // shorter array throws. The dialog callback dismisses it and finishes the activity when
        // finish is true.
        ActivityUtils.showErrorDialog(activity, resId[0], resId[1], (dialog, which) -> dismissErrorDialog(activity, finish, dialog, which));
    }

    public void openWebView(Activity activity, String url, int resId) {
        if (ActivityUtils.isActivityDestroyed(activity)) {
            return;
        }
        Intent intent = new Intent(activity, WebViewsActivity.class);
        intent.putExtra("extra_webviews_fragment_type", 8);
        intent.putExtra("extra_webviews_load_url", url);
        intent.putExtra("extra_webviews_title_res_id", resId);
        activity.startActivity(intent);
    }

    public void applyDefaultTheme() {
        applyThemeColors(false, false);
    }

    @Override
    public void customizeActionBar() {
        applyDefaultTheme();
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Pops one fragment synchronously; only an empty back stack lets the activity itself go
        // back.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStackImmediate();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        WpLogger.logVerbose(TAG, "onConfigurationChanged:" + configuration);
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onPause() {
        // The popup reset and the stack pop happen before the parent pause, mirroring the order in
        // onResume.
        GearDeviceChangeChecker2.resetPopup();
        super.popActivityStack(getClass());
        super.onPause();
    }

    @Override
    public void onResume() {
        super.pushActivityStack(getClass());
        super.onResume();
        GearDeviceChangeChecker2.checkNewGearConnectionWithExit(this);
    }

    @Override
    public void onUpPressed() {
        // Up behaves exactly like back, including popping fragments first.
        onBackPressed();
    }

    public void startActivityWithExtras(Class<?> cls, Bundle bundle, int flag) {
        if (this.context == null) {
            return;
        }
        Intent intent = new Intent(this.context, cls);
        // A null bundle adds no extras, and a flag of 0 leaves the intent's default flags
        // untouched.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (flag != 0) {
            intent.setFlags(flag);
        }
        this.context.startActivity(intent);
    }

    /**
     * True between onResume and onPause, when results may be shown to the user.
     */
    public boolean isForeground() {
        return getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
    }
}
