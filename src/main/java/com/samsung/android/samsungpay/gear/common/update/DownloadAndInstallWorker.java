/*
 * Runs as a WorkManager job that either downloads and installs an APK or TPK package, or waits on
 * a TPK install that TpkUtils drives, while keeping a per-title notification and status broadcasts
 * current. doWork reads the input Data, starts a timer that writes the updating state to
 * DownloadPreferences every five seconds, registers the job's AppType in a pending map, and then
 * dispatches on the action string to download() or to a polling loop over TpkUtils. download()
 * fetches into a hash-suffixed temporary file, renames it to its final name, installs it through
 * TpkUtils or ApkUtils, and waits by polling flags. Each path removes its AppType from the pending
 * map when done, and once the map is empty the updating state is cleared. onClose runs before
 * every return from doWork, clearing the map and stopping the timer.
 */
package com.samsung.android.samsungpay.gear.common.update;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.FileProvider;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.samsung.android.samsungpay.gear.common.provider.WearableProviderManager;
import com.samsung.android.samsungpay.gear.common.util.SpayPackageInstaller;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.FileDownloader;
import unnamed.GearManagerChecker;
import unnamed.GearPreferences;
import unnamed.NotificationHelper;
import unnamed.PropertyStore2;
import unnamed.SharedPrefsManager;
import androidx.work.WorkManager;
import unnamed.WpLogger;

public class DownloadAndInstallWorker extends Worker {
    private static final String TAG = "DownloadAndInstallWorker";
    public static final String ACTION_INSTALLING_STATUS = "ACTION_INSTALLING_STATUS";
    public static final String ACTION_WAIT_FOR_PA_INSTALLING = "DownloadAndInstallWorker.wait_for_pa_installing";
    public static final String ACTION_DOWNLOAD_INSTALL = "DownloadAndInstallWorker.download.install";

    public static final String EXTRA_ACTION = "action";
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_FILE = "file";
    public static final String EXTRA_SIGNATURE = "signature";
    public static final String EXTRA_NEW_INSTALL = "new_install";
    public static final String EXTRA_FILE_SIZE = "file_size";
    public static final String EXTRA_CURRENT_FILE_SIZE = "current_file_size";
    public static final String EXTRA_FOLDER = "folder";
    public static final String EXTRA_STATUS_ID = "status_id";
    public static final String EXTRA_STATUS_MSG = "status_msg";
    public static final String EXTRA_TITLE = "mTitle";
    public static final String EXTRA_APP_TYPE = "AppType";

    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_SUCCESS = 2;
    public static final int STATUS_INSTALLING = 5;
    public static final int STATUS_PROGRESS = 4;

    private static final int CONNECT_TIMEOUT = 10000;
    private static final int SOCKET_TIMEOUT = 30000;

    public static final String DOWNLOAD_FOLDER = "SamsungPayWearable";
    /**
     * Used as a poll limit plus ten, so an APK background install is waited on for at most 130
     * one-second sleeps.
     */
    private static final int INSTALL_TIMEOUT = 120; // seconds

    public static final String TPK_FAKE_DOWNLOAD_URL = "tpk://fake_download_url";
    public static final String FILE_PROVIDER_AUTHORITY = "com.samsung.android.samsungpay.gear";

    /**
     * Set in doWork before download() or the wait loop runs. The timer thread also reads it, so it
     * can be null on early ticks.
     */
    private DownloadItem mCurrentDownloadItem;
    /**
     * A new timer is created on each doWork call, and onClose cancels it on every return path.
     */
    private Timer mTimer;

    /**
     * Passed to updateNotification as a counter that grows by one with each progress notification.
     */
    private int sDownloadIconIndex = 0;

    /**
     * Keyed by AppType, so it holds at most one entry per type; the value is the job's URL.
     */
    private final Map<AppType, String> mPendingDownloadList = new HashMap<>();

    /**
     * Static, so this lock is shared by all instances, while the map it guards belongs to each
     * worker instance.
     */
    private static final Object mQueueSyncObj = new Object();

    /**
     * mIsInstallCompleted ends the APK wait loop. mIsInstallSuccessful is what the final broadcast
     * and notification report.
     */
    private boolean mIsInstallCompleted = false;
    private boolean mIsInstallSuccessful = false;


    public static class DownloadItem {
        public long progressUpdateTime;
        public String title;
        public String file;
        public String uri;
        public String signature;
        public boolean isNewInstall;
        public int downloadPercent;
        public AppType appType;
        public boolean isApk = true;

        public DownloadItem(String title, String file, String uri, String signature,
                            boolean isNewInstall, String appType) {
            this.downloadPercent = 0;
            this.progressUpdateTime = 0;
            this.title = title;
            this.file = file;
            this.uri = uri;
            this.signature = signature;
            this.isNewInstall = isNewInstall;
            // Enum.valueOf throws for a name that matches no AppType constant, so callers must
            // pass an exact constant name.
            this.appType = AppType.valueOf(appType);
            // TPK and WATER items take the non-APK branch of download(), which installs through
            // TpkUtils with a content URI and has no signature check.
            if (this.appType == AppType.TPK || this.appType == AppType.WATER) {
                this.isApk = false;
            }
        }
    }

    /**
     * Wipes both preference stores, cancels the unique work named "update_download" and prunes
     * finished work records. download() calls it only when a supported plugin is active, before
     * the APK install starts.
     */
    private void clearDataBeforeInstallTizenCA()
    {
        PropertyStore2.getInstance().clearAll();
        SharedPrefsManager.getInstance().clearAll();
        WorkManager.getInstance(getApplicationContext()).cancelUniqueWork("update_download");
        WpLogger.logInfo(TAG, "reset - mWorkManager.cancelUniqueWork('update_download')");
        WorkManager.getInstance(getApplicationContext()).pruneWork();
        WpLogger.logInfo(TAG, "reset- mWorkManager.pruneWork");
    }



    public DownloadAndInstallWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public ListenableWorker.Result doWork() {
        WpLogger.logInfo(TAG, "dowork is called");
        Data inputData = new Data(this.getInputData());
        WpLogger.logInfo(TAG, "inputdata : " + inputData.getKeyValueMap());
        mTimer = new Timer("DownloadAndInstallWorker");
        // Runs on the Timer's own thread, alongside doWork, and reports which type is updating
        // together with any other pending types.
        TimerTask statusTask = new TimerTask() {
            public void run() {
                WpLogger.logVerbose(TAG, "Updating status...");
                if (mCurrentDownloadItem != null) {
                    DownloadPreferences.getInstance().setUpdating(true, mCurrentDownloadItem.appType.toString(), getPendingAppTypes());
                } else {
                    WpLogger.logAsVerbose(TAG, "mCurrentDownloadItem == null");
                }
                if (isCompleted()) {
                    saveDestroyedState();
                }
            }
        };
        // The first tick comes after 100 ms, then one every 5000 ms until onClose cancels the
        // timer.
        mTimer.scheduleAtFixedRate(statusTask, 100L, 5000L);

        String url = inputData.getString(EXTRA_URL);
        String appType = inputData.getString(EXTRA_APP_TYPE);
        // A second job for a type already in the map returns success without doing any work. With
        // no AppType nothing is registered, so the map stays empty and every timer tick clears the
        // updating state.
        if (!TextUtils.isEmpty(appType)) {
            synchronized (mQueueSyncObj) {
                AppType type = AppType.valueOf(appType);
                if (mPendingDownloadList.containsKey(type)) {
                    WpLogger.logDebug(TAG, appType + " is in download pending list");
                    onClose();
                    return ListenableWorker.Result.success();
                }
                WpLogger.logVerbose(TAG, "Add " + url + " to download pending list");
                mPendingDownloadList.put(type, url);
            }
        }


        // Without an action string the job fails at once, after the timer is stopped.
        if(inputData.getString(EXTRA_ACTION) == null) {
            onClose();
            return ListenableWorker.Result.failure();
        }
        WpLogger.logInfo(TAG, "onHandleIntent is called - action: " + inputData.getString(EXTRA_ACTION));
        final String title = inputData.getString(EXTRA_TITLE);
        NotificationHelper notificationHelper = new NotificationHelper(getApplicationContext());
        // Any notification already posted for this title is cancelled before a new one is shown.
        NotificationUpdateManager.getInstance().cancelUpdateNotification(title);

        if (inputData.getString(EXTRA_ACTION).equals(ACTION_DOWNLOAD_INSTALL)) {
            String file = inputData.getString(EXTRA_FILE);
            String uri = inputData.getString(EXTRA_URL);
            String signature = inputData.getString(EXTRA_SIGNATURE);
            boolean isNewInstall = inputData.getBoolean(EXTRA_NEW_INSTALL, false);
            String appTypeStr = inputData.getString(EXTRA_APP_TYPE);
            // The first notification carries the icon counter and zero downloaded and total sizes.
            Notification notification =
                    NotificationUpdateManager.getInstance().updateNotification(title, 14, sDownloadIconIndex++, 0, 0);
            notificationHelper.showNotification(NotificationHelper.notificationId(title), notification);
            mCurrentDownloadItem = new DownloadItem(title, file, uri, signature, isNewInstall, appTypeStr);
            download();
        } else if (inputData.getString(EXTRA_ACTION).equals(ACTION_WAIT_FOR_PA_INSTALLING) && WearableProviderManager.getInstance().isConnected()) {
            mIsInstallCompleted = false;
            // Passes no content URI, unlike the TPK branch of download(), which passes a
            // FileProvider URI for a local file.
            TpkUtils.getInstance().install(getApplicationContext(),null);
            NotificationHelper notificationHelper1 = new NotificationHelper(getApplicationContext());
            boolean isSupportDownloadProgress = TpkUtils.getInstance().isSupportDownloadProgress();
            int downloadProgress = TpkUtils.getInstance().getDownloadProgress();

            Notification notification = null;
            if (isSupportDownloadProgress) {
                notification = NotificationUpdateManager.getInstance().updateNotification(title, 12, downloadProgress);
            } else {
                notification = NotificationUpdateManager.getInstance().updateNotification(title, 10);
            }

            notificationHelper1.showNotification(NotificationHelper.notificationId(title), notification);

            // An item with empty file, URI and signature, so the timer task and getPendingAppTypes
            // see TPK as the current type.
            mCurrentDownloadItem = new DownloadItem(title, "", "", "", false, AppType.TPK.toString());
            DownloadPreferences.getInstance().setUpdating(true, mCurrentDownloadItem.appType.toString(), getPendingAppTypes());
            DownloadAndInstallServiceHelper.sendBroadcastStatus(STATUS_DOWNLOADING, AppType.TPK.toString());
            int second = 0;
            try {
                // Polls once a second for at most 3600 iterations, about an hour. The progress
                // notification is refreshed only when the reported percentage rises.
                while (!TpkUtils.getInstance().isInstallCompleted() && second < 3600) {
                    if (isSupportDownloadProgress) {
                        int progressValue = TpkUtils.getInstance().getDownloadProgress();
                        if (downloadProgress < progressValue) {
                            downloadProgress = TpkUtils.getInstance().getDownloadProgress();
                            NotificationUpdateManager.getInstance().updateNotification(title, 12, downloadProgress);
                        }
                    }
                    second++;
                    Thread.sleep(1000);
                }
                // Reads isInstallSuccessful rather than isInstallCompleted, so a finished but
                // failed install, or a timeout, reports false.
                mIsInstallCompleted = TpkUtils.getInstance().isInstallSuccessful();
                WpLogger.logInfo(TAG, "download - mIsInstallCompleted = " + mIsInstallCompleted);
            } catch (InterruptedException e) {
                WpLogger.logDebug(TAG, "InterruptedException : " + e.getMessage());
                Thread.currentThread().interrupt();
            }

            mIsInstallSuccessful = mIsInstallCompleted;
            WpLogger.logInfo(TAG, "download - mIsInstallSuccessful = " + mIsInstallSuccessful);
            NotificationUpdateManager.getInstance().cancelUpdateNotification(title);
            if (mIsInstallSuccessful) {
                // The success notification is posted on the main looper five seconds later; the
                // failure notification is posted at once.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(() -> NotificationUpdateManager.getInstance().updateNotification(title, 16), 5000);
            } else {
                NotificationUpdateManager.getInstance().updateNotification(title, 18);
            }

            GearPreferences.getInstance().setGearUpdating(false);
            WpLogger.logInfo(TAG, "title " + title);
            DownloadAndInstallServiceHelper.sendBroadcastStatus(mIsInstallSuccessful ? STATUS_SUCCESS : STATUS_FAIL, AppType.TPK.toString());

            // Removing TPK may empty the map, in which case the updating state is cleared now
            // instead of on the next timer tick.
            removeAppType(AppType.TPK);
            if (isCompleted()) {
                saveDestroyedState();
            }
        }
        onClose();
        return ListenableWorker.Result.success();
    }

    /**
     * Clears the whole pending map, not just this job's type, so isCompleted is true afterwards.
     */
    public void onClose() {
        WpLogger.logInfo(TAG, "onClose is called");
        synchronized (mQueueSyncObj) {
            mPendingDownloadList.clear();
        }
        mTimer.cancel();
    }


    /**
     * Returns the SHA-1 digest of the string's ISO-8859-1 bytes as lowercase hex, 40 characters
     * long.
     */
    private String makeSHA1Hash(String input) {
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA1");
            sha1.reset();
            sha1.update(input.getBytes(StandardCharsets.ISO_8859_1));
            byte[] digest = sha1.digest();
            String result = "";
            for (int i = 0; i < digest.length; i++) {
                // Adding 256 makes every byte three hex digits, and substring(1) keeps the
                // zero-padded last two: 0x0A gives 266, "10a", then "0a"; -1 gives 511, "1ff",
                // then "ff".
                result += Integer.toString((digest[i] & 255) + 256, 16).substring(1);
            }
            return result;
        } catch (NoSuchAlgorithmException e2) {
            e2.printStackTrace();
            // Fall back to a simple string hash when SHA1 is not available
            return String.valueOf(hash(input));
        }
    }

    /**
     * Polynomial string hash with multiplier 31, starting from a fixed seed; the long overflows
     * and wraps silently on long inputs.
     */
    private static long hash(String input) {
        long h = 1125899906842597L;
        int len = input.length();
        for (int i = 0; i < len; i++) {
            h = 31 * h + input.charAt(i);
        }
        return h;
    }

    /**
     * Downloads mCurrentDownloadItem, installs it by its type, and in finally always reports the
     * outcome and removes its type from the pending map.
     */
    private void download() {
        DownloadItem item = this.mCurrentDownloadItem;
        // Stays true unless ApkUtils.install returns false, and that decides which final broadcast
        // the finally block sends.
        boolean backgroundInstall = true;
        try {
            mIsInstallSuccessful = false;
            mIsInstallCompleted = false;
            DownloadPreferences.getInstance().setUpdating(true, item.appType.toString(), getPendingAppTypes());
            // Downloading under a suffixed name, such as "app.apk_" followed by 40 hex digits,
            // keeps a partial download apart from the final "app.apk".
            String apkFileName = item.file + "_" + makeSHA1Hash(item.file);
            WpLogger.logInfo(TAG, "download - file: " + apkFileName);
            DownloadAndInstallServiceHelper.sendBroadcastStatus(STATUS_DOWNLOADING, item.appType.toString());

            File downloadingFolder = new File(getApplicationContext().getExternalFilesDir(null), DOWNLOAD_FOLDER);
            // The folder is made when it is missing or when a plain file holds its name; a failed
            // mkdirs is only logged.
            if (!downloadingFolder.exists() || downloadingFolder.isFile()) {
                String status = downloadingFolder.mkdirs() ? "is succeed" : "is failed";
                WpLogger.logDebug(TAG, "downloadingFolder.mkdirs() " + status);
            }
            File downloadingFile = new File(downloadingFolder, apkFileName);
            FileDownloader fileDownloader = new FileDownloader();
            item.progressUpdateTime = System.currentTimeMillis();
            fileDownloader.download(item.uri, downloadingFile, 10000, SOCKET_TIMEOUT,
                    (total, downloaded) -> {
                        // Progress reports with a negative count, or a count above the total, are
                        // ignored.
                        if (downloaded < 0 || downloaded > total) {
                            return;
                        }
                        // The multiply comes first so integer division keeps precision: 512000 of
                        // 2048000 gives 51200000 / 2048000 = 25.
                        int percent = (int) (100 * downloaded / total);
                        // Updates are throttled: they go out only when the percentage changes and
                        // at least 500 ms have passed since the last one.
                        if (percent != item.downloadPercent && System.currentTimeMillis() - item.progressUpdateTime >= 500) {
                            WpLogger.logVerbose(TAG, "onProgressDownloadListener - percent: " + percent);
                            item.downloadPercent = percent;
                            item.progressUpdateTime = System.currentTimeMillis();
                            NotificationUpdateManager.getInstance().
                                    updateNotification(item.title, 14, sDownloadIconIndex++,
                                            Math.round((float) (downloaded / 1000.0)), Math.round((float) (total / 1000.0)));
                            DownloadAndInstallServiceHelper.sendBroadcastStatus(STATUS_PROGRESS, item.appType.toString(),
                                    downloaded, total);
                        }
                    }, false);

            WpLogger.logInfo(TAG, "download - success");
            NotificationUpdateManager.getInstance().cancelUpdateNotification(item.title);
            // The final file takes the item's plain name. Any old file there is deleted first so
            // the rename can take its place; the rename result is only logged.
            File apkFile = new File(downloadingFolder, item.file);
            boolean isDeleted = false;
            if (apkFile.exists()) {
                isDeleted = apkFile.delete();
                WpLogger.logVerbose(TAG, "apkFile.delete(): " + isDeleted);
            }
            boolean isRenamed = downloadingFile.renameTo(apkFile);
            WpLogger.logVerbose(TAG, "downloadingFile.renameTo(apkFile): " + isRenamed);
            WpLogger.logVerbose(TAG, "download - file: " + apkFile + " existed: " + apkFile.exists());
            if (!item.isApk) {
                WpLogger.logInfo(TAG, "download - request to install TPK file");
                if (item.isNewInstall) {
                    NotificationUpdateManager.getInstance().updateNotification(item.title, 10);
                } else {
                    NotificationUpdateManager.getInstance().updateNotification(item.title, 11);
                }

                // FileProvider throws IllegalArgumentException if the file lies outside the paths
                // set up for this authority.
                Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), FILE_PROVIDER_AUTHORITY, apkFile);
                WpLogger.logVerbose(TAG, "contentUri from FileProvider is: " + contentUri);

                String currentPlugin = GearManagerChecker.getActivePlugin();
                WpLogger.logVerbose(TAG, "currentPlugin is: " + currentPlugin);

                // The active plugin package gets read access so it can open the content URI passed
                // to TpkUtils below.
                getApplicationContext().grantUriPermission(currentPlugin, contentUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);

                TpkUtils.getInstance().install(getApplicationContext(), contentUri.toString());

                DownloadAndInstallServiceHelper.sendBroadcastStatus(STATUS_INSTALLING, item.appType.toString());

                int second = 0;

                // Waits up to 1800 one-second sleeps for TpkUtils to finish.
                while (!TpkUtils.getInstance().isInstallCompleted() && second < 1800) {
                    second++;
                    Thread.sleep(1000);
                }

                mIsInstallCompleted = TpkUtils.getInstance().isInstallSuccessful();
                WpLogger.logInfo(TAG, "download - mIsInstallCompleted = " + mIsInstallCompleted);

                mIsInstallSuccessful = mIsInstallCompleted;
            } else {

                // When the signature check fails, backgroundInstall stays true and success stays
                // false, so finally broadcasts STATUS_FAIL.
                if (ApkUtils.validateSignature(getApplicationContext(), apkFile.toString(), item.signature, item.appType)) {
                    WpLogger.logInfo(TAG, "download - installing apk...");
                    // The listener sets the success flag before the completed flag, so the wait
                    // loop never stops and then reads a stale success value.
                    SpayPackageInstaller.Listener listener = (success, errorCode) -> {
                        if (!success) {
                            WpLogger.logDebug(TAG, "Installing failed - " + "errorCode: " + errorCode);
                        } else {
                            WpLogger.logInfo(TAG, "Installing successful");
                            mIsInstallSuccessful = true;
                        }
                        mIsInstallCompleted = true;
                    };
                    WearableProviderManager wearableProviderManager = WearableProviderManager.getInstance();
                    if (wearableProviderManager.isSupportedPluginActive())
                    {
                        clearDataBeforeInstallTizenCA();
                    }

                    // A false return skips the wait entirely; finally then broadcasts
                    // STATUS_SUCCESS and posts no result notification.
                    backgroundInstall = ApkUtils.install(getApplicationContext(), apkFile, listener);
                    if (backgroundInstall) {
                        if (item.isNewInstall) {
                            NotificationUpdateManager.getInstance().updateNotification(item.title, 10);
                        } else {
                            NotificationUpdateManager.getInstance().updateNotification(item.title, 11);
                        }
                        int second = 0;
                        while (!mIsInstallCompleted && second < INSTALL_TIMEOUT + 10) {
                            second++;
                            Thread.sleep(1000);
                        }
                    }
                } else {

                    WpLogger.logDebug(TAG, "APK file is invalid");

                }
            }
        } catch (Exception e) {
            WpLogger.logDebug(TAG, e.getMessage());
            NotificationUpdateManager.getInstance().updateNotification(item.title, 19);
        } finally {
            // Finally cancels the item's notification, then picks code 15 or 17 for a new install
            // and 16 or 18 for an update, by mIsInstallSuccessful.
            removeAppType(item.appType);
            NotificationUpdateManager.getInstance().cancelUpdateNotification(item.title);
            if (backgroundInstall) {
                DownloadAndInstallServiceHelper.sendBroadcastStatus(mIsInstallSuccessful ? STATUS_SUCCESS : STATUS_FAIL, item.appType.toString());
                if (item.isNewInstall) {
                    if (mIsInstallSuccessful) {
                        NotificationUpdateManager.getInstance().updateNotification(item.title, 15);
                    } else {
                        NotificationUpdateManager.getInstance().updateNotification(item.title, 17);
                    }
                } else {
                    if (mIsInstallSuccessful) {
                        NotificationUpdateManager.getInstance().updateNotification(item.title, 16);
                    } else {
                        NotificationUpdateManager.getInstance().updateNotification(item.title, 18);
                    }
                }
            } else {
                DownloadAndInstallServiceHelper.sendBroadcastStatus(STATUS_SUCCESS, item.appType.toString());
            }
            // Clears the updating state only when no other type is still pending.
            if (isCompleted()) {
                saveDestroyedState();
            }
            WpLogger.logInfo(TAG, "download - end - background install: " + backgroundInstall);
        }
    }

    /**
     * Returns null when fewer than two types are pending; otherwise it returns every pending type
     * except the current one, so pending {TPK, WATER} with current TPK gives ["WATER"].
     */
    private String[] getPendingAppTypes() {
        if (mPendingDownloadList.size() < 2) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (AppType type : mPendingDownloadList.keySet()) {
            if (mCurrentDownloadItem.appType != type) {
                list.add(type.toString());
            }
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Empty means no job of any type is still registered with this worker.
     */
    private boolean isCompleted() {
        synchronized (mQueueSyncObj) {
            return mPendingDownloadList.size() == 0;
        }
    }

    private void removeAppType(AppType appType) {
        synchronized (mQueueSyncObj) {
            mPendingDownloadList.remove(appType);
        }
    }

    /**
     * Marks nothing as updating, with an empty type name and no pending list.
     */
    private void saveDestroyedState() {
        DownloadPreferences.getInstance().setUpdating(false, "", null);
    }
}
