// Stand-in for the marketing push SDK's PrefManager (outside code that no registry serves; the SDK's other parts are in src/main/java).
package com.samsung.android.sdk.smp.common.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The push SDK's stored state: push type and token, upload times and failures, the notification
 * channels it posts to, and the debug switches.
 */
public class PrefManager {
    private static final String PREF_NAME = "smp_pref";
    private static final String KEY_DEACTIVATED = "smp_deactivated";
    private static final String KEY_PUSH_TYPE = "push_type";
    private static final String KEY_PUSH_TOKEN = "push_token";
    private static final String KEY_UPLOAD_FAIL_COUNT = "upload_fail_count";
    private static final String KEY_FIRST_UPLOAD_TIME = "smp_first_upload_time";
    private static final String KEY_RANDOM_SMP_ID = "random_smp_id_generated";
    private static final String KEY_DEBUG_JOB = "debug_job_on";
    private static final String KEY_DEBUG_ALARM = "debug_alarm_on";
    private static final String KEY_LAST_UPLOAD_ALARM_FOR_INIT = "last_set_upload_alarm_for_init_time";
    private static final String KEY_UPLOAD_PERIOD = "upload_period";
    private static final String KEY_LAST_UPLOAD_TRY = "last_upload_try_time";
    private static final String KEY_NOTI_CHANNEL_ID = "noti_channel_id_";
    private static final String KEY_APP_ID = "app_id";
    private static final String KEY_SMP_ID = "smp_id";
    private static final String KEY_DEVICE_ID = "device_id";
    /** Minutes between two client uploads unless the server set another period. */
    private static final long DEFAULT_UPLOAD_PERIOD_MINUTES = 24 * 60;

    private static PrefManager sInstance;
    private final SharedPreferences mPref;

    private PrefManager(Context context) {
        mPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PrefManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PrefManager(context.getApplicationContext());
        }
        return sInstance;
    }

    /** Drops every stored value (a data clear or deactivation). */
    public void removeData() {
        mPref.edit().clear().apply();
    }

    public boolean isSmpDeactivated() {
        return mPref.getBoolean(KEY_DEACTIVATED, false);
    }

    public String getPushType() {
        return mPref.getString(KEY_PUSH_TYPE, null);
    }

    public void setPushToken(String token) {
        mPref.edit().putString(KEY_PUSH_TOKEN, token).apply();
    }

    public String getPushToken() {
        return mPref.getString(KEY_PUSH_TOKEN, null);
    }

    public void setPushType(String pushType) {
        mPref.edit().putString(KEY_PUSH_TYPE, pushType).apply();
    }

    public int getUploadFailCount() {
        return mPref.getInt(KEY_UPLOAD_FAIL_COUNT, 0);
    }

    public void setUploadFailCount(int count) {
        mPref.edit().putInt(KEY_UPLOAD_FAIL_COUNT, count).apply();
    }

    public long getSmpFirstUploadTime() {
        return mPref.getLong(KEY_FIRST_UPLOAD_TIME, 0L);
    }

    public void setSmpFirstUploadTime(long time) {
        mPref.edit().putLong(KEY_FIRST_UPLOAD_TIME, time).apply();
    }

    public void setRandomSmpIdGenerated(boolean generated) {
        mPref.edit().putBoolean(KEY_RANDOM_SMP_ID, generated).apply();
    }

    /** The app id given at initialisation. */
    public String getAppId() {
        return mPref.getString(KEY_APP_ID, null);
    }

    public void setAppId(String appId) {
        mPref.edit().putString(KEY_APP_ID, appId).apply();
    }

    public String getSmpId() {
        return mPref.getString(KEY_SMP_ID, null);
    }

    public void setSmpId(String smpId) {
        mPref.edit().putString(KEY_SMP_ID, smpId).apply();
    }

    /** An id the SDK makes for this device once and keeps until its data is cleared. */
    public synchronized String getDeviceId() {
        String id = mPref.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = java.util.UUID.randomUUID().toString();
            mPref.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }

    public boolean isRandomSmpIdGenerated() {
        return mPref.getBoolean(KEY_RANDOM_SMP_ID, false);
    }

    public boolean isDebugJobOn() {
        return mPref.getBoolean(KEY_DEBUG_JOB, false);
    }

    public boolean isDebugAlarmOn() {
        return mPref.getBoolean(KEY_DEBUG_ALARM, false);
    }

    public void setLastSetUploadAlarmForInitTime(long time) {
        mPref.edit().putLong(KEY_LAST_UPLOAD_ALARM_FOR_INIT, time).apply();
    }

    /** Minutes between two client uploads. */
    public long getUploadPeriod() {
        return mPref.getLong(KEY_UPLOAD_PERIOD, DEFAULT_UPLOAD_PERIOD_MINUTES);
    }

    public long getLastUploadTryTime() {
        return mPref.getLong(KEY_LAST_UPLOAD_TRY, 0L);
    }

    public void setLastUploadTryTime(long time) {
        mPref.edit().putLong(KEY_LAST_UPLOAD_TRY, time).apply();
    }

    /**
     * The notification channel id stored for the given channel kind (1 or 2), or null.
     */
    public String getNotiChannelId(int channelType) {
        return mPref.getString(KEY_NOTI_CHANNEL_ID + channelType, null);
    }

    public void setNotiChannelId(int channelType, String channelId) {
        mPref.edit().putString(KEY_NOTI_CHANNEL_ID + channelType, channelId).apply();
    }
}
