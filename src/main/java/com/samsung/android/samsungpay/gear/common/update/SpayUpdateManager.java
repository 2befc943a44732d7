/*
 * Works out which updates exist for the phone companion app (CA) and the watch app (TPK on the
 * legacy plugin, WATER otherwise). It records the results in SharedPrefsManager and turns them
 * into a bit-flag update case that drives dialogs, notifications and downloads.
 * getAvailableUpdates first asks ProvAppServiceManager for the version table, then asks
 * AppStoreVersionManager about the store only for the apps the table marks as candidates.
 * checkUpdateCase reads the stored versions, and its result is cached in mUpdateCase until
 * saveVersionInfo resets it or the reported watch version changes. The one update dialog is kept
 * in the static mUpdateAlertDialog, guarded by LOCK1 and tied to its activity's hashCode, and
 * alarms through SpayUpdateReceiver repeat the check.
 */
package com.samsung.android.samsungpay.gear.common.update;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.StatFs;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.ArraySet;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.SpayUpdateReceiver;
import com.samsung.android.samsungpay.gear.common.network.CommonNetworkUtil;
import com.samsung.android.samsungpay.gear.common.provider.WearableProviderManager;
import com.samsung.android.samsungpay.gear.common.provisioning.ProvAppServiceManager;
import com.samsung.android.samsungpay.gear.common.update.autoupdate.AutoUpdate;
import com.samsung.android.samsungpay.gear.common.util.DebugUtil;
import com.samsung.android.samsungpay.gear.common.util.DeviceUtil;
import com.samsung.android.samsungpay.gear.common.util.FmmUtils;
import com.samsung.android.samsungpay.gear.common.util.PackageUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AccessTokenManager;
import unnamed.ActivityLogger;
import unnamed.ActivityUtil;
import unnamed.BtConnectionChecker;
import unnamed.FeatureFlags;
import unnamed.GearManagerChecker;
import unnamed.GearState;
import unnamed.NotificationHelper;
import unnamed.PropertyStore2;
import unnamed.SDialog;
import unnamed.SharedPrefsManager;
import unnamed.SpayCommonUtils;
import unnamed.WpLogger;

public class SpayUpdateManager extends SpayUpdateManagerBase {
    private static final String TAG = "SpayUpdateManager";
    /**
     * Set while getTizenOsCa's version request is in flight and cleared in both of its callbacks,
     * so repeated calls do not start overlapping checks.
     */
    private static boolean isCheckingUpdate;
    /**
     * Single unsupported-watch dialog; showCnTizenNotSupportDialog reuses the check on it so at
     * most one is showing at a time.
     */
    private static SDialog mNotSupportDialog;
    /**
     * 600000 ms is 10 minutes. runUpdateButtonAction compares it with the age of the CA AppInfo's
     * lastUpdateTime to decide whether the store data must be fetched again before downloading.
     */
    private static final Long DOWNLOAD_URI_EXPIRED_TIME = 600000L;
    /**
     * Listeners told the watch's latest and mandatory versions by saveVersionInfo; being a set,
     * registering the same listener twice keeps one entry.
     */
    private static final ArraySet<IGearVersionListener> gearVersionCheckingListeners = new ArraySet<>();

    /**
     * Chooses the watch app type from the active plugin, so the list is {CA, TPK} with the legacy
     * plugin and {CA, WATER} otherwise, then delegates to getAvailableUpdates.
     */
    public static void getGearPayAvailableUpdates(final ResultsListener resListener) {
        AppType[] appTypes;
        boolean isLegacyPluginActive = GearManagerChecker.isActivatedTizenOSPlugin();
        if(isLegacyPluginActive) {
            appTypes = new AppType[] { AppType.CA, AppType.TPK };
        } else {
            appTypes = new AppType[] { AppType.CA, AppType.WATER };
        }
        getAvailableUpdates(appTypes, resListener);
    }

    /**
     * Two-stage asynchronous check: the version table request decides which apps are candidates,
     * and only those are sent to the store query. resListener gets exactly one onSuccess or onFail
     * per call, from whichever stage ends the flow. An empty candidate list ends with
     * onSuccess(false, null) without a store query, so the store-availability flags in
     * SharedPrefsManager keep their previous values in that case.
     */
    public static void getAvailableUpdates(final AppType[] appTypes, final ResultsListener resListener) {
        WpLogger.logInfo(TAG, "called");
        ProvAppServiceManager provAppServiceManager = ProvAppServiceManager.getInstance();
        // Everything below runs in the version-table callback, so appTypes and resListener are
        // captured finals and the result arrives asynchronously.
        provAppServiceManager.requestVersionTable((isSuccess, error) -> {
            if (!isSuccess) {
                WpLogger.logDebug(TAG, "getAvailableUpdates - Failed to get version table");
                resListener.onFail("Failed to get version table - msg: " + error);
            } else {
                WpLogger.logInfo(TAG, "getAvailableUpdates - Get version table successfully");
                final List<AppStoreVersionManager.AppInfo> appList = new ArrayList<>();
                // An app type with no entry in the version table is skipped entirely, so it is
                // neither a candidate nor stored as the latest watch version.
                for (AppType appType : appTypes) {
                    ProvAppServiceManager.VersionInfo info = provAppServiceManager.getVersionInfo(appType);
                    if (info != null) {
                        AppStoreVersionManager.AppInfo appInfo = AppStoreVersionManager.getInstance().getAppInfo(appType);
                        // Refreshes the locally installed version so the comparisons below use
                        // current name and code values.
                        appInfo.refresh();
                        // check updates from version table
                        if (appType == AppType.CA && (isCnTizenWatch || DebugUtil.isTestUpdateMode() || PackageUtil.isLatestVersion(info.getVersion(), appInfo.getVersionName()))) {
                            appList.add(appInfo);
                        }
                        // Watch apps are compared by version name only, through
                        // PackageUtil.isLatestVersion.
                        if (appType == AppType.TPK || appType == AppType.WATER) {
                            if (PackageUtil.isLatestVersion(info.getVersion(), appInfo.getVersionName())) {
                                appList.add(appInfo);
                            }
                        } else {
                            // Reached only for CA, which is also added when its installed version
                            // code is lower than the table's, for example installed 300 against
                            // table 310.
                            if (appInfo.getVersionCode() < info.getVersionCode()) {
                                appList.add(appInfo);
                            }
                        }
                        // The table's watch version is saved as the latest known watch version
                        // whether or not it became a candidate.
                        if (appType == AppType.TPK || appType == AppType.WATER) {
                            SharedPrefsManager.getInstance().setLatestGearFromAppstore(info.getVersion());
                        }
                    }
                }

                // Builds an array of the candidates' app types for the store query, in the order
                // they were added to appList.
                if (!appList.isEmpty()) {
                    AppType[] appTypesFound = new AppType[appList.size()];
                    int idx = 0;
                    for (AppStoreVersionManager.AppInfo appInfo : appList) {
                        appTypesFound[idx++] = appInfo.getAppType();
                    }
                    WpLogger.logInfo(TAG, "getAvailableUpdates - Check app store version");
                    // The store callback records availability for every requested type, not only
                    // for the candidates, so a type that was not queried gets whatever hasUpdate
                    // its AppInfo currently reports.
                    AppStoreVersionManager.getInstance().getLatestVersion(appTypesFound, new AppStoreVersionManager.ResultsListener() {
                        @Override
                        public void onSuccess(boolean hasUpdate, AppStoreVersionManager.AppInfo[] appInfoArray) {

                            StringBuilder updateSb = new StringBuilder("getAvailableUpdates");
                            // TPK and WATER share the one TPK flag, which checkUpdateCase later
                            // reads as the watch store availability.
                            for (AppType type : appTypes) {
                                AppStoreVersionManager.AppInfo newAppInfo = AppStoreVersionManager.getInstance().getAppInfo(type);
                                if (type == AppType.CA) {
                                    updateSb.append(" - CA update in store: ").append(newAppInfo.hasUpdate());
                                    SharedPrefsManager.getInstance().setCaUpdateStoreAvailable(newAppInfo.hasUpdate());
                                } else if (type == AppType.TPK || type == AppType.WATER) {
                                    updateSb.append(" - TPK update in store: ").append(newAppInfo.hasUpdate());
                                    SharedPrefsManager.getInstance().setTpkUpdateStoreAvailable(newAppInfo.hasUpdate());
                                }
                            }

                            WpLogger.logInfo(TAG, updateSb.toString());

                            // With no store update, the China Tizen case hands back the CA AppInfo
                            // when its store version code is 0; getTizenOsCa reads exactly that
                            // array element to show the unsupported-watch dialog.
                            if (!hasUpdate) {
                                WpLogger.logInfo(TAG, "getAvailableUpdates - No update found");
                                if (isCnTizenWatch) {
                                    WpLogger.logInfo(TAG, "getAvailableUpdates - cn tizen watch check appInfo");
                                    AppStoreVersionManager.AppInfo appInfo = AppStoreVersionManager.getInstance().getAppInfo(AppType.CA);
                                    if (appInfo.getStoreVersionCode() == 0) {
                                        WpLogger.logInfo(TAG, "getAvailableUpdates tizen watch getStoreVersionCode 0");
                                        resListener.onSuccess(false, new AppStoreVersionManager.AppInfo[] {appInfo});
                                        return;
                                    }
                                }
                                resListener.onSuccess(false, null);
                            } else {
                                WpLogger.logInfo(TAG, "getAvailableUpdates - Found updates. Size: " + appInfoArray.length);
                                resListener.onSuccess(true, appInfoArray);
                            }
                        }

                        @Override
                        public void onFail(String errorMessage) {
                            WpLogger.logDebug(TAG, "getAvailableUpdates - "+ errorMessage);
                            resListener.onFail(errorMessage);
                        }
                    });
                } else {
                    // No candidate at all: reported as success with no update and a null array, so
                    // callers must check for null before indexing.
                    WpLogger.logInfo(TAG, "getAvailableUpdates - No update found in version table");
                    resListener.onSuccess(false, null);
                }
            }
        });
    }

    /**
     * Starts the watch update first and the CA update second, then ends the app. The watch AppInfo
     * is WATER unless the legacy Tizen plugin is active. With push mode the phone downloads the
     * package itself; otherwise it only sends an install intent to the watch.
     */
    public static void downloadAndUpdate(Context context, boolean isUpdatePhoneApk, boolean isUpdateTpk) {
        // Records the time of this attempt before any branch runs, so it is written even when both
        // flags are false.
        SharedPrefsManager.getInstance().setFirstApkUpdateAttemptTime();
        AppStoreVersionManager.AppInfo appInfo = AppStoreVersionManager.getInstance().getAppInfo(AppType.TPK);
        if (!GearManagerChecker.isActivatedTizenOSPlugin()) {
            appInfo = AppStoreVersionManager.getInstance().getAppInfo(AppType.WATER);
        }
        if (isUpdateTpk) {
            if (isPushTpkUpdate()) {
                WpLogger.logWarning(TAG, "[DOWNLOAD-INSTALL] CA download TPK and send to Gear");
                DownloadAndInstallServiceHelper.startDownload(context, appInfo);
            } else {
                WpLogger.logWarning(TAG, "[DOWNLOAD-INSTALL] CA send message to gear to update TPK");
                if (!GearManagerChecker.isActivatedTizenOSPlugin()) {
                    DownloadAndInstallServiceHelper.sendInstallWaterIntent(context, appInfo);
                } else {
                    DownloadAndInstallServiceHelper.sendInstallTpkIntent(context, appInfo);
                }
            }
        }

        // The CA download is left to checkAndDownloadCAUpdate.
        if (isUpdatePhoneApk) {
            checkAndDownloadCAUpdate(context);
        }

        // close the app shortly after the update has been started
        Timer timer = new Timer();
        // Fires once after 1500 ms; the task cancels both itself and its Timer so the timer thread
        // stops, then forceExit closes the app whatever the download state is.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                cancel();
                forceExit(context);
            }
        }, 1500);

    }

    /**
     * Returns a bit mask: 1 CA critical, 2 watch critical, 4 CA normal, 8 watch normal, 0x10 CA
     * hidden normal, 0x20 watch hidden normal. Each app contributes at most one of its three bits.
     * For example a CA target newer than the current version with no mandatory flag and no "later"
     * record gives 4, and a mandatory watch version newer than the current one adds 2, giving 6.
     */
    public static int checkUpdateCase() {
        String gearAppVersionFromTpk = GearState.getGearVersion();

        // The cached case is reused only while it is non-negative and the watch version string is
        // unchanged; saveVersionInfo sets it to -1 to force a fresh computation.
        if (mUpdateCase >= 0 && TextUtils.equals(gearAppVersionFromTpk, mCachedGearAppVersion)) {
            return mUpdateCase;
        }

        int updateCase = 0;

        // The raw watch version, possibly null or empty, is cached before any fallback or
        // formatting, so the comparison above uses the same form.
        mCachedGearAppVersion = gearAppVersionFromTpk;

        SharedPrefsManager spm = SharedPrefsManager.getInstance();
        String caVersionCurr = DeviceUtil.getPackageId();
        String caVersionLastMand = spm.getLastMandatoryVersion();
        String caVersionUpdate = spm.getLastVersion(); // N stands for target

        String watchVersionLastMand = spm.getLastGearMandatoryVersion();
        String watchVersionNext = spm.getLastGearVersion();
        // C stands for current
        String watchVersionCurr = TextUtils.isEmpty(gearAppVersionFromTpk) ?
                    spm.getCurrGearVersion() : gearAppVersionFromTpk;

        // A digits-only version from the watch is converted with PackageUtil.formatPackageVersion
        // before any comparison.
        if (!TextUtils.isEmpty(watchVersionCurr) && TextUtils.isDigitsOnly(watchVersionCurr)) {
            watchVersionCurr = PackageUtil.formatPackageVersion(watchVersionCurr);
        }

        // When neither the watch nor the prefs supply a version, 9999.0.0 is used as the current
        // watch version, so the watch comparisons run against a fixed value instead of an empty
        // string.
        if (TextUtils.isEmpty(watchVersionCurr)) {
            WpLogger.logWarning(TAG, "gear version is not synced");
            watchVersionCurr = "9999.0.0"; // gear app version is not synced
        }

        WpLogger.logInfo(TAG, "Upgrade - CaUpdateStoreAvailable: " + spm.getCaUpdateStoreAvailable());
        WpLogger.logInfo(TAG, "Upgrade - TpkUpdateStoreAvailable: " + spm.getTpkUpdateStoreAvailable());

        // first check update available value
        if (spm.getCaUpdateStoreAvailable()) {
            // The CA bits are computed only when the last store query reported a CA update. The
            // mandatory version is tested before the target version, so a critical result is never
            // replaced by a normal one.
            if (PackageUtil.isLatestVersion(caVersionLastMand, caVersionCurr)) {
                // check last mandatory version first
                updateCase |= 1; // phone apk critical
            } else if (PackageUtil.isLatestVersion(caVersionUpdate, caVersionCurr)) {
                // A target newer than the current version becomes critical when the version table
                // marked the CA as mandatory.
                if (spm.isCAMandatory()) {
                    updateCase |= 1; // phone apk critical
                } else {
                    // The "update later" button stores this value. When it is non-empty and
                    // isLatestVersion does not hold for the target against it, the update is
                    // demoted to hidden normal (0x10); an empty value always gives normal (4).
                    String lastCheckCaVersion = spm.getLastCheckVersion();
                    if (!lastCheckCaVersion.isEmpty() && !PackageUtil.isLatestVersion(caVersionUpdate, lastCheckCaVersion)) {
                        updateCase |= 0x10; // phone apk hidden normal
                    } else {
                        updateCase |= 4; // phone apk normal
                    }
                }
            }
        }
        // The watch side mirrors the CA logic but has no mandatory flag; only the mandatory
        // version comparison can make it critical.
        if (spm.getTpkUpdateStoreAvailable()) {
            if (PackageUtil.isLatestVersion(watchVersionLastMand, watchVersionCurr)) {
                updateCase |= 2; // gear tpk critical
            } else if (PackageUtil.isLatestVersion(watchVersionNext, watchVersionCurr)) {
                // The watch's "later" record is written by the dialog's neutral button and demotes
                // the update to hidden normal (0x20) in the same way.
                String lastCheckGearVersion = spm.getLastCheckGearVersion();
                if (!lastCheckGearVersion.isEmpty() && !PackageUtil.isLatestVersion(watchVersionNext, lastCheckGearVersion)) {
                    updateCase |= 0x20; // gear tpk hidden normal
                } else {
                    updateCase |= 8; // gear tpk normal
                }
            }
        }

        WpLogger.logInfo(TAG, "Upgrade - Watch C, M, N = " + watchVersionCurr + ", " + watchVersionLastMand + ", " + watchVersionNext);
        WpLogger.logInfo(TAG, "Upgrade - CA C, M, N = " + caVersionCurr + ", " + caVersionLastMand + ", " + caVersionUpdate);
        WpLogger.logInfo(TAG, "Upgrade - Update case = " + updateCase);

        // Stored so later calls with the same watch version skip the preference reads and
        // comparisons.
        mUpdateCase = updateCase;
        return updateCase;
    }

    /**
     * Maps the bit mask to one app's type with priority CRITICAL, then NORMAL, then NORMAL_HIDDEN.
     * TPK and WATER read the same watch bits. Example: a case of 0x12 gives NORMAL_HIDDEN for CA
     * and CRITICAL for either watch type.
     */
    public static UpdateType getUpdateType(AppType appType) {

        int updateCase = checkUpdateCase();

        WpLogger.logInfo(TAG, "updateCase is : "+ updateCase);

        // Any app type other than CA, TPK or WATER falls through to NO_UPDATE after a log line.
        if (appType == AppType.CA) {
            if (hasPhoneApkCriticalUpdate(updateCase)) {
                return UpdateType.CRITICAL;
            } else if (hasPhoneApkNormalUpdate(updateCase)) {
                return UpdateType.NORMAL;
            } else if (hasPhoneApkHiddenUpdate(updateCase)) {
                return UpdateType.NORMAL_HIDDEN;
            } else {
                return UpdateType.NO_UPDATE;
            }
        } else if (appType == AppType.TPK || appType == AppType.WATER) {
            if (hasGearTpkCriticalUpdate(updateCase)) {
                return UpdateType.CRITICAL;
            } else if (hasGearTpkNormalUpdate(updateCase)) {
                return UpdateType.NORMAL;
            } else if (hasGearTpkHiddenUpdate(updateCase)) {
                return UpdateType.NORMAL_HIDDEN;
            } else {
                return UpdateType.NO_UPDATE;
            }
        } else {
            WpLogger.logInfo(TAG, "getUpdateType - appType " + appType + " is not supported");
            return UpdateType.NO_UPDATE;
        }
    }

    /**
     * Mask 3 covers bits 1 and 2, so a case of 6 gives true through the watch-critical bit, while
     * 0x3C gives false.
     */
    public static boolean forceUpdateAvailable() {
        // phone apk critical or gear tpk critical
        boolean isForceUpdate = (checkUpdateCase() & 3) != 0;
        WpLogger.logVerbose(TAG, "Upgrade - forceUpdateAvailable - result : " + isForceUpdate);
        return isForceUpdate;
    }

    /**
     * Hidden updates count here, since only NO_UPDATE is excluded; a case of 0x10 alone returns
     * true.
     */
    public static boolean updateOrgAvailable() {
        UpdateType tempUpdatePhoneApkType = getUpdateType(AppType.CA);
        UpdateType tempUpdateGearApkType = getUpdateType(AppType.TPK);

        boolean isLegacyPluginActive = GearManagerChecker.isActivatedTizenOSPlugin();
        if(!isLegacyPluginActive) {
            tempUpdateGearApkType = getUpdateType(AppType.WATER);
        }

        WpLogger.logVerbose(TAG, "Upgrade - updateOrgAvailable - CAResult : " + tempUpdatePhoneApkType + " - PAResult : " + tempUpdateGearApkType);
        boolean isUpdateOrg = tempUpdatePhoneApkType != UpdateType.NO_UPDATE || tempUpdateGearApkType != UpdateType.NO_UPDATE;
        WpLogger.logVerbose(TAG, "Upgrade - updateOrgAvailable - result : " + isUpdateOrg);
        return isUpdateOrg;
    }

    public static boolean isCaAndTpkHasDiffRevision() {

        boolean ret = false;
        String caPkgID = DeviceUtil.getPackageId();
        String tpkVersion = GearState.getGearVersion();

        if (!TextUtils.isEmpty(tpkVersion) && tpkVersion.length() > 2 && caPkgID.length() > 2) {
            if (!TextUtils.equals(tpkVersion.substring(tpkVersion.length() - 2), caPkgID.substring(caPkgID.length() - 2))) {
                ret = true; // makes the update critical
            }
        }
        return ret;
    }

    /**
     * Reads the last two characters of the watch version as a number and returns true when it is
     * below 3. For "1.0.02" the revision is 2, so the result is true, and "1.0.15" gives false. A
     * null, short or non-numeric version leaves the revision at 0 and also returns true.
     */
    public static boolean isStubVersionTpk() {
        boolean ret = false;
        int tpkRevision = 0;
        String tpkVersion = GearState.getGearVersion();
        if (tpkVersion != null && tpkVersion.length() > 2) {
            try {
                tpkRevision = Integer.parseInt(tpkVersion.substring(tpkVersion.length() - 2));
            } catch (NumberFormatException e) {
                WpLogger.logDebug(TAG, e.toString());
            }
        }
        if (tpkRevision < 3) {
            ret = true;
        }

        return ret;
    }


    /**
     * Returns true only when an active dialog belongs to this same activity, tracked by its
     * hashCode. A dialog owned by another activity is dismissed and false is returned, so the
     * caller can build a new one for this activity. Holding LOCK1 here is reentrant when
     * showUpdateDialogIfNecessary already holds it.
     */
    public static boolean isUpdateDialogShowing(Activity activity) {
        synchronized (LOCK1) {
            if (mUpdateAlertDialog != null && mUpdateAlertDialog.isActive()) {
                int activityHashInit = activity.hashCode();
                // mUpdateDlgOwner is set from the activity's hashCode when createUpdateDialog
                // shows a dialog.
                if (activityHashInit != SpayUpdateManagerBase.mUpdateDlgOwner) {
                    WpLogger.logInfo(TAG, "Upgrade - activity changed~~");
                    mUpdateAlertDialog.dismiss();
                } else {
                    WpLogger.logInfo(TAG, "Upgrade - showUpdateDialogIfNecessary " +
                            "mUpdateAlertDialog already showing so just return");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Convenience form that drops the boolean result and passes no button callback.
     */
    public static void showUpdateDialogIfNecessary(Activity activity, boolean isUserMenuClick) {
        showUpdateDialogIfNecessary(activity, isUserMenuClick, null);
    }

    /**
     * Returns true only when a dialog was created. isUserMenuClick lets hidden-normal and
     * non-mandatory updates through, while an automatic call shows only critical or mandatory
     * ones. All the checks and the dialog creation run under LOCK1, so two activities cannot
     * create dialogs at the same time.
     */
    public static boolean showUpdateDialogIfNecessary(Activity activity, boolean isUserMenuClick,
                                             ButtonEventCallback callback) {
        // A China Tizen device that is Wear OS only never gets this dialog.
        if (WearableProviderManager.getInstance().isChinaTizenDevice() && WearableProviderManager.getInstance().isWearOsOnly()) {
            WpLogger.logInfo(TAG, "tizen watch EOS");
            return false;
        }

        WpLogger.logInfo(TAG, "Upgrade - showUpdateDialogIfNecessary - includeHidden: " + isUserMenuClick);

        synchronized (LOCK1) {
            // A null activity or one that is finishing or destroyed cannot host the dialog.
            if (checkActivityNullOrDestroyed(activity)) return false;

            // Re-arms or cancels the repeating version-check alarm on every attempt, before any
            // later check can return early.
            checkVersionEvery24H(activity);

            // When the same activity already shows the dialog, it is kept and no second dialog is
            // created.
            if (isUpdateDialogShowing(activity)) {
                return false;
            }

            // While DownloadPreferences reports an update in progress, no dialog is shown.
            if (isUpdating()) return false;

            UpdateType updateCase = getUpdateType(AppType.CA);
            UpdateType tempUpdateGearApkType = getUpdateType(AppType.TPK);
            boolean isLegacyPluginActive = GearManagerChecker.isActivatedTizenOSPlugin();
            if(!isLegacyPluginActive) {
                tempUpdateGearApkType = getUpdateType(AppType.WATER);
            } else if (FeatureFlags.isEnabled("FEATURE_SUPPORT_ONLY_WEAR_OS")) {
                WpLogger.logVerbose(TAG,"original value, mCaUpdateType = "+ updateCase);
                updateCase = UpdateType.CRITICAL;
            }

            WpLogger.logInfo(TAG, "Upgrade - showUpdateDialogIfNecessary - CA Update Type: " + updateCase);
            WpLogger.logInfo(TAG, "Upgrade - showUpdateDialogIfNecessary - Watch Update Type: " + tempUpdateGearApkType);

            // Nothing to offer for either app, so no dialog is shown.
            if (updateCase == UpdateType.NO_UPDATE && tempUpdateGearApkType == UpdateType.NO_UPDATE) {
                WpLogger.logInfo(TAG, "Upgrade - showUpdateDialogIfNecessary - No app has update");
                return false;
            }

            // handle cases where CA and Watch have different revisions
            boolean caAndTpkHasDiffRevision = isCaAndTpkHasDiffRevision();
            if(caAndTpkHasDiffRevision){
                WpLogger.logInfo(TAG, "Upgrade - CA and TPK has different revision => update is mandatory and critical");
            }

            // a critical watch update is shown as normal while the watch is not connected
            if(!WearableProviderManager.getInstance().isConnected() && tempUpdateGearApkType == UpdateType.CRITICAL){
                // A critical watch update is downgraded only when the watch is disconnected; a
                // revision mismatch or a critical CA can still make the dialog critical.
                tempUpdateGearApkType = UpdateType.NORMAL;
            }

            // critical if the revisions differ or either of updateCase or tempUpdateGearApkType is critical
            boolean isCritical = caAndTpkHasDiffRevision || updateCase == UpdateType.CRITICAL || tempUpdateGearApkType == UpdateType.CRITICAL;

            WpLogger.logInfo(TAG, "Upgrade - is critical update: " + isCritical);

            // Non-critical automatic calls need at least one visible update and at least one app
            // whose popup isUpdatePopupMandatory accepts. Both watch types are tested with the
            // same watch update type.
            if (!isCritical && !isUserMenuClick) {
                // do not show popup dialog when there is only hidden normal update
                boolean isCAOnlyHidden = updateCase == UpdateType.NO_UPDATE || updateCase == UpdateType.NORMAL_HIDDEN;
                boolean isTPKOnlyHidden = tempUpdateGearApkType == UpdateType.NO_UPDATE || tempUpdateGearApkType == UpdateType.NORMAL_HIDDEN;

                if(isCAOnlyHidden && isTPKOnlyHidden) {
                    WpLogger.logInfo(TAG, "Upgrade - showUpdateDialogIfNecessary - No need to show popup");
                    return false;
                }
                // check mandatory update
                if (!isUpdatePopupMandatory(AppType.CA, updateCase) &&
                        !isUpdatePopupMandatory(AppType.TPK, tempUpdateGearApkType) &&
                        !isUpdatePopupMandatory(AppType.WATER, tempUpdateGearApkType)) {
                    WpLogger.logInfo(TAG, "Upgrade - showUpdateDialogIfNecessary - update popup is not mandatory");
                    return false;
                }
            }

            WpLogger.logInfo(TAG, "Upgrade - showUpdateDialogIfNecessary - start ");
            // Reached for critical updates and for user-initiated checks regardless of hidden
            // status.
            createUpdateDialog(activity, isCritical, tempUpdateGearApkType, updateCase, callback);
        }
        return true;
    }

    /**
     * Returns true when the dialog cannot be hosted: a null activity, or one that is destroyed or
     * finishing.
     */
    private static boolean checkActivityNullOrDestroyed(Activity activity) {
        if (activity == null) {
            WpLogger.logInfo(TAG, "Upgrade - showUpdateDialogIfNecessary - context is not Activity ");
            return true;
        } else if (activity.isDestroyed() || activity.isFinishing()) {
            WpLogger.logInfo(TAG,
                    "Upgrade - showUpdateDialogIfNecessary - context is Activity, But already finishing ");
            return true;
        }
        return false;
    }

    /**
     * Builds and shows the update dialog. A critical dialog's secondary button reads "close" and
     * exits the app; otherwise it reads "update later" and records the skipped versions. The
     * secondary button, the back key and cancel all branch on mButtonTextRes, so they share one
     * critical/optional switch. The dialog is stored in mUpdateAlertDialog with the activity's
     * hashCode as owner.
     */
    private static void createUpdateDialog(Activity activity, boolean isCritical, UpdateType tempUpdateGearApkType,
                                   UpdateType updateCase, ButtonEventCallback callback){
        int alertDialogText;
        int alertDialogTitle = R.string.DREAM_SPAY_PHEADER_UPDATE_PS_Q;
        int mButtonTextRes;
        String appEntryVersion = ProvAppServiceManager.getInstance().getVersionInfo(AppType.CA).getDisplayVersion();
        // In China Tizen mode the CA line shows a fixed string resource instead of the table's
        // display version.
        if (isCnTizenWatch){
            appEntryVersion = activity.getString(R.string.update_tizen_os_ca);
        }

        // The watch display version comes from WATER unless the legacy Tizen plugin is active.
        String tizenWatchEntryVersion = ProvAppServiceManager.getInstance().getVersionInfo(AppType.TPK).getDisplayVersion();
        if(!GearManagerChecker.isActivatedTizenOSPlugin())
            tizenWatchEntryVersion = ProvAppServiceManager.getInstance().getVersionInfo(AppType.WATER).getDisplayVersion();
        SpannableStringBuilder longString = new SpannableStringBuilder();
        // Critical text takes no argument; the optional text is formatted with the app name.
        if (isCritical) {
            alertDialogText = R.string.WDS_SPAYG_BODY_SAMSUNG_PAY_NEEDS_TO_BE_UPDATED_TO_THE_LATEST_VERSION_TO_CONTINUE;
            String criticalMessage = activity.getResources().getString(alertDialogText);
            longString.append(criticalMessage);
            mButtonTextRes = R.string.close;
        } else {
            String appName = activity.getResources().getString(R.string.app_name);
            alertDialogText = R.string.update_needed_optional;
            longString.append(activity.getResources().getString(alertDialogText, appName));
            mButtonTextRes = R.string.update_later;
        }
        // The body text is 16dp, because the size span's second argument marks the size as
        // device-independent pixels; it covers only what has been appended so far.
        longString.setSpan(new AbsoluteSizeSpan(16, true), 0, longString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // add new lines
        String title = activity.getResources().getString(R.string.DREAM_SPAY_BODY_WHATS_NEW_M_DETAILS);
        // Two newlines separate the body from the "what's new" heading, which gets its own style,
        // 18dp size and title colour over exactly the title's characters.
        longString.append("\n").append("\n");
        int start = longString.length();
        longString.append(title).append("\n");
        longString.setSpan(new StyleSpan(Typeface.NORMAL), start, start+title.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        longString.setSpan(new AbsoluteSizeSpan(18, true), start, start+title.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        longString.setSpan(new ForegroundColorSpan(activity.getColor(R.color.winset_dialog_title_text_color)), start, start+title.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        longString.append("\n");

        // add version texts
        int start2 = longString.length();
        // Version lines follow, one per app with an update, all sharing one colour and a 17dp size
        // from start2 to the end.
        if (tempUpdateGearApkType != UpdateType.NO_UPDATE) {
            String tpkText = tizenWatchEntryVersion;
            longString.append(tpkText).append("\n");
        }
        // The CA line is skipped when the watch also has an update and the two display versions
        // are equal, so one version string is not printed twice.
        if (updateCase != UpdateType.NO_UPDATE && (tempUpdateGearApkType == UpdateType.NO_UPDATE || !appEntryVersion.equals(tizenWatchEntryVersion))) {
            String caText = appEntryVersion;
            longString.append(caText).append("\n");
        }
        longString.setSpan(new ForegroundColorSpan(activity.getColor(R.color.spay_oobe_update_dialog_second_body_text_color)), start2, longString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        longString.setSpan(new AbsoluteSizeSpan(17, true), start2, longString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // Wrapping the activity in a ContextThemeWrapper applies the dialog style;
        // dismissUpdateDialog later unwraps this same wrapper to reach the activity.
        SDialog tmpUpdateAlertDialog = new SDialog(new ContextThemeWrapper(activity, R.style.Dialog));
        tmpUpdateAlertDialog.setTitle(activity.getResources().getString(alertDialogTitle
                , activity.getResources().getString(R.string.app_name)));
        tmpUpdateAlertDialog.setMessage(longString);
        // The positive button does all its work in runUpdateButtonAction, which also dismisses
        // this dialog.
        tmpUpdateAlertDialog.setPositiveButton(R.string.update_dialog_button
                , (dialogInterface, which) -> runUpdateButtonAction(mButtonTextRes, activity, isCritical,
                        tempUpdateGearApkType, updateCase, tmpUpdateAlertDialog, dialogInterface, which));
        // The log code depends on whether the button reads "update later" or "close".
        tmpUpdateAlertDialog.setNeutralButton(mButtonTextRes,
                (dialog,which)->{
                    sendBigDataLogForUpdateDialog("004",
                            mButtonTextRes == R.string.update_later ? "0034" : "0032");
                    tmpUpdateAlertDialog.dismiss();
                    // "Update later" stores a last-check marker for each app that had an update;
                    // checkUpdateCase reads these and can demote that update to hidden normal.
                    // "Close" exits the app.
                    if (mButtonTextRes == R.string.update_later) {
                        if (updateCase != UpdateType.NO_UPDATE) {
                            //Save last time which click update later
                            SharedPrefsManager.getInstance().setLastCheckVersion();
                        }
                        if (tempUpdateGearApkType != UpdateType.NO_UPDATE) {
                            SharedPrefsManager.getInstance().setLastCheckGearVersion();
                        }
                        if (callback != null) callback.laterButtonClicked();
                    } else {
                        forceExit(activity);
                    }
                });

        // Back behaves like the secondary button but records neither a log code nor the last-check
        // versions; returning true consumes the key.
        tmpUpdateAlertDialog.setOnKeyListener((dialog, i, keyEvent) -> {
            if (i == KeyEvent.KEYCODE_BACK) {
                tmpUpdateAlertDialog.dismiss();
                if(mButtonTextRes == R.string.update_later){
                    WpLogger.logInfo(TAG, "update later selected 1");
                    if (callback != null) callback.laterButtonClicked();
                } else {
                    forceExit(activity);
                }
                return true;
            }
            return false;
        });

        //Alert dialog cancel click listener
        tmpUpdateAlertDialog.setOnCancelListener(
                (dialog)->{
                    // Cancel, enabled by setCancelable(true) below, logs like the secondary button
                    // but does not store the last-check versions.
                    sendBigDataLogForUpdateDialog("004",
                            mButtonTextRes == R.string.update_later ? "0034" : "0032");
                    tmpUpdateAlertDialog.dismiss();
                    if(mButtonTextRes == R.string.update_later) {
                        WpLogger.logInfo(TAG, "update later selected 2");
                        if (callback != null) callback.laterButtonClicked();
                    } else {
                        forceExit(activity);
                    }
                });
        // Every way the dialog closes clears the shared reference under LOCK1, so
        // isUpdateDialogShowing and dismissUpdateDialog stop seeing it.
        tmpUpdateAlertDialog.setOnDismissListener( (dialog)-> {
            synchronized (LOCK1) {
                mUpdateAlertDialog = null;
            }
        });
        // Outside taps are ignored, while back and cancel still reach the handlers above.
        tmpUpdateAlertDialog.setCanceledOnTouchOutside(false);
        tmpUpdateAlertDialog.setCancelable(true);
        tmpUpdateAlertDialog.showIn(activity);
        tmpUpdateAlertDialog.show();
        // The reference and owner are set after show(); when called from
        // showUpdateDialogIfNecessary this runs while LOCK1 is still held.
        mUpdateAlertDialog = tmpUpdateAlertDialog;
        SpayUpdateManagerBase.mUpdateDlgOwner = activity.hashCode();
    }

    /**
     * Posts to the UI thread and returns at once when the activity is not valid. The OK button
     * finishes the activity, and the dialog cannot be cancelled or dismissed by outside taps.
     */
    private static void showCnTizenNotSupportDialog(Activity activity) {
        // for CN tizen watch not supported
        WpLogger.logVerbose(TAG, "showCnTizenNotSupportDialog");
        if (!ActivityUtil.isActivityValid(activity)) {
            return;
        }
        activity.runOnUiThread(
                () -> {
                    // Checked on the UI thread so two posted requests cannot both create a dialog.
                    if (mNotSupportDialog != null && mNotSupportDialog.isShowing()) {
                        WpLogger.logVerbose(TAG, "mNotSupportDialog is showing!");
                        return;
                    }
                    mNotSupportDialog = new SDialog(activity);
                    mNotSupportDialog.setMessageRes(R.string.error_unsupported_watch)
                            .setCancelable(false)
                            .setPositiveButton(R.string.ok_dialog_button, (dlg,which)->{
                                activity.finish();
                            })
                            .setCanceledOnTouchOutside(false)
                            .setCancelable(false)
                            .show();
                }
        );
    }

    /**
     * CA update check for the China Tizen watch flow. It returns early for Wear OS-only devices or
     * an active legacy plugin (showing the unsupported dialog), while a check is running, while an
     * update dialog is active in this mode, or in test mode without access tokens. An update opens
     * the dialog as a user request, and a CA store version code of 0 shows the unsupported dialog.
     */
    public static void getTizenOsCa(Activity activity) {

        if(WearableProviderManager.getInstance().isWearOsOnly() ||
                WearableProviderManager.getInstance().isLegacyPluginActive()) {
            WpLogger.logInfo(TAG, "tizen watch EOS or not supported tizen plugin");
            showCnTizenNotSupportDialog(activity);
            return;
        }
        if (isCheckingUpdate) {
            //In checking, return
            return;
        }
        // isCnTizenWatch is tested last, so on the first call an active dialog from another flow
        // does not stop the check.
        if (mUpdateAlertDialog != null && mUpdateAlertDialog.isActive() && isCnTizenWatch) {
            // update dialog already showing
            return;
        }

        // In test-update mode, a missing token list stops the check before any request is sent.
        if (DebugUtil.isTestUpdateMode() && AccessTokenManager.getInstance().getTokens().isEmpty()) {
            WpLogger.logVerbose(TAG, "QA && no SA token, return");
            return;
        }

        WpLogger.logVerbose(TAG, "Find Tizen OS Watch, getTizenOsCa()");
        // Set before the request so getAvailableUpdates adds the CA unconditionally and the dialog
        // uses the fixed CA label.
        isCnTizenWatch = true;

        isCheckingUpdate = true;

        // Only the CA is requested, so appInfoArray in the callback refers to the CA.
        getAvailableUpdates(new AppType[]{AppType.CA}, new ResultsListener() {
            @Override
            public void onFail(String errorMessage) {
                WpLogger.logVerbose(TAG, "getAppVersionCheck, onFail");
                // Cleared first in both callbacks so a later call can retry even when the activity
                // has gone away.
                isCheckingUpdate = false;
                if (!ActivityUtil.isActivityValid(activity)) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        SDialog errDialog = new SDialog(activity);
                        errDialog.setTitleRes(R.string.CONNECTION_ERROR_TITLE)
                                .setMessageRes(R.string.CONNECTION_ERROR_MSG)
                                .setCancelable(false)
                                .setPositiveButton(R.string.ok_dialog_button, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        activity.finish();
                                    }
                                })
                                .setCanceledOnTouchOutside(false)
                                .setCancelable(false)
                                .show();
                    }
                });
            }

            @Override
            public void onSuccess(boolean hasUpdate, AppStoreVersionManager.AppInfo[] appInfoArray) {
                WpLogger.logVerbose(TAG, "getAppVersionCheck, onSuccess");
                isCheckingUpdate = false;
                // Passing true as isUserMenuClick lets even hidden or non-mandatory updates open
                // the dialog.
                if (hasUpdate) {
                    showUpdateDialogIfNecessary(activity, true);
                } else {
                    WpLogger.logVerbose(TAG, "getAppVersionCheck, no appInfo update.");
                    // getAvailableUpdates supplies a one-element array only for the China Tizen
                    // case with store version code 0; otherwise the array is null and nothing is
                    // shown.
                    if(appInfoArray != null && appInfoArray[0] != null && appInfoArray[0].getStoreVersionCode() == 0) {
                        showCnTizenNotSupportDialog(activity);
                    }
                }
            }
        });
    }

    /**
     * Set to true by getTizenOsCa; while true, getAvailableUpdates always offers the CA and
     * createUpdateDialog uses the fixed CA label.
     */
    private static boolean isCnTizenWatch = false;

    /**
     * Asks the store about the watch app directly, skipping the version table. On an update it
     * stores the store version as the latest watch version and sends the install intent matching
     * the active plugin; failures are only logged.
     */
    public static void checkUpdateTpkWithoutVersionTable(final Context context) {
        WpLogger.logInfo(TAG, "called");

        AppType appType = GearManagerChecker.isActivatedTizenOSPlugin() ? AppType.TPK : AppType.WATER;
        AppStoreVersionManager.getInstance().getLatestVersion(
                appType,
                new AppStoreVersionManager.ResultListener() {
                    @Override
                    public void onSuccess(boolean hasUpdate, AppStoreVersionManager.AppInfo info) {
                        if (hasUpdate) {
                            SharedPrefsManager.getInstance().setLastGearVersion(info.getStoreVersionName());
                            // The mandatory watch version is set to "0.0.0", so checkUpdateCase's
                            // mandatory comparison for the watch runs against that value.
                            SharedPrefsManager.getInstance().setLastGearMandatoryVersion("0.0.0");
                            WpLogger.logWarning(TAG, "checkUpdateTpkWithoutVersionTable - CA send message to gear to update TPK");
                            if (!GearManagerChecker.isActivatedTizenOSPlugin()) {
                                DownloadAndInstallServiceHelper.sendInstallWaterIntent(context, info);
                            } else {
                                DownloadAndInstallServiceHelper.sendInstallTpkIntent(context, info);
                            }
                        } else {
                            WpLogger.logInfo(TAG, "checkUpdateTpkWithoutVersionTable - Tpk has no update");
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        WpLogger.logDebug(TAG, "checkUpdateTpkWithoutVersionTable - error: " + msg);
                    }
                }
        );
    }

    /**
     * Sets a repeating version check alarm (every 23 hours) while auto update is on,
     * otherwise cancels an existing one.
     */
    public static void checkVersionEvery24H(Context context) {
        // Both the lookup and the scheduling use request code 0 with the same intent, so they
        // refer to one PendingIntent identity.
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, SpayUpdateReceiver.class);
        intent.setAction("com.samsung.android.samsungpay.gear.Update.SET_24_VERSION_CHECK_NOTIFICATION");
        // FLAG_NO_CREATE returns null instead of creating one, so this only tells whether the
        // alarm's PendingIntent already exists.
        boolean alarmSet = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) != null;
        WpLogger.logInfo(TAG, "checkVersionEvery24H : " + alarmSet);
        // A setting of 0 or a Play Store installation turns the alarm off; any other setting keeps
        // it.
        if (AutoUpdate.getSetting(context) != 0
                && !SpayCommonUtils.isPlayStoreInstaller(context)) {
            WpLogger.logInfo(TAG, "checkVersionEvery24H, set alarm");

            // The first alarm fires 23 hours after now and repeats every 23 hours. Because the
            // PendingIntent matches the existing one, AlarmManager replaces any earlier alarm
            // instead of adding a second.
            long timeNow = System.currentTimeMillis() + 1;
            am.setRepeating(AlarmManager.RTC_WAKEUP, timeNow + AlarmManager.INTERVAL_HOUR * 23
                    , AlarmManager.INTERVAL_HOUR * 23, PendingIntent.getBroadcast(context, 0, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        } else {
            WpLogger.logInfo(TAG, "checkVersionEvery24H, Auto update turn off");
            // Cancelling both the alarm and the PendingIntent means a later FLAG_NO_CREATE lookup
            // returns null.
            if (alarmSet) {
                PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                am.cancel(pi);
                pi.cancel();
            }
        }
    }

    /**
     * The flag is kept in PropertyStore2 so other screens can read it back through
     * getIsFromPowerSaveModeSetting.
     */
    public static void setIsFromPowerSaveModeSetting(boolean isFromPowerSaveModeSetting) {
        WpLogger.logVerbose(TAG, "set is_from_power_savemode_setting : " + isFromPowerSaveModeSetting);
        PropertyStore2.getInstance().setFromSaveModeSetting(isFromPowerSaveModeSetting);
    }

    public static boolean getIsFromPowerSaveModeSetting() {
        return PropertyStore2.getInstance().isFromSaveModeSetting();
    }

    /**
     * Sets an alarm for a version check one hour from now, unless auto update is off.
     * @param context
     */
    public static void checkVersion1HLater(Context context) {
        // Same switch-off rule as checkVersionEvery24H: auto-update setting 0 or a Play Store
        // installation.
        if (AutoUpdate.getSetting(context) == 0
                || SpayCommonUtils.isPlayStoreInstaller(context)) {
            WpLogger.logInfo(TAG, "update do nothing 1hour");
            return;
        }

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        long timeNow = System.currentTimeMillis() + 1;

        Intent intent = new Intent(context, SpayUpdateReceiver.class);
        // A different action from the 23-hour alarm, so this one-shot alarm has its own
        // PendingIntent despite the shared request code 0 and does not replace the repeating one.
        intent.setAction("com.samsung.android.samsungpay.gear.Update.SET_1_VERSION_CHECK_NOTIFICATION");
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        am.set(AlarmManager.RTC_WAKEUP, timeNow + AlarmManager.INTERVAL_HOUR, pi);
    }

    /**
     * Same as an app-side check, with byGear false.
     */
    public static void checkVersion(Context context) {
        checkVersion(context, false);
    }

    /**
     * Checks CA and watch updates and acts on them. A request from the watch always calls
     * downloadAndUpdate with both flags, even when both are false. Otherwise it downloads only
     * with auto-update on; with auto-update off it does nothing when the country check matches and
     * shows a notification when it does not. Without a network connection nothing happens and no
     * callback is issued.
     */
    public static void checkVersion(Context context, boolean byGear) {

        // China Tizen devices skip the whole check.
        if(WearableProviderManager.getInstance().isChinaTizenDevice()){
            WpLogger.logVerbose(TAG, "CN Tizen Watch skip checkVersion");
            return;
        }
        WpLogger.logInfo(TAG, "checkVersion : ");

        // An app or wipe-out lock, or pay being unavailable, stops the check before any request.
        if (FmmUtils.isAppLocked() || FmmUtils.isWipeOutLocked() || !SpayCommonUtils.isPayAvailable()) {
            WpLogger.logWarning(TAG, "cannot proceed version check");
            return;
        }

        if (CommonNetworkUtil.isNetworkAvailable(context)) {
            AppType appType = GearManagerChecker.isActivatedTizenOSPlugin() ? AppType.TPK : AppType.WATER;
            // The watch type follows the active plugin, TPK for legacy and WATER otherwise.
            getAvailableUpdates(new AppType[]{AppType.CA, appType}, new ResultsListener() {

                @Override
                public void onFail(String errorMessage) {
                    WpLogger.logDebug(TAG, "checkVersion - " + errorMessage);
                }

                @Override
                public void onSuccess(boolean hasUpdate, AppStoreVersionManager.AppInfo[] appInfoArray) {
                    if (hasUpdate) {
                        WpLogger.logInfo(TAG, "downloadVersionInfo, onComplete");
                        // The case comes from checkUpdateCase, which returns its cached value
                        // while mUpdateCase is non-negative and the watch version has not changed.
                        int caseType = checkUpdateCase();
                        boolean hasCACritical = hasPhoneApkCriticalUpdate(caseType);
                        boolean hasPACritical = hasGearTpkCriticalUpdate(caseType);
                        boolean hasCAHidden = hasPhoneApkHiddenUpdate(caseType);
                        boolean hasPAHidden = hasGearTpkHiddenUpdate(caseType);
                        boolean hasCANormal = hasPhoneApkNormalUpdate(caseType);
                        boolean hasPANormal = hasGearTpkNormalUpdate(caseType);
                        // Hidden updates count as normal here, so the "later" choice only hides
                        // the dialog and does not block automatic downloads or notifications.
                        hasCANormal |= hasCAHidden;
                        hasPANormal |= hasPAHidden;

                        WpLogger.logInfo(TAG, "downloadVersionInfo, byGear : " + Arrays.toString(appInfoArray));
                        WpLogger.logInfo(TAG, "downloadVersionInfo, hasCACritical || hasCANormal, hasPACritical || hasPANormal): " + hasCACritical + "||" + hasCANormal + "||" + hasPACritical + "||" + hasPANormal);
                        WpLogger.logInfo(TAG, "downloadVersionInfo, AutoUpdate.isAutoUpdateEnabled(context) : " + AutoUpdate.isAutoUpdateEnabled(context));
                        WpLogger.logInfo(TAG, "downloadVersionInfo, hasCACritical || hasPACritical || hasCANormal || hasPANormal : " + hasCACritical + "||" + hasPACritical + "||" + hasCANormal + "||" + hasPANormal);

                        if (byGear) {
                            //update requested by the watch
                            downloadAndUpdate(context, hasCACritical || hasCANormal, hasPACritical || hasPANormal);
                            WpLogger.logInfo(TAG, "checkVersion : from Gear");
                        } else if (hasCACritical || hasPACritical || hasCANormal || hasPANormal) {
                            // Auto-update passes the same flags as the watch-requested path.
                            if (AutoUpdate.isAutoUpdateEnabled(context)) {
                                downloadAndUpdate(context, hasCACritical || hasCANormal, hasPACritical || hasPANormal);
                                WpLogger.logInfo(TAG, "checkVersion : have update:true  autoupdate:true");
                            } else {
                                // if global, show noti to enter mainActivity to show update popup
                                if (SpayCommonUtils.isCountryIsoMatched()) {
                                    WpLogger.logInfo(TAG, "checkVersion : have update:true, autoupdate :false, isKR : true -> hence Do nothing");
                                } else {
                                    // The notification is shown only when isCountryIsoMatched
                                    // returns false.
                                    NotificationHelper helper = new NotificationHelper(context);
                                    helper.showAppUpdateNotification2();
                                    WpLogger.logInfo(TAG, "checkVersion : have update:true  autoupdate:false, isKR : false -> global, hence show noti to enter mainActivity to show update popup ");
                                }
                            }
                        }
                    }
                }
            });
        }
    }


    /**
     * Returns true for the four request codes it handles and false for others. For 60000 and
     * 60001, sSettingsLevel 1 sends the user to system settings with 60002 or 60003 as the
     * follow-up code; any other level shows the dialog again. The codes 60001 and 60003 show the
     * dialog with isUserMenuClick true.
     */
    public static boolean onActivityResult(Activity activity, int requestCode) {
        final int REQUEST_INSTALL_ACTION_SETTINGS = 60002;
        boolean result = false;

        switch (requestCode) {
            //UNKNOWN_SOURCE_REQUEST_CODE
            case 60000:
            case 60001:
                if(sSettingsLevel == 1) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                    // 60001 maps to 60003 and 60000 to 60002, so the user-click flag survives the
                    // trip to settings.
                    activity.startActivityForResult(intent, requestCode == 60001 ?
                            60003 : REQUEST_INSTALL_ACTION_SETTINGS);
                    result = true;
                } else {
                    // if he has come back from Settings Menu, we show him Update Dialog again
                    showUpdateDialogIfNecessary(activity, requestCode == 60001);
                    // The dialog is shown again with isUserMenuClick true only for 60001.
                    result = true;
                }
            break;

            // Returning from settings shows the dialog again; only 60003 counts as a user click.
            case REQUEST_INSTALL_ACTION_SETTINGS:
            case 60003:
                showUpdateDialogIfNecessary(activity, requestCode == 60003);
                result = true;
                break;

            default:
                break;
        }

        return result;
    }

    /**
     * Copies the version table's CA and watch entries into SharedPrefsManager, where
     * checkUpdateCase reads them. Nothing is stored unless the CA entry exists with a non-empty
     * version.
     */
    public static void saveVersionInfo() {
        ProvAppServiceManager provAppServiceManager = ProvAppServiceManager.getInstance();
        ProvAppServiceManager.VersionInfo caAppVersionInfo = provAppServiceManager.getVersionInfo(AppType.CA);
        if (caAppVersionInfo != null && !TextUtils.isEmpty(caAppVersionInfo.getVersion())) {

            // -1 forces the next checkUpdateCase to recompute from the newly stored values.
            mUpdateCase = -1;
            boolean isMandatory = caAppVersionInfo.isMandatory();
            String caAppVersion = caAppVersionInfo.getVersion();
            String caAppMandatoryVersion = caAppVersionInfo.getMandatoryVersion();
            SharedPrefsManager sharedPrefsManager = SharedPrefsManager.getInstance();
            sharedPrefsManager.setCAMandatory(isMandatory);
            sharedPrefsManager.setLastVersion(caAppVersion);
            sharedPrefsManager.setLastMandatoryVersion(caAppMandatoryVersion);
            String gearAppVersion = GearState.getGearVersion();
            // An empty watch version keeps the previously stored one, which checkUpdateCase uses
            // as its fallback.
            if(!TextUtils.isEmpty(gearAppVersion)) {
                sharedPrefsManager.setCurrGearVersion(gearAppVersion);
            }

            // WATER is chosen when the Wear OS plugin is active, TPK otherwise.
            AppType appType = GearManagerChecker.isActivatedWearOSPlugin() ? AppType.WATER : AppType.TPK;
            ProvAppServiceManager.VersionInfo info = provAppServiceManager.getVersionInfo(appType);
            if (info != null) {
                sharedPrefsManager.setLastGearVersion(info.getVersion());
                sharedPrefsManager.setLastGearMandatoryVersion(info.getMandatoryVersion());
                // Listeners are iterated over a copy, so one can register another during its
                // callback without changing the set being iterated.
                Set<IGearVersionListener> listeners = new ArraySet<>(gearVersionCheckingListeners);
                for (IGearVersionListener listener : listeners) {
                    listener.onVersionCheckingFinished(info.getVersion(), info.getMandatoryVersion());
                }
            }
        }
    }

    /**
     * Returns true when a showing dialog exists, including when its activity is finishing or
     * destroyed; that case returns early without dismissing. Returns false when no dialog is
     * showing.
     */
    public static boolean dismissUpdateDialog() {
        synchronized (LOCK1) {
            if (mUpdateAlertDialog != null && mUpdateAlertDialog.isShowing()) {
                // Unwraps the ContextThemeWrapper from createUpdateDialog to reach the activity
                // that owns the dialog.
                Context showingContext = ((ContextWrapper)mUpdateAlertDialog.getContext())
                        .getBaseContext();
                if (showingContext instanceof Activity) {
                    Activity updateActivity = (Activity) showingContext;
                    if (updateActivity.isFinishing() || updateActivity.isDestroyed()) {
                        return true;
                    }
                }

                // Clearing the reference here as well as in the dismiss listener leaves it null
                // even before that listener runs.
                mUpdateAlertDialog.dismiss();
                mUpdateAlertDialog = null;
                return true;
            }
        }
        return false;
    }

    /**
     * These three accessors only read DownloadPreferences, which holds the download state shared
     * with the download flow.
     */
    public static String[] getPendingUpdateAppIds() {
        return DownloadPreferences.getInstance().getPendingUpdateAppIds();
    }

    public static String getUpdatingAppId() {
        return DownloadPreferences.getInstance().getUpdatingAppId();
    }

    public static boolean isUpdating() {
        return DownloadPreferences.getInstance().isUpdating();
    }

    /**
     * Free bytes on the data partition as available blocks times block size, for example 51200
     * blocks of 4096 bytes give 209715200 bytes.
     */
    public static long getAvailableDiskSize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getAbsolutePath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        return availableBlocks * blockSize;
    }

    /**
     * Converts free bytes to MiB by dividing by 1048576 and warns at 200 MiB or less; 209715200
     * bytes is exactly 200 and triggers the warning, while 201 MiB does not.
     */
    public static boolean showLowDiskWarningMessageIfNecessary(Context context) {

        long available_disk_size = getAvailableDiskSize() / (1024*1024);
        WpLogger.logInfo(TAG, "freeEx/limitEx : " + available_disk_size + "/200");

        // threshold in MB
        if (available_disk_size <= 200) {
            // Warning code 100 is passed to showUpdateWarningDialog, and true tells the caller a
            // warning was shown.
            showUpdateWarningDialog(context, 100);
            return true;
        }
        return false;
    }


    /**
     * When DeviceUtil reports the battery as insufficient, warning code 101 is shown and true is
     * returned.
     */
    public static boolean showLowBatteryWarningMessageIfNecessary(Context context) {
        if (!DeviceUtil.isBatterySufficient(context)){

            WpLogger.logInfo(TAG, "Upgrade - version info_update_button - LOW_BATTERY_THRESHOLD_VALUE : 5");

            showUpdateWarningDialog(context, 101);
            return true;
        }
        return false;
    }

    /**
     * Checks run in order disk, battery, power-save mode; the first that shows a warning stops the
     * rest and blocks the update.
     */
    private static boolean showWarningCheck(Activity activity, boolean caAndPackageIdDiff, boolean isCritical) {

        if (showLowDiskWarningMessageIfNecessary(activity))
            return true;

        if (showLowBatteryWarningMessageIfNecessary(activity))
            return true;

        if (showPowerSaveModePopupIfNecessary(activity, isCritical, caAndPackageIdDiff)) {
            return true;
        }

        return false;
    }

    /**
     * Handles the dialog's update button. The update is blocked by a warning, missing network, or
     * missing Bluetooth when the watch needs an update. Otherwise the download starts directly
     * when there is no CA update or the CA store data is at most 10 minutes old; older data is
     * fetched again first. The finally block dismisses the dialog on every path, including early
     * returns and exceptions.
     */
    private static void runUpdateButtonAction(int mButtonTextRes, Activity activity,
                                              boolean isCritical, UpdateType tempUpdateGearApkType,
                                              UpdateType updateCase, SDialog tmpUpdateAlertDialog,
                                              DialogInterface dialogInterface, int which) {
        try {
            // Computed before the warnings so the power-save popup can consider a revision
            // mismatch.
            boolean caAndPackageIdDiff = isCaAndTpkHasDiffRevision();
            sendBigDataLogForUpdateDialog("004",
                    mButtonTextRes == R.string.update_later ? "0035" : "0033");

            if(showWarningCheck(activity, caAndPackageIdDiff, isCritical)) {
                return;
            }

            // checkWithDialog returning false means the network check failed; the update stops
            // here.
            if(!SpayCommonUtils.checkWithDialog(activity)){
                //Network connection failed case catching
                WpLogger.logInfo(TAG, "Upgrade - showUpdateDialogIfNecessary mUpdateAlertDialog update button click isOnline false");
                return;
            }

            // Bluetooth matters only when the watch has an update, so a CA-only update proceeds
            // without it.
            if (tempUpdateGearApkType != UpdateType.NO_UPDATE && !BtConnectionChecker.isBTOnline(activity)) {
                //BT connection failed case catching
                WpLogger.logInfo(TAG, "Upgrade - showUpdateDialogIfNecessary mUpdateAlertDialog update button click isBTOnline false");
                return;
            }

            AppStoreVersionManager.AppInfo info = AppStoreVersionManager.getInstance().getAppInfo(AppType.CA);

            // For example, data refreshed 8 minutes ago gives 480000 ms, at most 600000, so the
            // download starts directly; 12 minutes gives 720000 and triggers a new query.
            if (updateCase == UpdateType.NO_UPDATE || System.currentTimeMillis() - info.lastUpdateTime <= DOWNLOAD_URI_EXPIRED_TIME) {
                ActivityLogger.insertLog(activity, "UPDT", "update popup");
                downloadAndUpdate(activity, updateCase != UpdateType.NO_UPDATE, tempUpdateGearApkType != UpdateType.NO_UPDATE);
                return;
            } else {
                WpLogger.logInfo(TAG, "Upgrade - showUpdateDialogIfNecessary mUpdateAlertDialog update button click download uri is expired");
                // After the new query, downloadAndUpdate runs with the flags captured from the
                // dialog, whatever hasUpdate reports; a failed query opens the server-error result
                // instead.
                getGearPayAvailableUpdates(new ResultsListener() {
                    @Override
                    public void onFail(String errorMessage) {
                        SpayCommonUtils.handleActivityResult(activity,
                                R.string.server_error_title, R.string.server_error_message);
                    }

                    @Override
                    public void onSuccess(boolean hasUpdate, AppStoreVersionManager.AppInfo[] appInfoArray) {
                        downloadAndUpdate(activity, updateCase != UpdateType.NO_UPDATE, tempUpdateGearApkType != UpdateType.NO_UPDATE);
                    }
                });
            }

        } catch(Exception e) {
            // Exceptions from any step are printed and swallowed, so the finally block still
            // dismisses the dialog.
            e.printStackTrace();
        } finally {
            tmpUpdateAlertDialog.dismiss();
        }
    }

    /**
     * Bit 1 of the mask from checkUpdateCase; for example 5 has it set and 4 does not.
     */
    public static boolean hasPhoneApkCriticalUpdate(int techCaseType) {
        return (techCaseType & 1) == 1;
    }

    /**
     * Bit 4; a case of 6 has both this and the watch-critical bit.
     */
    public static boolean hasPhoneApkNormalUpdate(int techCaseType) {
        return (techCaseType & 4) == 4;
    }

    /**
     * Bit 0x10, set when the user chose "later" for the current CA target; 0x12 has it.
     */
    public static boolean hasPhoneApkHiddenUpdate(int techCaseType) {
        return (techCaseType & 0x10) == 0x10;
    }

    /**
     * Bit 2, which forceUpdateAvailable also tests through mask 3.
     */
    public static boolean hasGearTpkCriticalUpdate(int techCaseType) {
        return (techCaseType & 2) == 2;
    }

    /**
     * Bit 8, the watch's normal update; 0x0C has it together with the CA normal bit.
     */
    public static boolean hasGearTpkNormalUpdate(int techCaseType) {
        return (techCaseType & 8) == 8;
    }

    /**
     * Bit 0x20, the hidden watch update; 0x21 has it together with CA critical.
     */
    public static boolean hasGearTpkHiddenUpdate(int techCaseType) {
        return (techCaseType & 0x20) == 0x20;
    }

    /**
     * Added to the shared set read by saveVersionInfo; a listener already present is not added
     * again.
     */
    public static void registerGearVersionCheckingListener(IGearVersionListener listener) {
        gearVersionCheckingListeners.add(listener);
    }
}
