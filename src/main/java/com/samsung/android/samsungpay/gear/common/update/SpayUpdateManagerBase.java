/*
 * Static helpers for the update flow: starting the companion app download, deciding from version
 * comparisons whether a watch-side package update or a mandatory popup is needed, and showing the
 * power-save and update-warning dialogs. Version decisions combine the watch version from
 * GearState or SharedPrefsManager, server data from ProvAppServiceManager and local app data from
 * AppStoreVersionManager. Cancelling a dialog for a critical update leads to forceExit, which only
 * sends a local broadcast. The mutable static fields are shared by all callers for the life of the
 * process; sSettingsLevel, for one, changes which settings screen later power-save dialogs open.
 */
package com.samsung.android.samsungpay.gear.common.update;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.provisioning.ProvAppServiceManager;
import com.samsung.android.samsungpay.gear.common.util.PackageUtil;

import unnamed.GearState;
import unnamed.LocalBroadcastHelper;
import unnamed.PropertyStore2;
import unnamed.SDialog;
import unnamed.SharedPrefsManager;
import unnamed.SpayCommonUtils;
import unnamed.StatusCodes;
import unnamed.WpLogger;

public class SpayUpdateManagerBase {

    public static final String TAG = "SpayUpdateManager";

    /**
     * Each value is a distinct bit, so several update kinds can be held in one int and tested with
     * &.
     */
    public static final int UPDATE_CRITICAL_CA = 1;
    public static final int UPDATE_CRITICAL_PA = 1 << 1;
    public static final int UPDATE_NORMAL_CA = 1 << 2;
    public static final int UPDATE_NORMAL_PA = 1 << 3;
    public static final int UPDATE_NORMAL_CA_HIDE = 1 << 4;
    public static final int UPDATE_NORMAL_PA_HIDE = 1 << 5;
    public static final String PA_VERSION_3_0 = "1.3.0000";
    public static final String PA_VERSION_1_2 = "1.2.0002";
    public static final String PA_VERSION_1_2_5 = "1.2.5202";

    public static final Object[] LOCK1 = new Object[0];
    public static String mCachedGearAppVersion = "";
    public static int mUpdateCase = -1;
    public static SDialog mUpdateAlertDialog = null;
    public static int mUpdateDlgOwner = 0;
    /**
     * At 0 the power-save dialog opens battery saver settings; once that launch throws, this
     * becomes 1 and later taps open general settings.
     */
    public static int sSettingsLevel = 0;

    public static void checkAndDownloadCAUpdate(Context context) {
        // Looks up the CA entry and hands it to the download-and-install helper.
        AppStoreVersionManager.AppInfo appInfo = AppStoreVersionManager.getInstance().getAppInfo(AppType.CA);
        DownloadAndInstallServiceHelper.startDownload(context, appInfo);
    }

    public static void forceExit(Context context) {
        // Only broadcasts system.exit through the local broadcast helper; receivers of that action
        // do the exiting.
        LocalBroadcastHelper.getInstance(context).sendBroadcast(new Intent("system.exit"));
    }

    /**
     * Resolves the watch version, preferring GearState and falling back to the saved current
     * version; a digits-only string is first reformatted by PackageUtil. Returns true when
     * isLatestVersion(PA_VERSION_1_2, version) holds or the version equals it. Otherwise, when
     * isLatestVersion(PA_VERSION_1_2_5, version) holds, it returns true unless pay is available
     * and the stage has reached STATUS_ACTIVE. Every other version returns false.
     */
    public static boolean isPushTpkUpdate() {
        String gearVersion = GearState.getGearVersion();
        if (TextUtils.isEmpty(gearVersion)) {
            gearVersion = SharedPrefsManager.getInstance().getCurrGearVersion();
        }
        if (!TextUtils.isEmpty(gearVersion) && TextUtils.isDigitsOnly(gearVersion)) {
            gearVersion = PackageUtil.formatPackageVersion(gearVersion);
        }
        WpLogger.logInfo(TAG, "isPushTpkUpdate - gearVersion: " + gearVersion);

        boolean payAvailable = SpayCommonUtils.isPayAvailable();
        if (PackageUtil.isLatestVersion(PA_VERSION_1_2, gearVersion) || PA_VERSION_1_2.equals(gearVersion)) {
            WpLogger.logInfo(TAG, "gearVersion <= PA_VERSION_1_2");
            return true;
        } else if (PackageUtil.isLatestVersion(PA_VERSION_1_2_5, gearVersion)) {
            WpLogger.logInfo(TAG, "PA_VERSION_1_2 < gearVersion < PA_VERSION_1_2_5");
            if (payAvailable && PropertyStore2.getInstance().getStage() >= StatusCodes.STATUS_ACTIVE) {
                // no TPK update once the stage has reached STATUS_ACTIVE
                return false;
            }
            return true;
        }
        WpLogger.logInfo(TAG, "gearVersion >= PA_VERSION_1_2_5");
        return false;
    }

    public enum UpdateType {CRITICAL, NORMAL, NORMAL_HIDDEN, NO_UPDATE}

    public interface ButtonEventCallback {
        void laterButtonClicked();
    }

    public interface ResultsListener {
        void onSuccess(boolean showProgress, AppStoreVersionManager.AppInfo[] appInfos);
        void onFail(String errorMsg);
    }

    /**
     * Returns false for NO_UPDATE and for any app type other than CA, TPK and WATER. A server-side
     * mandatory flag returns true at once; otherwise the result is isLatestVersion of the
     * popup-mandatory version against the locally known version name.
     */
    public static boolean isUpdatePopupMandatory(AppType appType, UpdateType updateS) {

        if (updateS == UpdateType.NO_UPDATE) {
            return false;
        }
        if (appType != AppType.CA && appType != AppType.TPK && appType != AppType.WATER) {
            WpLogger.logInfo(TAG, "Upgrade - appType " + appType + " is not supported");
            return false;
        }

        ProvAppServiceManager.VersionInfo info = ProvAppServiceManager.getInstance().getVersionInfo(appType);
        WpLogger.logInfo(TAG, "Upgrade - " + appType + " is update popup mandatory: " + info.isUpdatePopupMandatory());
        if (info.isUpdatePopupMandatory()) {
            return true;
        }
        AppStoreVersionManager.AppInfo appInfo = AppStoreVersionManager.getInstance().getAppInfo(appType, true);
        boolean isLowerPopupMandatory = PackageUtil.isLatestVersion(info.getPopupMandatoryVersion(), appInfo.getVersionName());
        WpLogger.logInfo(TAG, "Upgrade - " + appType + " - isLowerPopupMandatory: " +
                isLowerPopupMandatory);
        WpLogger.logInfo(TAG, "Upgrade - " + appType + " - Local version: " + appInfo.getVersionName() +
                " - Popup mandatory version: " + info.getPopupMandatoryVersion());

        return isLowerPopupMandatory;
    }

    /**
     * Returns true when the caller should stop: either the activity is gone, or power save mode is
     * on and the dialog has been shown. Returns false only when power save mode is off.
     */
    public static boolean showPowerSaveModePopupIfNecessary(final Activity activity, final boolean isCritical, final boolean showIncludeHidden) {
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return true;
        }
        PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        final boolean powerSaveMode = powerManager.isPowerSaveMode();

        if (powerSaveMode) {
            WpLogger.logInfo(TAG, " it is power saving mode");
            SDialog alert = new SDialog(new ContextThemeWrapper(activity, R.style.Dialog));
            alert.setMessage(activity.getResources().getString(R.string.update_powersave_mode));
            alert.setPositiveButton(R.string.update_change_settings, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        WpLogger.logInfo(TAG, e.toString());
                    }
                    try {
                        if (sSettingsLevel == 0) {
                            // Request codes carry both the settings level and showIncludeHidden:
                            // level 0 uses 60000 or 60001 and level 1 uses 60002 or 60003, with
                            // the odd code meaning hidden updates are included.
                            activity.startActivityForResult(new Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS), showIncludeHidden ? 60001 : 60000);
                        } else {
                            activity.startActivityForResult(new Intent(Settings.ACTION_SETTINGS), showIncludeHidden ? 60003 : 60002);
                        }
                    } catch (Exception e) {
                        WpLogger.logWarning(TAG, "settings level to 1" + e);
                        // A failed launch only switches the level; the user must tap again to open
                        // general settings.
                        sSettingsLevel = 1;
                    }
                }
            });

            alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // For a critical update, both the Cancel button and cancelling the dialog lead
                    // to forceExit; for a normal update the dialog just closes.
                    if (isCritical) {
                        forceExit(activity);
                    }
                }
            });

            alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (isCritical) {
                        forceExit(activity);
                    }
                }
            });

            alert.show();
            return true;
        }
        return false;
    }

    /**
     * Shows nothing unless the context is an Activity that is not finishing or destroyed, since
     * the dialog is built on that Activity's context.
     */
    public static void showUpdateWarningDialog(Context context, int warningType) {

        WpLogger.logInfo(TAG, "Upgrade - showUpdateWarningDialog - start : " + warningType);

        if (!(context instanceof Activity)) {
            WpLogger.logInfo(TAG,"Upgrade - showUpdateWarningDialog - context is not Activity ");
            return;
        } else {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                WpLogger.logInfo(TAG,"Upgrade - showUpdateWarningDialog - context is Activity, But already finishing ");
                return;
            }
        }

        String messageBody = "";
        switch (warningType) {
            case SpayUpdateConstants.WARNING_DISK_SIZE:
                messageBody = context.getResources().getString(R.string.not_enough_memory_on_the_device);
                break;
            case SpayUpdateConstants.WARNING_LOW_BATTERY:
                messageBody = context.getResources().getString(R.string.update_cannot_be_proceeded_due_to_low_battery);
                break;
            case SpayUpdateConstants.WARNING_UPDATE_FAIL:
                messageBody = context.getResources().getString(R.string.failed_to_download_the_latest_version);
                break;
        }

        SDialog alert = new SDialog(new ContextThemeWrapper(context, R.style.Dialog));
        alert.setTitle(context.getResources().getString(R.string.update_failed));
        alert.setMessage(messageBody);
        alert.setNeutralButton(R.string.ok_dialog_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // OK and cancel log the same event per warning type on page 004: 0036 for disk,
                // 0038 for battery and 0037 for download failure. An unknown type logs nothing.
                switch (warningType) {
                    case SpayUpdateConstants.WARNING_DISK_SIZE:
                        sendBigDataLogForUpdateDialog("004", "0036");
                        break;
                    case SpayUpdateConstants.WARNING_LOW_BATTERY:
                        sendBigDataLogForUpdateDialog("004", "0038");
                        break;
                    case SpayUpdateConstants.WARNING_UPDATE_FAIL:
                        sendBigDataLogForUpdateDialog("004", "0037");
                        break;
                }
                dialog.dismiss();
            }
        });

        alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });

        alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                switch (warningType) {
                    case SpayUpdateConstants.WARNING_DISK_SIZE:
                        sendBigDataLogForUpdateDialog("004", "0036");
                        break;
                    case SpayUpdateConstants.WARNING_LOW_BATTERY:
                        sendBigDataLogForUpdateDialog("004", "0038");
                        break;
                    case SpayUpdateConstants.WARNING_UPDATE_FAIL:
                        sendBigDataLogForUpdateDialog("004", "0037");
                        break;
                }
                dialog.dismiss();
            }
        });

        // Touching outside cancels the dialog, which runs the cancel listener and its log event.
        alert.setCanceledOnTouchOutside(true);
        alert.setCancelable(true);
        alert.show();
    }
    /**
     * Forwards to SpayCommonUtils.logBigData with -1 and null for the remaining arguments.
     */
    public static void sendBigDataLogForUpdateDialog(String capturePage, String event) {
        SpayCommonUtils.logBigData(capturePage,event,-1,null);
    }
}
