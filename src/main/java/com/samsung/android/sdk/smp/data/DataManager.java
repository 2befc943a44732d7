/*
 * Coordinates the module's locally stored data and the scheduling of the periodic clients upload.
 * Uploads are requested through triggerUploadClients, triggerUploadClientsNow or
 * triggerUploadClientsForFeedback. Each either dispatches an UPLOAD_CLIENTS task at once or sets
 * an alarm for it, based on the last upload try time in PrefManager plus the upload period.
 * requestUploadClientsData performs the upload itself, choosing the initial or the normal clients
 * handler. Two static flags are shared across calls: one guards against overlapping uploads and
 * one stops the initial-upload alarm from being armed again. App referrer and app filter strings
 * are stored per app id in the database, and each public method opens and closes its own
 * DBHandler.
 */
package com.samsung.android.sdk.smp.data;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.sdk.smp.SmpException;
import com.samsung.android.sdk.smp.SmpResult;
import com.samsung.android.sdk.smp.common.constants.Constants;
import com.samsung.android.sdk.smp.common.database.DBHandler;
import com.samsung.android.sdk.smp.common.network.NetworkErrorCodeParser;
import com.samsung.android.sdk.smp.common.network.NetworkManager;
import com.samsung.android.sdk.smp.common.network.NetworkResult;
import com.samsung.android.sdk.smp.common.preference.PrefManager;
import com.samsung.android.sdk.smp.common.sharedvariable.SharedMemoryVariableManager;
import com.samsung.android.sdk.smp.common.util.DeviceInfoUtil;
import com.samsung.android.sdk.smp.common.util.SmpLog;
import com.samsung.android.sdk.smp.marketing.Marketing;
import com.samsung.android.sdk.smp.marketing.MarketingManager;
import com.samsung.android.sdk.smp.task.STask;
import com.samsung.android.sdk.smp.task.STaskDispatcher;
import com.samsung.android.sdk.smp.testmode.TestModeChecker;

import java.util.Map;
import java.util.Random;
import java.util.Set;

public class DataManager {
    private static final String TAG = "DataManager";
    /**
     * True only while requestUploadClientsData is running a clients request;
     * triggerUploadClientsNow reads it to drop a second dispatch when the caller asks for that
     * check.
     */
    private static boolean mIsClientsUploading = false;
    /**
     * Once set to true through setUploadAlarmForInitCanceled, setUploadClientsAlarmForInit returns
     * without arming the alarm; being static, the value lasts only as long as the process.
     */
    private static boolean mIsCanceledUploadAlarmForInit = false;

    /**
     * Deletes the client on the server (unless the data is already cleared), then clears all data in this module.
     */
    public static SmpResult clearSmpData(Context context, String appId, String smpId, String uid, boolean isUidMode,
                                         int networkTimeout, boolean isDataAlreadyCleared, String testDeviceName) {
        // When the caller says the data is already cleared, the server delete is skipped and only
        // local cleanup runs; otherwise a failed delete returns the parsed network error and
        // leaves all local data untouched.
        if (!isDataAlreadyCleared) {
            DeleteRequest request = new DeleteRequest(appId, smpId, uid, isUidMode, testDeviceName);
            NetworkResult result = NetworkManager.request(context, request, networkTimeout);

            if (!result.isSuccess()) {
                return NetworkErrorCodeParser.parseErrorToSmpResult(result.getResponseCode(), result.getResponseMsg());
            }
        }

        // The pending upload alarm is cancelled before local data is removed, so it does not stay
        // set after its data is gone.
        cancelUploadClientsAlarm(context);

        DBHandler dbHandler = DBHandler.open(context);

        // If the database cannot be opened, the result is a failure with code SMP_0401, and
        // preferences are kept because the method returns before removing them.
        if (dbHandler == null) {
            SmpLog.e(TAG, "clear data fail. dbHandler is null");
            Bundle bundle = new Bundle();
            bundle.putString("error_code", "SMP_0401");
            bundle.putString("error_message", "Internal error");
            return new SmpResult(false, bundle);
        }

        dbHandler.deleteAll();
        dbHandler.close();

        PrefManager.getInstance(context).removeData();

        return new SmpResult(true, new Bundle());
    }

    /**
     * Clears preferences and then the database without any server call; a failed database open is
     * only logged, so preferences can be gone while the database still holds its rows.
     */
    public static void deactivate(Context context) {
        PrefManager.getInstance(context).removeData();

        DBHandler dbHandler = DBHandler.open(context);

        if (dbHandler == null) {
            SmpLog.e(TAG, "deactivate. fail to delete db. dbHandler is null");
            return;
        }

        dbHandler.deleteAll();
        dbHandler.close();
    }

    /**
     * initial upload success check routine.
     */
    public static boolean isInitialUploadDone(Context context) {
        PrefManager prefManager = PrefManager.getInstance(context);

        // A stored first-upload time of zero or below means no initial upload has succeeded yet.
        if (prefManager.getSmpFirstUploadTime() <= 0) {
            return false;
        }

        // for SPP, check if rnd smp id is also generated.
        if (DeviceInfoUtil.isSamsungPushService(context)) {
            return prefManager.isRandomSmpIdGenerated();
        } else {
            return true;
        }
    }

    private static boolean isClientsUploading() {
        return mIsClientsUploading;
    }

    private static void setClientsUploading(boolean isUploading) {
        mIsClientsUploading = isUploading;
    }

    private static boolean isUploadAlarmForInitCanceled() {
        return mIsCanceledUploadAlarmForInit;
    }

    public static void setUploadAlarmForInitCanceled(boolean isCanceled) {
        mIsCanceledUploadAlarmForInit = isCanceled;
    }

    /**
     * Schedules the UPLOAD_CLIENTS task through STaskDispatcher at the given absolute wall-clock
     * time in milliseconds.
     */
    public static void setUploadClientsAlarm(Context context, long triggerTimeMillis) {
        STask sTask = new STask(STask.CommonAction.UPLOAD_CLIENTS, null);
        STaskDispatcher.setDispatchAlarm(context, sTask, triggerTimeMillis, 1);
    }

    public static void cancelUploadClientsAlarm(Context context) {
        // Builds the task with the same action and null extra that setUploadClientsAlarm uses, so
        // both calls describe the same task.
        STaskDispatcher.cancelDispatchAlarm(context, new STask(STask.CommonAction.UPLOAD_CLIENTS, null));
    }

    public static void setUploadClientsAlarmForInit(Context context) {
        if (isUploadAlarmForInitCanceled()) {
            SmpLog.d(TAG, "uploadAlarmForInit is already canceled");
            return;
        }

        // The time the alarm is set is saved before arming it; the alarm fires
        // Constants.UPLOAD_ALARM_FOR_INIT_MILLIS after now.
        PrefManager.getInstance(context).setLastSetUploadAlarmForInitTime(System.currentTimeMillis());
        setUploadClientsAlarm(context, (System.currentTimeMillis()) + Constants.UPLOAD_ALARM_FOR_INIT_MILLIS);
    }

    private static long getUploadPeriodTime(Context context) {
        // The period in minutes comes from preferences, or is fixed at 60 in test mode; for
        // example, 60 minutes becomes 60 * Constants.MINMILLIS milliseconds.
        long uploadPeriodMinute = TestModeChecker.isTestMode() ? 60 : PrefManager.getInstance(context).getUploadPeriod();
        return (uploadPeriodMinute * Constants.MINMILLIS);
    }

    public static long getAvailableUploadPeriod(Context context) {
        // Earliest time the next upload may run: a last try at time T with a 60-minute period
        // gives T plus 60 minutes.
        return PrefManager.getInstance(context).getLastUploadTryTime() + getUploadPeriodTime(context);
    }

    public static void triggerUploadClients(Context context, boolean checkClientsUploading) {
        // Devices with the SPP force activation feature never start a clients upload from here.
        if (DeviceInfoUtil.hasSppForceActivationFeature()) {
            SmpLog.i(TAG, "do not proceed upload clients request. spp force activation mode");
            return;
        }

        long nextUploadPeriod = getAvailableUploadPeriod(context);

        // Uploads right away once the period has passed; otherwise sets the alarm for the exact
        // time the period ends.
        if (System.currentTimeMillis() >= nextUploadPeriod) {
            triggerUploadClientsNow(context, checkClientsUploading);
        } else {
            setUploadClientsAlarm(context, nextUploadPeriod);
        }
    }

    public static void triggerUploadClientsNow(Context context, boolean checkClientsUploading) {
        if (DeviceInfoUtil.hasSppForceActivationFeature()) {
            SmpLog.i(TAG, "do not proceed upload clients request. spp force activation mode");
            return;
        }

        // With checkClientsUploading true, a request made while requestUploadClientsData is still
        // running is dropped instead of dispatched again.
        if (checkClientsUploading) {
            if (isClientsUploading()) {
                SmpLog.i(TAG, "do not proceed upload clients request. isClientsUploading : " + true);
                return;
            }
        }

        // Any pending alarm is cancelled because the task is dispatched now, and the try time is
        // recorded right after, so the next period counts from this dispatch.
        cancelUploadClientsAlarm(context);

        STaskDispatcher.dispatchOnService(context, new STask(STask.CommonAction.UPLOAD_CLIENTS, null));
        PrefManager.getInstance(context).setLastUploadTryTime(System.currentTimeMillis());
    }

    public static void triggerUploadClientsForFeedback(Context context, String debugMarketingId) {
        // reset upload fail count
        PrefManager.getInstance(context).setUploadFailCount(0);

        // Uses the same period gate as triggerUploadClients, but once the period has passed it
        // waits a random number of minutes instead of dispatching at once.
        long nextUploadPeriod = getAvailableUploadPeriod(context);

        if (System.currentTimeMillis() >= nextUploadPeriod) {
            // get dispersion value
            int dispersionMin = 1;
            int dispersionMax = 10;

            // The default range of 1 to 10 minutes stays in effect if the marketing data cannot be
            // read; any exception there is only logged.
            try {
                Marketing marketingData = MarketingManager.getMarketing(context, debugMarketingId);
                dispersionMin = marketingData.getFeedbackDispersionMin();
                dispersionMax = marketingData.getFeedbackDispersionMax();
            } catch (Exception e) {
                SmpLog.e(TAG, e.toString());
            }
            Random rand = new Random();
            // nextInt(max - min + 1) + min gives a value from min to max inclusive; with the
            // defaults, nextInt(10) + 1 yields 1 to 10 minutes.
            int dispersion = rand.nextInt(dispersionMax - dispersionMin + 1) + dispersionMin;

            SmpLog.i(TAG, "Feedback dispersion - min: " + dispersion);

            setUploadClientsAlarm(context, System.currentTimeMillis() + (dispersion * Constants.MINMILLIS));
        } else {
            setUploadClientsAlarm(context, nextUploadPeriod);
        }
    }

    /**
     * Stores every map entry through one open database handle, closed in finally even when an
     * entry fails and throws DBException.
     */
    public static void setAppReferrerData(Context context, Map<String, String> appReferrerMap) throws SmpException.DBException {
        DBHandler dbHandler = openDBAndThrowExceptionIfFailed(context, "setAppReferrerData");

        try {
            for (Map.Entry<String, String> appReferrer : appReferrerMap.entrySet()) {
                setAppReferrerData(context, dbHandler, appReferrer.getKey(), appReferrer.getValue());
            }
        } finally {
            dbHandler.close();
        }
    }

    /**
     * Single-entry form: opens the database, writes or clears one app's referrer, and closes the
     * handle in finally.
     */
    public static void setAppReferrerData(Context context, String appId, String refStr) throws SmpException.DBException {
        DBHandler dbHandler = openDBAndThrowExceptionIfFailed(context, "setAppReferrerData");

        try {
            setAppReferrerData(context, dbHandler, appId, refStr);
        } finally {
            dbHandler.close();
        }
    }

    /**
     * An empty or null value deletes the app's referrer instead of storing it; that path opens its
     * own handle through clearAppReferrerData while the caller's handle is still open.
     */
    private static void setAppReferrerData(Context context, DBHandler dbHandler, String appId, String refStr) throws SmpException.DBException {
        if (TextUtils.isEmpty(refStr)) {
            SmpLog.i(TAG, "setAppReferrerData. value is empty. change to clear appReferrer : " + appId);
            clearAppReferrerData(context, appId);
            return;
        }

        // A false return from the database write becomes a DBException, which in the map form
        // stops the loop and skips the remaining entries.
        if (!dbHandler.setAppReferrer(appId, refStr)) {
            throw new SmpException.DBException();
        }
    }

    public static void setAppFilterData(Context context, Map<String, String> appFilterMap) throws SmpException.DBException {
        DBHandler dbHandler = openDBAndThrowExceptionIfFailed(context, "setAppFilterData");

        try {
            for (Map.Entry<String, String> appFilter : appFilterMap.entrySet()) {
                setAppFilterData(context, dbHandler, appFilter.getKey(), appFilter.getValue());
            }
        } finally {
            dbHandler.close();
        }
    }

    public static void setAppFilterData(Context context, String appId, String appFilterStr) throws SmpException.DBException {
        DBHandler dbHandler = openDBAndThrowExceptionIfFailed(context, "setAppFilterData");

        try {
            setAppFilterData(context, dbHandler, appId, appFilterStr);
        } finally {
            dbHandler.close();
        }
    }

    /**
     * Same rule as for referrers: an empty value clears the filter for appId, and a failed write
     * throws DBException.
     */
    private static void setAppFilterData(Context context, DBHandler dbHandler, String appId, String appFilterStr) throws SmpException.DBException {
        if (TextUtils.isEmpty(appFilterStr)) {
            SmpLog.i(TAG, "setAppFilterData. value is empty. change to clear appFilter : " + appId);
            clearAppFilterData(context, appId);
            return;
        }

        if (!dbHandler.setAppFilter(appId, appFilterStr)) {
            throw new SmpException.DBException();
        }
    }

    /**
     * Throws DBException both when the database cannot be opened and when the delete reports
     * failure; the handle is closed either way.
     */
    public static void clearAppReferrerData(Context context, String appId) throws SmpException.DBException {
        DBHandler dbHandler = openDBAndThrowExceptionIfFailed(context, "clearAppReferrerData");

        try {
            if (!dbHandler.deleteAppReferrer(appId)) {
                throw new SmpException.DBException();
            }
        } finally {
            dbHandler.close();
        }
    }

    public static void clearAppFilterData(Context context, String appId) throws SmpException.DBException {
        DBHandler dbHandler = openDBAndThrowExceptionIfFailed(context, "clearAppFilterData");

        try {
            if (!dbHandler.deleteAppFilter(appId)) {
                throw new SmpException.DBException();
            }
        } finally {
            dbHandler.close();
        }
    }

    public static void clearAllAppReferrerData(Context context) throws SmpException.DBException {
        DBHandler dbHandler = openDBAndThrowExceptionIfFailed(context, "clearAllAppReferrerData");

        try {
            if (!dbHandler.deleteAllAppReferrer()) {
                throw new SmpException.DBException();
            }
        } finally {
            dbHandler.close();
        }
    }

    public static void clearAllAppFilterData(Context context) throws SmpException.DBException {
        DBHandler dbHandler = openDBAndThrowExceptionIfFailed(context, "clearAllAppFilterData");

        try {
            if (!dbHandler.deleteAllAppFilter()) {
                throw new SmpException.DBException();
            }
        } finally {
            dbHandler.close();
        }
    }

    /**
     * Returns what the database holds for appId; DBException comes only from a failed open.
     */
    public static String getAppReferrerData(Context context, String appId) throws SmpException.DBException {
        DBHandler dbHandler = openDBAndThrowExceptionIfFailed(context, "getAppReferrerData");
        String repData = dbHandler.getAppReferrer(appId);
        dbHandler.close();
        return repData;
    }

    public static String getAppFilterData(Context context, String appId) throws SmpException.DBException {
        DBHandler dbHandler = openDBAndThrowExceptionIfFailed(context, "getAppFilterData");
        String appFilterData = dbHandler.getAppFilter(appId);
        dbHandler.close();
        return appFilterData;
    }

    /**
     * The referrer and filter methods open through this helper, so a null handle surfaces as
     * DBException with the caller's name in the log.
     */
    private static DBHandler openDBAndThrowExceptionIfFailed(Context context, String debug) throws SmpException.DBException {
        DBHandler dbHandler = DBHandler.open(context);
        if (dbHandler == null) {
            SmpLog.e(TAG, debug + " error. db null");
            throw new SmpException.DBException("database open failed");
        }
        return dbHandler;
    }

    public static Set<String> getAppFilterKeySet(Context context) throws SmpException.DBException {
        DBHandler dbHandler = openDBAndThrowExceptionIfFailed(context, "getAppFilterKeySet");
        Set<String> appFilterKeySet = dbHandler.getAppFilterKeySet();
        dbHandler.close();
        return appFilterKeySet;
    }

    public static Set<String> getAppReferrerKeySet(Context context) throws SmpException.DBException {
        DBHandler dbHandler = openDBAndThrowExceptionIfFailed(context, "getAppReferrerKeySet");
        Set<String> appReferrerKeySet = dbHandler.getAppReferrerKeySet();
        dbHandler.close();
        return appReferrerKeySet;
    }

    public static void requestUploadClientsData(Context context) {
        // Devices that only support general push, and modules whose data has been cleared, return
        // before the uploading flag or the try time is changed.
        if (DeviceInfoUtil.isOnlySupportGeneralPush(context)) {
            SmpLog.i(TAG, "device does not upload clients data");
            return;
        }

        if (SharedMemoryVariableManager.getInstance(context).isDataCleared()) {
            SmpLog.i(TAG, "Upload clients request is no more valid. This may because smp data is cleared");
            return;
        }

        // The flag is raised before the request and lowered after it, so triggerUploadClientsNow
        // with checking sees an upload in progress for the whole call.
        setClientsUploading(true);

        // The alarm is cancelled and the try time recorded before the request, so the next period
        // is measured from this attempt whether or not it succeeds.
        cancelUploadClientsAlarm(context);

        // update last try time
        PrefManager.getInstance(context).setLastUploadTryTime(System.currentTimeMillis());

        // Until isInitialUploadDone holds, every run goes through ClientsInitialHandler; after
        // that ClientsNormalHandler is used.
        boolean isInitialUpload = !isInitialUploadDone(context);

        SmpLog.d(TAG, "initial upload : " + isInitialUpload);

        (isInitialUpload ? new ClientsInitialHandler(context) : new ClientsNormalHandler(context)).request();

        setClientsUploading(false);
    }

    public static void handleBootOrUpdateEvent(Context context) {
        // Before the initial upload has succeeded, boot and update events schedule nothing; after
        // that they trigger an upload with the in-progress check turned on.
        if (!isInitialUploadDone(context)) {
            return;
        }

        triggerUploadClients(context, true);
    }
}
