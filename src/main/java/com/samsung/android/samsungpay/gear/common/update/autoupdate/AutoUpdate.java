/*
 * Keeps the auto-update setting (never, Wi-Fi only, always) in a static cache backed by the
 * default SharedPreferences, and shows a radio-button dialog for changing it. Static readers load
 * the cache lazily through initSettingValue, which reads the stored int on Samsung devices and
 * otherwise pins the value to NON_SAMSUNG_DEVICE. A choice in the dialog goes through
 * changeSetting, which saves at once and schedules a version check on mHandler three seconds
 * later. The three radio rows are described by the mRadioItemID table, indexed by setting value.
 */
package com.samsung.android.samsungpay.gear.common.update.autoupdate;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.network.CommonNetworkUtil;
import com.samsung.android.samsungpay.gear.common.update.SpayUpdateManager;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

import unnamed.SDialog;
import unnamed.SpayCommonUtils;
import unnamed.WpLogger;

public class AutoUpdate {

    private static final String TAG = "AutoUpdate";
    private static final String PREF_AUTO_UPDATE_SETTING = "pref_auto_update_setting";

    /**
     * Stored setting values; they also index the rows of mRadioItemID, so NEVER, WIFI and WHENEVER
     * must stay 0, 1 and 2.
     */
    public static final int NEVER = 0;
    public static final int WIFI = 1;
    public static final int WHENEVER = 2;
    /**
     * Returned when nothing has been saved yet.
     */
    private static final int DEFAULT = WIFI;
    /**
     * Negative sentinel: getSetting treats any value below zero as not yet loaded.
     */
    private static final int UNDEFINED = -999;
    /**
     * Used in place of a stored value on non-Samsung devices; it lies outside 0..2, so
     * initRadioBtn checks no button for it.
     */
    public static final int NON_SAMSUNG_DEVICE = 999;
    /**
     * Shared by all instances and static callers; written only by initSettingValue and
     * changeSettingWithoutUIAndCheckVersion.
     */
    private static int mSettingValue = UNDEFINED;
    private final int HANDLE_CHECK_VERSION = 100;
    private SDialog mDialog;
    private View mRootView;
    private final Activity mActivity;

    /**
     * Column indexes into each mRadioItemID row.
     */
    public static final int RADIO_ID = 0;
    public static final int RADIO_STRING = 1;
    public static final int RADIO_LAYOUT_ID = 2;

    /**
     * One row per setting value: the radio button to check, its label string, and the view that
     * takes the click; the WHENEVER row clicks on its layout, not its button.
     */
    private static final int[][] mRadioItemID = {
            { R.id.turnoff, R.string.set_auto_update_turnoff, R.id.turnoff },
            { R.id.wifi, R.string.set_auto_update_via_wifi, R.id.wifi },
            { R.id.whenever, R.string.set_auto_update_whenever, R.id.whenever_layout } };

    private final View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.turnoff:
                    changeSetting(AutoUpdate.NEVER);
                    break;
                case R.id.wifi:
                    changeSetting(AutoUpdate.WIFI);
                    break;
                // The click comes from the surrounding layout rather than the button itself, so
                // the button is checked by hand below.
                case R.id.whenever_layout:
                    changeSetting(AutoUpdate.WHENEVER);
                    ((RadioButton) mRootView.findViewById(mRadioItemID[AutoUpdate.WHENEVER][0])).setChecked(true);
                    break;
            }

            // Each of the three choices closes the dialog after saving.
            mDialog.dismiss();
        }
    };

    public AutoUpdate(final Activity activity) {
        mActivity = activity;
        // Reloads from preferences on every construction, refreshing the static cache even when it
        // was already loaded.
        initSettingValue(activity);
        WpLogger.logAsVerbose(TAG, "AutoUpdate : " + mSettingValue);
    }

    public static int getSetting(final Context c) {
        // Loads only on first use; after that the cached value is returned as is,
        // NON_SAMSUNG_DEVICE included.
        if (mSettingValue < 0) {
            initSettingValue(c);
        }
        return mSettingValue;
    }

    public static void initSettingValue(Context c) {
        if (SpayCommonUtils.isSamsungDevice()) {
            mSettingValue = PreferenceManager.getDefaultSharedPreferences(c).getInt(PREF_AUTO_UPDATE_SETTING, DEFAULT);
        } else {
            mSettingValue = NON_SAMSUNG_DEVICE;
        }
    }

    public static String getSettingString(final Context c) {
        // Looks up the label in the current setting's row, e.g. WIFI (1) gives
        // set_auto_update_via_wifi.
        return c.getResources().getString(mRadioItemID[AutoUpdate.getSetting(c)][RADIO_STRING]);
    }

    public static boolean isAutoUpdateEnabled(final Context context) {
        final int settingValue = AutoUpdate.getSetting(context);
        // WHENEVER allows updates on any network, WIFI only while Wi-Fi is connected; NEVER and
        // NON_SAMSUNG_DEVICE give false.
        return settingValue == AutoUpdate.WHENEVER
                || (settingValue == AutoUpdate.WIFI && CommonNetworkUtil.isWifiConnected(context));
    }

    /**
     * Changes the saved auto update setting value.
     * @param setting the new state to set auto update status
     */
    public void changeSetting(int setting) {
        changeSettingWithoutUIAndCheckVersion(setting);

        // Removing the pending message first means several changes within three seconds lead to a
        // single checkVersion call.
        mHandler.removeMessages(HANDLE_CHECK_VERSION);
        mHandler.sendEmptyMessageDelayed(HANDLE_CHECK_VERSION, 3 * 1000);
    }

    private void checkVersion() {
        WpLogger.logAsVerbose(TAG, "checkVersion : " + mSettingValue);
        // Non-Samsung devices skip both checks.
        if (AutoUpdate.NON_SAMSUNG_DEVICE == mSettingValue) {
            return;
        }
        // NEVER skips only the immediate check; checkVersionEvery24H below is still called for it.
        if (mSettingValue != AutoUpdate.NEVER) {
            SpayUpdateManager.checkVersion(MediatorHolder.getApplication());
        }
        SpayUpdateManager.checkVersionEvery24H(MediatorHolder.getApplication());
    }

    private void createDialog() {
        // No dialog is built for a missing, finishing or destroyed activity, and mDialog and
        // mRootView keep their earlier values.
        if (mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing()) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mRootView = inflater.inflate(R.layout.settings_auto_updates, null, false);

        mDialog = new SDialog(mActivity);
        mDialog.setTitleRes(R.string.set_auto_update);
        // Must run after mRootView is inflated, since it looks up the radio buttons inside it.
        initRadioBtn();
        mDialog.setContentView(mRootView);
        mDialog.setNeutralButtonText(mActivity.getResources().getString(R.string.cancel_dialog_button),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
    }

    private void initRadioBtn() {
        // Guards the table lookup, so NON_SAMSUNG_DEVICE or any value outside 0..2 leaves every
        // button unchecked.
        if (mSettingValue >= 0 && mSettingValue < mRadioItemID.length) {
            ((RadioButton) mRootView.findViewById(mRadioItemID[mSettingValue][RADIO_ID])).setChecked(true);
        } else {
            WpLogger.logDebug(TAG, "initRadioBtn : " + "why??? !!! - " + mSettingValue);
        }

        // Listeners go on each row's RADIO_LAYOUT_ID view, which for WHENEVER is its layout.
        for (int i = 0; i < mRadioItemID.length; i++) {
            mRootView.findViewById(mRadioItemID[i][RADIO_LAYOUT_ID]).setOnClickListener(mClickListener);
        }

        // The spoken description of the WHENEVER button adds the data-charge string after a
        // newline.
        mRootView.findViewById(R.id.whenever).setContentDescription(
                mActivity.getResources().getString(R.string.set_auto_update_whenever)
                        + "\n"
                        + mActivity.getResources().getString(R.string.set_auto_update_data_charge));
    }

    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops any further queued message with the same code before handling this one.
            mHandler.removeMessages(msg.what);
            if (msg.what == HANDLE_CHECK_VERSION) {
                checkVersion();
            }
        }
    };

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        // Affects only a dialog already built by showDialog, so call it after showDialog.
        if (mDialog != null) {
            mDialog.setOnDismissListener(listener);
        }
    }

    public boolean isShowing() {
        return (mDialog != null && mDialog.isShowing());
    }

    public void showDialog() {
        // Builds a new dialog on every call.
        createDialog();
    }

    /**
     * Changes the saved auto update setting value.
     * @param setting the new state to set auto update status
     */
    public static void changeSettingWithoutUIAndCheckVersion(int setting) {
        // Uses the application context, so it can be called without an Activity.
        Context context = MediatorHolder.getApplication();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(PREF_AUTO_UPDATE_SETTING, setting);
        // apply updates the in-memory preferences at once and writes to disk in the background;
        // the static cache below is set right away as well.
        edit.apply();

        AutoUpdate.mSettingValue = setting;
        WpLogger.logAsVerbose(TAG, "changeSetting : " + mSettingValue);
    }
}
