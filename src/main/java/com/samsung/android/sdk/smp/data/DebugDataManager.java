/*
 * Builds debug feedback about how late alarm- and job-driven marketing actions ran, and sends it
 * through FeedbackManager. addFeedback maps the marketing_sub_action to a three-digit debug code
 * and reads the last code stored for the marketing event tag. It adds a CLIENT_DEBUG feedback only
 * when the new code sorts after the stored one, then stores the new code. The delay is measured
 * from a start time that putTimeDataForDelay must already have written into the same bundle. The
 * detail string joins the code, device state values and the delay in minutes with '|'.
 */
package com.samsung.android.sdk.smp.data;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.sdk.smp.common.constants.Constants;
import com.samsung.android.sdk.smp.common.constants.FeedbackEvent;
import com.samsung.android.sdk.smp.common.database.DBHandler;
import com.samsung.android.sdk.smp.common.preference.PrefManager;
import com.samsung.android.sdk.smp.common.util.DeviceInfoUtil;
import com.samsung.android.sdk.smp.marketing.FeedbackManager;

public class DebugDataManager {
    /**
     * Boolean device states are written as '1' or '0' in the detail string.
     */
    private static final String STRING_BOOLEAN_DATA_TRUE = "1";
    private static final String STRING_BOOLEAN_DATA_FALSE = "0";
    /**
     * '-1' marks a standby bucket outside the known values; exempted is written as '05' so that
     * every known bucket takes two characters.
     */
    private static final String STRING_STANDBY_BUCKET_UNKNOWN = "-1";
    private static final String STRING_STANDBY_BUCKET_EXEMPTED = "05";

    /**
     * Codes are three-digit strings, so string comparison in canAddDebugFeedback orders them like
     * numbers; each alarm code is odd and its job counterpart is the next number.
     */
    public static final String DEBUG_ALARM_ACTION_RESOURCE_DOWNLOAD = "001";
    public static final String DEBUG_JOB_ACTION_RESOURCE_DOWNLOAD = "002";

    public static final String DEBUG_ALARM_ACTION_GET_MARKETING_STATUS = "003";
    public static final String DEBUG_JOB_ACTION_GET_MARKETING_STATUS = "004";

    public static final String DEBUG_ALARM_ACTION_DISPLAY = "005";
    public static final String DEBUG_JOB_ACTION_DISPLAY = "006";

    /**
     * Cap on the reported delay, which keeps it within the four digits of the %04d format.
     */
    private static final long MAX_DELAY_MIN = 9999;
    private static final String DEBUG_DETAIL_DELIMITER = "|";

    public static void addFeedback(Context context, Bundle data, String marketingEvtTag, boolean isFromJobService) {
        // Nothing is recorded unless the debug policy for this source, job or alarm, is switched
        // on in preferences.
        if (!isDebugPolicyOn(context, isFromJobService)) {
            return;
        }

        if (null == data || TextUtils.isEmpty(marketingEvtTag)) {
            return;
        }

        String debugAction;
        String subAction = data.getString("marketing_sub_action");

        if (isFromJobService) {
            debugAction = convertToDebugJobAction(subAction);
        } else {
            debugAction = convertToDebugAlarmAction(subAction);
        }

        // Sub-actions other than get_marketing_status, deliver and display map to an empty code
        // and are ignored.
        if (TextUtils.isEmpty(debugAction)) {
            return;
        }

        DBHandler dbHandler = DBHandler.open(context);

        if (null == dbHandler) {
            return;
        }

        String lastStoredDebugAction = dbHandler.getDebugAction(marketingEvtTag);

        // Feedback for a tag only moves forward: with '003' stored, a new '005' is added, but
        // '001' or '003' is not.
        if (canAddDebugFeedback(debugAction, lastStoredDebugAction)) {
            long delay = getDelayMin(data, isFromJobService);

            // A delay of -1 means the bundle has no start time, so no feedback is added and the
            // stored code stays as it was.
            if (delay >= 0) {
                FeedbackManager.addFeedback(context, marketingEvtTag,
                        FeedbackEvent.CLIENT_DEBUG, generateClientDebugFeedbackDetail(context, debugAction, delay));
                dbHandler.updateDebugAction(marketingEvtTag, debugAction);
            }
        }

        dbHandler.close();
    }

    private static boolean isDebugPolicyOn(Context context, boolean isFromJobService) {
        PrefManager prefManager = PrefManager.getInstance(context);

        return isFromJobService ? prefManager.isDebugJobOn() : prefManager.isDebugAlarmOn();
    }

    private static boolean canAddDebugFeedback(String newDebugAction, String lastStoredDebugAction) {
        return (TextUtils.isEmpty(lastStoredDebugAction) || (newDebugAction.compareTo(lastStoredDebugAction) > 0));
    }

    public static String generateClientDebugFeedbackDetail(Context context, String debugAction, long delayTime) {
        String formattedDebugAction = debugAction;
        // Zero-padded to four digits, so a 7-minute delay becomes '0007' and a full detail reads
        // like '005|10|1|0|0|1|0007'.
        String formattedDelayMin = String.format("%04d", delayTime);

        StringBuilder builder = new StringBuilder();
        builder.append(formattedDebugAction);
        builder.append(DEBUG_DETAIL_DELIMITER);
        builder.append(getCommonDebugDataForFeedbackDetail(context));
        builder.append(DEBUG_DETAIL_DELIMITER);
        builder.append(formattedDelayMin);

        return builder.toString();
    }

    /**
     * Carries the same common device data as the client debug detail, prefixed by the condition
     * number instead of a debug code.
     */
    public static String generateDeliverFeedbackDetail(Context context, int condition) {
        StringBuilder builder = new StringBuilder();
        builder.append(condition);
        builder.append(DEBUG_DETAIL_DELIMITER);
        builder.append(getCommonDebugDataForFeedbackDetail(context));
        return builder.toString();
    }

    /**
     * Fields always come in the order standby bucket, charging, power save, background restricted,
     * foreground, separated by '|'.
     */
    private static String getCommonDebugDataForFeedbackDetail(Context context) {
        String isCharging = convertBooleanDataToString(DeviceInfoUtil.isBatteryCharging(context));
        String isPowerSave = convertBooleanDataToString(DeviceInfoUtil.isPowerSaveMode(context));
        String isRestrict = convertBooleanDataToString(DeviceInfoUtil.isBackgroundRestricted(context));
        String isForeground = convertBooleanDataToString(DeviceInfoUtil.isAppForeground(context));
        String standByBucket = getStandByBucketData(context);

        StringBuilder builder = new StringBuilder();
        builder.append(standByBucket);
        builder.append(DEBUG_DETAIL_DELIMITER);
        builder.append(isCharging);
        builder.append(DEBUG_DETAIL_DELIMITER);
        builder.append(isPowerSave);
        builder.append(DEBUG_DETAIL_DELIMITER);
        builder.append(isRestrict);
        builder.append(DEBUG_DETAIL_DELIMITER);
        builder.append(isForeground);
        return builder.toString();
    }

    private static String convertBooleanDataToString(boolean data) {
        return data ? STRING_BOOLEAN_DATA_TRUE : STRING_BOOLEAN_DATA_FALSE;
    }

    private static String getStandByBucketData(Context context) {
        int bucket = DeviceInfoUtil.getStandByBucket(context);

        // app standby bucket values: 5 exempted, 10 active, 20 working set, 30 frequent, 40 rare, 45 restricted, 50 never
        if (bucket == 5) {
            return STRING_STANDBY_BUCKET_EXEMPTED;
        } else if (bucket == 10 ||
                bucket == 20 ||
                bucket == 30 ||
                bucket == 40 ||
                bucket == 45 ||
                bucket == 50) {
            return Integer.toString(bucket);
        } else {
            return STRING_STANDBY_BUCKET_UNKNOWN;
        }
    }

    private static long getDelayMin(Bundle data, boolean isFromJobService) {
        // The start time is read from the same key that putTimeDataForDelay writes for this
        // source; a missing key reads as 0.
        long startTime = data.getLong(isFromJobService ? "job_execute_time" : "alarm_setting_time", 0);

        if (startTime <= 0) {
            return -1;
        }

        long timeDiff = System.currentTimeMillis() - startTime;

        // A start time in the future counts as zero delay rather than a negative one.
        if (timeDiff < 0) {
            return 0;
        }

        // Whole minutes by integer division, capped at MAX_DELAY_MIN, so a difference of 2.5
        // minutes reports 2.
        return Math.min((timeDiff / Constants.MINMILLIS), MAX_DELAY_MIN);
    }

    private static String convertToDebugAlarmAction(String action) {
        switch (action) {
            case "get_marketing_status":
                return DEBUG_ALARM_ACTION_GET_MARKETING_STATUS;
            case "deliver":
                return DEBUG_ALARM_ACTION_RESOURCE_DOWNLOAD;
            case "display":
                return DEBUG_ALARM_ACTION_DISPLAY;
            default:
                return "";
        }
    }

    private static String convertToDebugJobAction(String action) {
        switch (action) {
            case "get_marketing_status":
                return DEBUG_JOB_ACTION_GET_MARKETING_STATUS;
            case "deliver":
                return DEBUG_JOB_ACTION_RESOURCE_DOWNLOAD;
            case "display":
                return DEBUG_JOB_ACTION_DISPLAY;
            default:
                return "";
        }
    }

    /**
     * Must be called with the same isFromJobService value that addFeedback later receives;
     * otherwise getDelayMin finds no start time and no feedback is added.
     */
    public static void putTimeDataForDelay(Bundle dataBundle, long time, boolean isFromJobService) {
        if (null == dataBundle) {
            return;
        }

        dataBundle.putLong((isFromJobService ? "job_execute_time" : "alarm_setting_time"), time);
    }
}
