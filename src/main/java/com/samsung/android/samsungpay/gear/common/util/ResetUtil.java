/*
 * Wipes the app's local data after a sign-out, deregistration, wipe-out, device change or similar
 * trigger, then restarts the app or kills its process. The public clearData* entry points funnel
 * through clearDataDefault and clearData into _clearData. When asked to, and when a wearable is
 * connected, _clearData first notifies the wearable through CardActionApi and runs the wipe from
 * its callback; otherwise it runs applyResetStatus directly. applyResetStatus saves a few values
 * into the static backupItem and changedGearInfo holders, clears preference stores, files, work
 * and notifications, and then writes the saved values back. The static signOutReset and resetCount
 * fields coordinate the toasts and the delayed process kill across these calls.
 */
package com.samsung.android.samsungpay.gear.common.util;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.network.internal.NetworkVariable;
import com.samsung.android.samsungpay.gear.common.provider.GearSettingsManager;
import com.samsung.android.samsungpay.gear.common.provider.WearableProviderManager;
import com.samsung.android.samsungpay.gear.common.samsungaccount.SamsungAccountHelper;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.UserProfileInfoManager;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccessTokenManager;
import unnamed.CardActionApi;
import unnamed.CountryCodeProvider;
import unnamed.Constants2;
import unnamed.FeatureFlags;
import unnamed.GearPreferences;
import unnamed.GearState;
import unnamed.LocalBroadcastHelper;
import unnamed.NotificationHelper;
import unnamed.OpenloopPreferences;
import unnamed.PropertyStore2;
import unnamed.RewardsPrefs;
import unnamed.ServiceLocator2;
import unnamed.SharedPrefsManager;
import unnamed.SingletonRegistry;
import unnamed.SpayCommonUtils;
import androidx.work.WorkManager;
import unnamed.WpLogger;
import unnamed.CommonPreferences2;
import unnamed.ActivityClassProvider;

public class ResetUtil {
    private static final String TAG = "ResetUtil";

    /**
     * Iterated by notifyBeforeRemove and notifyAfterRemove while they hold lock; a change made
     * without that lock during a notification can throw ConcurrentModificationException, because
     * LinkedList is not synchronized.
     */
    public static final LinkedList<RemoveFileListener> removeFileListeners = new LinkedList<>();
    public static final Object lock = new Object();
    /**
     * Once true, the sign-out toast in applyResetStatus and the reset toast in
     * finishAllActivitiesAndKillProcess are suppressed, so each appears at most once until a
     * caller sets the flag false again.
     */
    public static boolean signOutReset = false;

    /**
     * Both holders are single shared instances that keep their values between resets until the
     * next backup call overwrites them.
     */
    public static final BackupItem backupItem = new BackupItem();
    public static final BackUpChangedGearInfo changedGearInfo = new BackUpChangedGearInfo();

    /**
     * finishAllActivitiesAndKillProcess sets this to 0 and kills the process after its delay only
     * if it is still 0, so incrementResetCount during that window cancels the kill.
     */
    public static int resetCount = 0;
    public static long lastResetTime = 0L;
    /**
     * Set true at the start of _clearData; nothing in this class sets it back to false.
     */
    public static boolean isDataResetInProgress = false;

    public interface RemoveFileListener {
        void onBeforeRemove();
        void onAfterRemove();
    }

    /**
     * BACKUP makes applyResetStatus save the stay-connected list and the two gear serials before
     * clearing and restore them afterwards; with NONE they are wiped along with everything else.
     */
    public enum Backup {
        BACKUP,
        NONE
    }

    /**
     * The private constructor leaves the static backupItem as the only instance.
     */
    public static class BackupItem {

        public String stayConnectedHipriList;
        public String gearSerialKr;
        public String gearSerialGlobal;

        private BackupItem() {
        }
    }

    /**
     * Snapshot of six CountryCodeProvider values, taken only when that provider's server flag is
     * true at reset time.
     */
    public static class BackUpChangedGearInfo {
        public String deviceIdentifier;
        public String selectedCountry;
        public String accountId;
        public String regionCode;
        public String defaultServer;
        public boolean serverFlag;

        private BackUpChangedGearInfo() {
        }
    }

    /**
     * Always backs up preferences; bNoneSet only has an effect when the wearable is not notified,
     * and then makes the stored final status -1 instead of resetStatus.
     */
    public static void clearDataWithNoneSet(Context context, int resetStatus, boolean needRestart, boolean bNotifyGear,
            boolean bNoneSet) {
        _clearData(context, resetStatus, needRestart, bNotifyGear, bNoneSet, Backup.BACKUP);
    }

    public static void clearData(Context context, int resetStatus, boolean needRestart, boolean bNotifyGear, Backup backup) {
        WpLogger.logInfo(TAG, "clearData : resetStatus : " + resetStatus
                + " needRestart : " + needRestart + " tryNotifyGear : " + bNotifyGear);

        _clearData(context, resetStatus, needRestart, bNotifyGear, false, backup);
    }

    /**
     * On the wearable path, the StatusNoneSet argument is replaced by the outcome: success passes
     * true, so the final stored status becomes -1, and failure or timeout passes false, so
     * resetStatus is kept. Both outcomes still run the full wipe.
     */
    public static void _clearData(final Context context, final int resetStatus,
            final boolean needRestart, final boolean tryNotifyGear, final boolean StatusNoneSet, final Backup backup) {

        WpLogger.logInfo(TAG, "clearData : resetStatus : " + resetStatus
                + " needRestart : " + needRestart + " tryNotifyGear : " + tryNotifyGear + " StatusNoneSet : " + StatusNoneSet);

        isDataResetInProgress = true;
        NotificationHelper noti = new NotificationHelper(MediatorHolder.getApplicationContext());
        noti.removeAllCardNotifications();
        // Recorded before any wearable exchange; applyResetStatus later clears PropertyStore2 and
        // writes the final status again.
        PropertyStore2.getInstance().setDataResetStatus(resetStatus);

        boolean isConnected = WearableProviderManager.getInstance().isConnected();
        if (tryNotifyGear && isConnected) {
            ServiceLocator2.getCardActionApi().startAction(resetStatus, new CardActionApi.ResultListener() {
                @Override
                public void onFail() {
                    WpLogger.logInfo(TAG, "onTimeout clearData :");
                    resetDataStatus(context, resetStatus, needRestart, false, tryNotifyGear, backup);
                }

                @Override
                public void onSuccess() {
                    WpLogger.logInfo(TAG, "onSuccess clearData :");
                    resetDataStatus(context, resetStatus, needRestart, true, tryNotifyGear, backup);
                }
            });

        } else {
            applyResetStatus(context, resetStatus, needRestart, StatusNoneSet, tryNotifyGear, backup);
        }
    }

    /**
     * Unlike the other entry points, this one passes needRestart true, so the app is relaunched
     * after the wipe.
     */
    public static void clearDataFMMWipeOutFail(Context context) {
        WpLogger.logInfo(TAG, "clearDataFMMWipeOutFail");
        clearDataDefault(context, 6, true, true);
    }

    public static void clearDataFMMWipeOut(Context context) {
        WpLogger.logInfo(TAG, "clearDataFMMWipeOut");
        clearDataDefault(context, 6, false, true);
    }

    public static void clearDataSASignOutWithRestartApp(Context context) {
        WpLogger.logInfo(TAG, "clearDataSASignOutWithRestartApp");
        clearDataDefault(context, 3, false, true);
    }

    /**
     * needRestart is not passed down here; the relaunch is scheduled by calling restartProcess
     * after clearDataDefault returns.
     */
    public static void clearDataSADeregistration(Context context, boolean needRestart) {
        WpLogger.logInfo(TAG, "clearDataSADeregistration");
        clearDataDefault(context, 5, false, true);
        if (needRestart) {
            restartProcess();
        }
    }

    public static void clearDataDeviceIdChanged(Context context) {
        WpLogger.logInfo(TAG, "clearDataDMIDIsChange");
        clearDataDefault(context, 9, false, true);
    }

    /**
     * The order of steps matters. Values are backed up before any store is cleared and restored
     * only after every clear. The server flag is read before CountryCodeProvider is touched. The
     * final status is written after PropertyStore2.clearAll so that it survives.
     */
    public static void applyResetStatus(final Context context, final int resetStatus,
            final boolean needRestart, boolean StatusNoneSet, boolean tryNotifyGear, Backup backup) {
        WpLogger.logInfo(TAG, "resetStatus : " + resetStatus + " needRestart : " + needRestart + " tryNotifyGear : " + tryNotifyGear
                + " StatusNoneSet :" + StatusNoneSet);

        // The toast is shown only while the app is in the foreground, and it is posted to the main
        // looper because this method can run on the CardActionApi callback thread.
        if (MediatorHolder.isForeground()) {

            // Read on the calling thread before posting, so the device-change message uses the
            // model name as it was at call time.
            final String gearModel = GearPreferences.getInstance().getGearInfoModelName();

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @SuppressLint("StringFormatMatches")
                @Override
                public void run() {
                    // Each status code picks a toast text and a logBigData event code. Status 3
                    // shows its toast only once, gated by signOutReset. Any code without its own
                    // case shows the generic reset toast only when the wearable was not asked to
                    // act.
                    switch (resetStatus) {
                        case 5:
                            SpayCommonUtils.logBigData("002", "0019", -1L, null);
                            WpLogger.logInfo(TAG, "Deregistration");
                            Toast.makeText(context,
                                    context.getApplicationContext().getResources().getString(R.string.Initialise_sa_delete_text), Toast.LENGTH_SHORT).show();
                            break;

                        case 3:
                            SpayCommonUtils.logBigData("002", "0019", -1L, null);
                            WpLogger.logInfo(TAG, "SignOut");
                            if (!hasSignOutReset()) {
                                updateSignOutReset(true);
                                Toast.makeText(context,
                                        context.getApplicationContext().getResources().getString(R.string.Initialise_sa_delete_text), Toast.LENGTH_SHORT).show();
                            }
                            break;

                        case 4:
                            SpayCommonUtils.logBigData("002", "0020", -1L, null);
                            WpLogger.logInfo(TAG, "SignOut");
                            Toast.makeText(context,
                                    context.getApplicationContext().getResources().getString(R.string.Initialise_sa_delete_text), Toast.LENGTH_SHORT).show();
                            break;

                        case 6:
                            SpayCommonUtils.logBigData("002", "0021", -1L, null);
                            WpLogger.logInfo(TAG, "FMMWipeOut");
                            Toast.makeText(context,
                                    context.getApplicationContext().getResources().getString(R.string.applock_wipeout_toast), Toast.LENGTH_SHORT).show();
                            break;

                        case 8:
                            SpayCommonUtils.logBigData("002", "0017", -1L, null);
                            WpLogger.logInfo(TAG, "Gear Device change : " + gearModel);

                            String appname = context
                                    .getApplicationContext()
                                    .getResources()
                                    .getString(R.string.app_name);

                            // The two format arguments, the app label and the gear model, fill the
                            // placeholders of gear_device_changed_popup_msg in that order.
                            String resetMsg = String
                                    .format(context
                                                    .getApplicationContext().getResources()
                                                    .getString(R.string.gear_device_changed_popup_msg),
                                            appname, gearModel);

                            Toast.makeText(context, resetMsg, Toast.LENGTH_LONG).show();
                            break;

                        default:
                            SpayCommonUtils.logBigData("002", "0018", -1L, null);
                            if (!tryNotifyGear) {
                                WpLogger.logInfo(TAG, "AppReset or FactoryReset");
                                Toast.makeText(context, context.getApplicationContext()
                                        .getString(R.string.Initialise_gear_reset_text), Toast.LENGTH_SHORT)
                                        .show();
                            }
                    }
                }
            });
        }

        GearSettingsManager.getInstance().setFlag(GearSettingsManager.Flag.FALSE);
        // backup shared prefs
        boolean bServerFalg;

        if (backup == Backup.BACKUP) {
            backupPreferenceData(resetStatus);
            WpLogger.logInfo(TAG, "resetutil.backupPreferenceData() - Done");

        }

        // Decides how CountryCodeProvider is handled. When the flag is true, the provider is not
        // cleared here and its six fields are snapshotted and written back after the wipe. When it
        // is false, the provider is cleared outright.
        bServerFalg = CountryCodeProvider.getInstance().getServerFlag();

        // The gear version is blanked before PropertyStore2.clearAll, so neither value survives
        // the wipe.
        GearState.setGearVersion("");
        PropertyStore2.getInstance().clearAll();

        if (bServerFalg) {
            backupChangedGearInfo();
        } else {
            CountryCodeProvider.getInstance().clearAll();
        }

        SharedPrefsManager.getInstance().clearAll();
        OpenloopPreferences.getInstance().clearAll();
        RewardsPrefs.getInstance(context).clearAll();

        FeatureFlags.reset();

        // Besides deleting files under the data directory, this also clears stored cards and the
        // user profile through their managers.
        removeAllFiles(context);

        // Cancels the unique job named update_download, then prunes the records of finished work
        // so that none carries over.
        WorkManager.getInstance(context).cancelUniqueWork("update_download");
        WpLogger.logInfo(TAG, "reset - mWorkManager.cancelUniqueWork('update_download')");
        WorkManager.getInstance(context).pruneWork();
        WpLogger.logInfo(TAG, "reset- mWorkManager.pruneWork");

        ServiceUtil.clear();
        NetworkVariable.initNetworkVariable();
        new NotificationHelper(context).cancelAll();

        clearPolicyPreferences(context);

        // restore shared prefs
        if (backup == Backup.BACKUP) {
            restorePreferenceData(resetStatus);
            WpLogger.logInfo(TAG, "resetutil.restorePreferenceData() - Done");
        }

        // Restored only after every store has been cleared, so the snapshot is not wiped again.
        if (bServerFalg) {
            restoreChangedGearInfo();
            WpLogger.logInfo(TAG, "resetUtil, restore ChangedGearInfo");
        }

        if (StatusNoneSet) {
            WpLogger.logInfo(TAG, "StatusNoneSet");
            PropertyStore2.getInstance().setDataResetStatus(-1);
        } else {
            PropertyStore2.getInstance().setDataResetStatus(resetStatus);
        }

        WpLogger.logInfo(TAG, "needRestart : " + needRestart);

        // With a restart, the relaunch alarm and the exit broadcast go out first, and the
        // singletons are reset one second later on the main thread. Without one, they are reset
        // immediately.
        if (needRestart) {
            restartProcess();
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetSingletonsOnRestart();
                }
            }, 1 * 1000);
        } else {
            resetSingletons();
        }
    }

    public static void resetSingletonsOnRestart() {
        resetSingletons();
    }

    /**
     * Resets the registered singletons and the country selector, then finishes all activities and
     * kills the process unless the wipe-out lock is active. In that case the process keeps
     * running.
     */
    public static void resetSingletons() {
        WpLogger.logInfo(TAG, "resetSingleTons()");
        SingletonRegistry.getInstance().reset();
        CountryISOSelector.reset();

        if (!FmmUtils.isWipeOutLocked()) {
            finishAllActivitiesAndKillProcess();
        }
    }

    /**
     * Schedules the main activity to open in about one second. For example, if the current time is
     * T ms, the RTC alarm fires at T+1000 and does not wake a sleeping device. FLAG_CANCEL_CURRENT
     * replaces any pending intent already registered with request code 123456. The system.exit
     * broadcast sent here carries no kill extra.
     */
    public static void restartProcess() {
        WpLogger.logInfo(TAG, "restartProcess");
        Context context = MediatorHolder.getApplication().getBaseContext();
        Intent intent = new Intent(MediatorHolder.getApplicationContext(), ActivityClassProvider.getSpayMainActivityClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(
                context, 123456, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long currentTimeMillis = System.currentTimeMillis();
        long delay = currentTimeMillis + 1000L;
        alarmManager.set(AlarmManager.RTC, delay, pendingIntent);

        LocalBroadcastHelper.getInstance(context).send(new Intent("system.exit"));
    }

    /**
     * Returns true only when the account client app is installed, no account is registered, and
     * both stored tokens are non-empty, meaning tokens remain for an account that is gone. For
     * example, an access token "a" with an empty refresh token returns false.
     */
    public static boolean isSamsungAccountSignOutReset(Context context) {
        WpLogger.logInfo(TAG, "isSASignOutReset");

        boolean clientAPKExist = AccountUtil.isSamsungAccountClientExist();
        if (!clientAPKExist) {
            return false;
        }

        if (SamsungAccountHelper.getInstance(context).isAccountRegistered()) {
            return false;
        }

        AccessTokenManager.getInstance();
        String accessToken = AccessTokenManager.getInstance().getAccessToken();
        String refreshToken = AccessTokenManager.getInstance().getRefreshToken();

        return accessToken != null && !accessToken.equals("") && refreshToken != null && !refreshToken.equals("");
    }

    /**
     * When a sign-out reset is detected, this runs a status 3 wipe with a restart and a wearable
     * notification, then returns true. Otherwise it does nothing and returns false.
     */
    public static boolean checkSignOutResetNeeded(Context context) {
        WpLogger.logInfo(TAG, "checkSAIfNeedSignOutReset");

        if (isSamsungAccountSignOutReset(context)) {
            clearDataDefault(context, 3, true, true);
            return true;
        }

        return false;
    }

    public static void setResetValueComplete() {
        WpLogger.logInfo(TAG, "setResetValueByComplete");

        CommonPreferences2.getInstance().setSamsungAccountDialog(false);
        CommonPreferences2.getInstance().setSamsungAccountSignOut(0);
    }

    /**
     * Flips the component between enabled and disabled; any state other than ENABLED, including
     * DEFAULT, becomes ENABLED. When killProcess is true, the flags argument is 0 instead of
     * DONT_KILL_APP, which lets the package manager stop the app when the state changes.
     */
    public static void toggleComponentState2(String componentName, boolean killProcess) {
        WpLogger.logInfo(TAG, "toggleComponentState()");

        PackageManager pm = MediatorHolder.getApplicationContext().getPackageManager();
        String packageName = MediatorHolder.getApplicationContext().getPackageName();
        ComponentName componentToKill = new ComponentName(packageName, componentName);

        int iState = pm.getComponentEnabledSetting(componentToKill);
        WpLogger.logInfo(TAG, componentName + " state: " + iState);

        pm.setComponentEnabledSetting(componentToKill,
                iState == PackageManager.COMPONENT_ENABLED_STATE_ENABLED ?
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED :
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                , killProcess ? 0 : PackageManager.DONT_KILL_APP);
    }

    public static void clearCardAndUserProfile(Context context) {
        SpayCardManager.getInstance().clearAll();
        UserProfileInfoManager.getInstance(context).reset();
    }

    public static void clearDataDefault(Context context, int resetStatus, boolean needRestart, boolean tryNotifyGear) {
        clearData(context, resetStatus, needRestart, tryNotifyGear, Backup.BACKUP);
    }

    /**
     * The listeners are told before and after deletion, and cards and the user profile are cleared
     * only once the files are gone. Each top-level entry of the data directory goes to
     * deleteFilesRecursively. A top-level entry that is a plain file returns there at the
     * listFiles null check.
     */
    public static void removeAllFiles(Context context) {
        WpLogger.logInfo(TAG, "removeAllFiles");

        notifyBeforeRemove();

        String strRootPath = context.getApplicationInfo().dataDir + "/";

        File directory = new File(strRootPath);
        File[] fList = directory.listFiles();
        if (fList != null) {
            for (File file : fList) {
                deleteFilesRecursively(file);
            }
        }

        notifyAfterRemove();

        clearCardAndUserProfile(context);
    }

    /**
     * Works on the children of a directory. Log files are kept. A .db file directly inside a
     * directory named databases goes through deleteDatabaseFile. Other files in such a directory
     * are left in place. All remaining files are deleted, and subdirectories are descended into
     * but not deleted themselves. Results are logged once per directory, and only when something
     * was recorded.
     */
    public static void deleteFilesRecursively(File file) {
        WpLogger.logInfo(TAG, "exeDelProc");
        if (null == file) {
            return;
        }
        File[] list = file.listFiles();
        if (null == list) {
            return;
        }

        StringBuilder sb = new StringBuilder();

        for (File deleteFile : list) {
            if (deleteFile.isFile()) {
                // The prefix match keeps every file whose name begins with the pay log file name,
                // not only the exact name. The push log is kept only on an exact match.
                if (deleteFile.getName().startsWith(WpLogger.getPayLogFileName())) {
                    sb.append("removeAllFiles, FILE : ").append(deleteFile)
                            .append(", delete result : skip")
                            .append("\n");
                } else if (WpLogger.getPayLogFileName().equals(deleteFile.getName())) {
                    sb.append("removeAllFiles, FILE : ").append(deleteFile)
                            .append(", delete result : skip")
                            .append("\n");
                } else if (WpLogger.getPushLogFileName().equals(deleteFile.getName())) {
                    sb.append("removeAllFiles, FILE : ").append(deleteFile)
                            .append(", delete result : skip")
                            .append("\n");
                } else if (deleteFile.getParentFile() != null && deleteFile.getParentFile().isDirectory()
                        && deleteFile.getParentFile().getName().equals("databases")) {
                    if (deleteFile.getName().endsWith(".db")) {
                        try {
                            deleteDatabaseFile(deleteFile);
                        } catch (SQLiteException e) {
                            WpLogger.logWarning(TAG, e.getLocalizedMessage());
                        }
                    }
                } else {
                    boolean result = deleteFile.delete();
                    sb.append("removeAllFiles, FILE : ").append(deleteFile)
                            .append(", delete result : ").append(result)
                            .append("\n");
                }
            } else if (deleteFile.isDirectory()) {
                deleteFilesRecursively(deleteFile);
                sb.append("removeAllFiles, DIRECTORY : ").append(deleteFile)
                        .append("\n");
            }
        }

        if (sb.length() > 0) {
            WpLogger.logInfo(TAG, sb.toString());
        }
    }

    /*
     * Opens the database file before deleting it through SQLiteDatabase.deleteDatabase.
     */
    public static void deleteDatabaseFile(File deleteFile) {
        // The handle is closed by try-with-resources only after deleteDatabase returns, and
        // deleteDatabase also removes the journal, shm and wal companion files. Any failure,
        // including a file that cannot be opened, is logged at debug level and swallowed.
        try (SQLiteDatabase db =
                     SQLiteDatabase.openDatabase(deleteFile.getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
            boolean result = SQLiteDatabase.deleteDatabase(deleteFile);
            WpLogger.logInfo(TAG, "DataBase File : " + deleteFile + "return value : " + result);
        } catch (Exception e) {
            WpLogger.logDebug(TAG, e.toString());
        }
    }

    public static void clearPolicyPreferences(Context context) {
        // apply() writes asynchronously, so all three files are emptied in memory at once and
        // written to disk later.
        context.getApplicationContext().getSharedPreferences("policy_preference", Context.MODE_PRIVATE).edit().clear().apply();
        context.getApplicationContext().getSharedPreferences("policy_preference_secure", Context.MODE_PRIVATE).edit().clear().apply();
        context.getApplicationContext().getSharedPreferences("policy_preference_plain", Context.MODE_PRIVATE).edit().clear().apply();
    }

    public static void notifyBeforeRemove() {
        // Listeners run in list order on the calling thread while the lock is held.
        synchronized (lock) {
            for (RemoveFileListener listener : removeFileListeners) {
                listener.onBeforeRemove();
            }
        }
    }

    public static void notifyAfterRemove() {
        synchronized (lock) {
            for (RemoveFileListener listener : removeFileListeners) {
                listener.onAfterRemove();
            }
        }
    }

    public static void backupPreferenceData(int resetStatus) {
        // The stay-connected list is copied as a JSON string, and restorePreferenceData parses it
        // back into individual entries.
        backupItem.stayConnectedHipriList = PropertyStore2.getInstance().getTimeStayConnectedHipriList();

        backupItem.gearSerialKr = GearPreferences.getInstance().getGearDeviceSerial();
        backupItem.gearSerialGlobal = GearPreferences.getInstance().getPrevGearSerialNumber();

        SpayGearUtils.printChangeGearSerialKR(backupItem.gearSerialKr);
        SpayGearUtils.printChangeGearSerialGrobal(backupItem.gearSerialGlobal);

    }

    public static void restorePreferenceData(int resetStatus) {

        // A null or empty backup string, or one that fails to parse, leaves an empty object, so no
        // entries are restored. If a value is not a number, getLong throws and the loop stops: for
        // {"a":100,"b":"x"}, "a" is restored and then the warning is logged. Both serials are
        // committed afterwards in every case, even when they are null.
        try {

            JSONObject json = new JSONObject();

            if (!TextUtils.isEmpty(backupItem.stayConnectedHipriList)) {
                try {
                    json = new JSONObject(backupItem.stayConnectedHipriList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            Iterator<?> keys = json.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                Long time = json.getLong(key);
                PropertyStore2.getInstance().setStayConnectedHipriAtOnce(key, time);
            }
        } catch (JSONException e) {
            WpLogger.logWarning(TAG, "restorePreferenceData : " + e.getMessage());
        }

        GearPreferences.getInstance().setGearDeviceSerialCommit(backupItem.gearSerialKr);
        GearPreferences.getInstance().setPrevGearSerialNumberCommit(backupItem.gearSerialGlobal);

        SpayGearUtils.printChangeGearSerialKR(backupItem.gearSerialKr);
        SpayGearUtils.printChangeGearSerialGrobal(backupItem.gearSerialGlobal);
    }

    public static void backupChangedGearInfo() {

        // Each of the six fields is read from CountryCodeProvider and paired with the setter that
        // restoreChangedGearInfo calls.
        changedGearInfo.deviceIdentifier = CountryCodeProvider.getInstance().getDeviceIdentifier();
        changedGearInfo.selectedCountry = CountryCodeProvider.getInstance().getSelectedCountry();
        changedGearInfo.accountId = CountryCodeProvider.getInstance().getAccountId();
        changedGearInfo.regionCode = CountryCodeProvider.getInstance().getRegionCode();
        changedGearInfo.defaultServer = CountryCodeProvider.getInstance().getDefaultServer();
        changedGearInfo.serverFlag = CountryCodeProvider.getInstance().getServerFlag();
    }

    public static void restoreChangedGearInfo() {
        CountryCodeProvider.getInstance().setDeviceIdentifier(changedGearInfo.deviceIdentifier);
        CountryCodeProvider.getInstance().setSelectedCountry(changedGearInfo.selectedCountry);
        CountryCodeProvider.getInstance().setAccountId(changedGearInfo.accountId);
        CountryCodeProvider.getInstance().setRegionCode(changedGearInfo.regionCode);
        CountryCodeProvider.getInstance().setDefaultServer(changedGearInfo.defaultServer);
        CountryCodeProvider.getInstance().setServerFlag(changedGearInfo.serverFlag);
    }

    /**
     * Zeroes resetCount and broadcasts system.exit with the kill flag, then after
     * Constants2.TIMEOUT_MS shows a one-time reset toast if the app is in the foreground and kills
     * the process. If resetCount was raised during the delay, nothing further happens.
     */
    public static void finishAllActivitiesAndKillProcess() {
        ResetUtil.resetCount = 0;
        LocalBroadcastHelper.getInstance(MediatorHolder.getApplicationContext()).send(new Intent("system.exit").putExtra(Constants2.KILL_PROCESS_KEY, true));
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                WpLogger.logInfo(TAG, "finishAllActivitiesAndKillProcess : " + ResetUtil.getResetCount());
                if (ResetUtil.getResetCount() == 0) {
                    if (MediatorHolder.isForeground() && !hasSignOutReset()) {
                        updateSignOutReset(true);
                        Context context = MediatorHolder.getApplicationContext();
                        String sappName = context.getString(context.getApplicationInfo().labelRes);
                        Toast.makeText(context, context.getString(R.string.reset_device_has_been_reset, sappName),
                                Toast.LENGTH_LONG).show();
                    }
                    ResetUtil.killAppProcess2();
                }
            }
        }, Constants2.TIMEOUT_MS);
    }

    public static void killAppProcess2() {
        WpLogger.logInfo(TAG, "killAppProcess()");

        // The process is ended by toggling the ResetHelperService component with killProcess true,
        // which relies on the package manager stopping the app when a component's state changes.
        toggleComponentState2(ResetHelperService.class.getName(), true);
    }

    public static void resetDataStatus(Context context, int resetStatus, boolean needRestart, boolean statusNoneSet, boolean tryNotifyGear, Backup backup) {
        applyResetStatus(context, resetStatus, needRestart, statusNoneSet, tryNotifyGear, backup);
    }

    public static boolean hasSignOutReset() {
        return signOutReset;
    }

    /**
     * Returns the value it was given, not the previous one.
     */
    public static boolean updateSignOutReset(boolean signOutReset) {
        ResetUtil.signOutReset = signOutReset;
        return signOutReset;
    }

    /**
     * isSignOutReset and setSignOutReset read and write the same field as hasSignOutReset and
     * updateSignOutReset.
     */
    public static boolean isSignOutReset() {
        return signOutReset;
    }

    public static void setSignOutReset(boolean signOutReset) {
        ResetUtil.signOutReset = signOutReset;
    }

    public static int getResetCount() {
        return resetCount;
    }

    public static void incrementResetCount() {
        ResetUtil.resetCount++;
    }

    /**
     * Uses wall-clock time, so the stored value moves if the device clock is changed.
     */
    public static void updateLastResetTime() {
        ResetUtil.lastResetTime = System.currentTimeMillis();
    }

    public static long getLastResetTime() {
        return lastResetTime;
    }

    public static boolean isDataResetInProgress() {
        return isDataResetInProgress;
    }
}
