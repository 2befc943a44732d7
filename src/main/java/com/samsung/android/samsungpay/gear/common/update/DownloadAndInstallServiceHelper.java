/*
 * Decides, for each app update, whether to open the app's Play Store listing or queue a direct
 * download-and-install job, and also queues placeholder install jobs for watch-side packages.
 * Every queued job is built the same way: parameters go into intent extras, are flattened into
 * WorkManager input data, and are enqueued as a one-time DownloadAndInstallWorker request under
 * the shared unique name "update_download" with APPEND. Jobs from all paths therefore run one
 * after another, and only while a network is connected. Listeners learn of progress and outcome
 * through local "ACTION_INSTALLING_STATUS" broadcasts that carry a status number, app type and
 * byte counts.
 */
package com.samsung.android.samsungpay.gear.common.update;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.work.Data;

import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

import androidx.work.ExistingWorkPolicy;
import androidx.work.Constraints;
import unnamed.GearPreferences;
import unnamed.LocalBroadcastHelper;
import unnamed.Logger2;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import unnamed.SpayCommonUtils;
import androidx.work.WorkManager;

public class DownloadAndInstallServiceHelper {
    public static final String TAG = "DownloadAndInstallServiceHelper";

    /**
     * Private so the class cannot be instantiated; every member is static.
     */
    private DownloadAndInstallServiceHelper() {
    }

    /**
     * Delegates with isExit false, so no "system.exit" broadcast is sent.
     */
    public static boolean startDownload(Context context, AppStoreVersionManager.AppInfo appInfo) {
        return startDownload(context, appInfo, false);
    }

    // Returns false when the user is sent to the Play Store instead of a direct download.
    public static boolean startDownload(Context context, AppStoreVersionManager.AppInfo appInfo, boolean isExit) {
        boolean result = true;
        // A CA app whose installer was the Play Store always goes to the store listing, whatever
        // the other checks would say.
        if (AppType.CA.equals(appInfo.getAppType()) && SpayCommonUtils.isPlayStoreInstaller(context)) {
            downloadFromPlayStore(context, appInfo);
            result = false;
        } else if (!AppType.MP_MINI.equals(appInfo.getAppType())
                && (!appInfo.isAvailableInPlayStore()
                || SpayCommonUtils.isSamsungDevice()
                || !SpayCommonUtils.isPlayStoreAvailable(context))) {
            // Reached for any type but MP_MINI when the app is not listed in the Play Store, the
            // device is a Samsung device, or no Play Store is present. For example, a non-Samsung
            // phone with the store available and the app listed skips this branch and goes to the
            // store. A versionCode of 0 marks the job as a first install.
            startDownload(context, appInfo.getAppName(), "", appInfo.getFileName(), appInfo.downloadUri,
                    appInfo.getFileSize(), appInfo.getSignature(), appInfo.versionCode == 0, appInfo.appType);
        } else {
            // MP_MINI always ends up here, because it is not CA and the branch above excludes it.
            downloadFromPlayStore(context, appInfo);
            result = false;
        }

        // The exit broadcast is sent after either path, including when only the store was opened.
        if (isExit) {
            LocalBroadcastHelper lbh = LocalBroadcastHelper.getInstance(context);
            lbh.sendBroadcast(new Intent("system.exit"));
        }

        return result;
    }

    /**
     * Each item goes through the two-argument overload, so no item sends its own exit broadcast
     * and the per-item results are dropped. At most one exit broadcast follows the whole loop.
     */
    public static void startDownload(Context context, AppStoreVersionManager.AppInfo[] appInfo, boolean exitLater) {
        for (AppStoreVersionManager.AppInfo i : appInfo) {
            startDownload(context, i);
        }
        if (exitLater) {
            LocalBroadcastHelper lbh = LocalBroadcastHelper.getInstance(context);
            lbh.sendBroadcast(new Intent("system.exit"));
        }
    }

    private static void startDownload(Context context,
            String title,
            String folder,
            String fileName,
            String url,
            long fileSize,
            String signature,
            boolean isFirstInstall,
            AppType appType) {
        Logger2.logInfo(TAG, "start Download is called");
        Intent intent = new Intent(context, DownloadAndInstallWorker.class);
        intent.putExtra("action", "DownloadAndInstallWorker.download.install");
        intent.putExtra("mTitle", title);
        intent.putExtra("folder", folder);
        intent.putExtra("file", fileName);
        intent.putExtra("file_size", fileSize);
        intent.putExtra("url", url);
        intent.putExtra("signature", signature);
        intent.putExtra("new_install", isFirstInstall);
        intent.putExtra("AppType", appType.toString());

        Data pushData = new Data.Builder().putAll(SpayCommonUtils.parseBundle(intent.getExtras())).build();

        Constraints downloadConstraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        // Tagging by app type lets observers find or cancel the queued work for one app.
        OneTimeWorkRequest downloadRequest = new OneTimeWorkRequest.Builder(DownloadAndInstallWorker.class)
                .addTag(appType.toString())
                .setConstraints(downloadConstraints)
                .setInputData(pushData)
                .build();

        // APPEND chains this request after any pending work with the same name, so downloads run
        // in order rather than replacing each other.
        WorkManager.getInstance(context).enqueueUniqueWork("update_download", ExistingWorkPolicy.APPEND, downloadRequest);
        Logger2.logInfo(TAG, "startDownload pushWork is added in mWorkManager queue");
    }

    public static void sendInstallWaterIntent(Context context, AppStoreVersionManager.AppInfo gearAppInfo) {
        Logger2.logInfo(TAG, "sendInstallWaterIntent is called");
        // The updating flag is set before queueing, so it stays set even if the enqueue below
        // throws.
        GearPreferences.getInstance().setGearUpdating(true);
        Intent intent = new Intent(context, DownloadAndInstallWorker.class);
        intent.putExtra("action", "DownloadAndInstallWorker.wait_for_pa_installing");
        // A fixed placeholder URL replaces a real download location, and no file, size or
        // signature extras are added, because the worker action here only waits for installation.
        intent.putExtra("url", "tpk://fake_download_url");
        intent.putExtra("mTitle", gearAppInfo.getAppName());
        intent.putExtra("AppType", AppType.WATER.toString());
        Data pushData = new Data.Builder().putAll(SpayCommonUtils.parseBundle(intent.getExtras())).build();
        Logger2.logInfo(TAG, "sendInstallWaterIntent is called" + pushData.getKeyValueMap());

        Constraints downloadConstraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest downloadRequest = new OneTimeWorkRequest.Builder(DownloadAndInstallWorker.class)
                .addTag(AppType.WATER.toString())
                .setConstraints(downloadConstraints)
                .setInputData(pushData)
                .build();

        // Enqueue failures are logged at debug level only, and the caller gets no result.
        try {
            WorkManager.getInstance(context).enqueueUniqueWork("update_download", ExistingWorkPolicy.APPEND, downloadRequest);
        } catch (Exception e) {
            Logger2.logDebug(TAG, e.toString());
        }
        Logger2.logInfo(TAG, "sendInstallWaterIntent pushWork is added in mWorkManager queue");
    }

    /**
     * Same flow as the water variant, but tagged TPK and without setting the updating flag.
     */
    public static void sendInstallTpkIntent(Context context, AppStoreVersionManager.AppInfo tzAppInfo) {
        Logger2.logInfo(TAG, "sendInstallTpkIntent is called");
        Intent intent = new Intent(context, DownloadAndInstallWorker.class);
        intent.putExtra("action", "DownloadAndInstallWorker.wait_for_pa_installing");
        intent.putExtra("url", "tpk://fake_download_url");
        intent.putExtra("mTitle", tzAppInfo.getAppName());
        intent.putExtra("AppType", AppType.TPK.toString());

        Data pushData = new Data.Builder().putAll(SpayCommonUtils.parseBundle(intent.getExtras())).build();
        Logger2.logInfo(TAG, "sendInstallTpkIntent is called" + pushData.getKeyValueMap());

        Constraints downloadConstraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest downloadRequest = new OneTimeWorkRequest.Builder(DownloadAndInstallWorker.class)
                .addTag(AppType.TPK.toString())
                .setConstraints(downloadConstraints)
                .setInputData(pushData)
                .build();

        try {
            WorkManager.getInstance(context).enqueueUniqueWork("update_download", ExistingWorkPolicy.APPEND, downloadRequest);
        } catch (Exception e) {
            Logger2.logDebug(TAG, e.toString());
        }
        Logger2.logInfo(TAG, "sendInstallTpkIntent pushWork is added in mWorkManager queue");
    }

    private static void downloadFromPlayStore(Context context, AppStoreVersionManager.AppInfo appInfo) {
        Intent i = new Intent("android.intent.action.VIEW");
        // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Opens the store listing for the app's package.
        i.setData(Uri.parse("market://details?id=" + appInfo.getPackageName()));
        // If no activity handles the market URI, the exception is logged and the status broadcast
        // below still goes out.
        try {
            context.startActivity(i);
        } catch (ActivityNotFoundException e) {
            Logger2.logDebug(TAG, "handleUrl. " + e);
        }
        // Status 2 maps to "Success" in sendBroadcastStatus, so listeners see success once the
        // store has been launched.
        DownloadAndInstallServiceHelper.sendBroadcastStatus(2, appInfo.getAppType().toString());
    }

    public static void sendBroadcastStatus(int statusId, String app) {
        // -1 for both sizes means no byte counts are reported.
        sendBroadcastStatus(statusId, app, -1, -1);
    }

    public static void sendBroadcastStatus(int statusId, String app, long currentFileSize, long fileSize) {
        Logger2.logVerbose(TAG, "sendBroadcastStatus : ACTION_INSTALLING_STATUS");
        Intent intent = new Intent("ACTION_INSTALLING_STATUS");
        intent.putExtra("status_id", statusId);
        intent.putExtra("AppType", app);
        intent.putExtra("current_file_size", currentFileSize);
        intent.putExtra("file_size", fileSize);

        // Status mapping: 1 gives "Downloading", 3 gives "Failed", and any other value, including
        // 2 or an unknown id, gives "Success".
        String status_msg = "Success";
        if (statusId == 1)
            status_msg = "Downloading";
        else if (statusId == 3) {
            status_msg = "Failed";
        }
        intent.putExtra("status_msg", status_msg);
        // Uses the application context from MediatorHolder, so static callers need not pass a
        // context.
        LocalBroadcastHelper.getInstance(MediatorHolder.getApplicationContext()).sendBroadcast(intent);
    }
}
