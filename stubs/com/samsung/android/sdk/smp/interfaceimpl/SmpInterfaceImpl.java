// Stand-in for the marketing push SDK's SmpInterfaceImpl (outside code that no registry serves; the SDK's other parts are in src/main/java).
package com.samsung.android.sdk.smp.interfaceimpl;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessaging;
import com.samsung.android.sdk.smp.SmpCallback;
import com.samsung.android.sdk.smp.SmpConfiguration;
import com.samsung.android.sdk.smp.SmpConstants;
import com.samsung.android.sdk.smp.SmpInitOptions;
import com.samsung.android.sdk.smp.SmpListeners;
import com.samsung.android.sdk.smp.SmpResult;
import com.samsung.android.sdk.smp.common.database.DBHandler;
import com.samsung.android.sdk.smp.common.preference.InitOptionsHolder;
import com.samsung.android.sdk.smp.common.preference.PrefManager;
import com.samsung.android.sdk.smp.data.DataManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The SDK's entry behind its public API. Initialisation keeps the options and the app id, queues
 * the client's first upload to the push server (once), reports the init result to the app, then
 * registers for push over FCM and reports the token the way the SDK does
 * (broadcasts to the app's own package, and the listeners the app set). The user id, opt-in,
 * notification settings, app filters and app referrers are kept on the device in preferences;
 * nothing is sent to a server.
 */
public class SmpInterfaceImpl {

    public static final String ACTION_INIT_RESULT = "com.samsung.android.sdk.smp.smpInitializeResult";
    public static final String ACTION_PUSH_REGISTRATION_RESULT = "com.samsung.android.sdk.smp.pushRegistrationResult";

    private static final String CONFIG_PREF = "smp_config";
    private static final String FILTER_PREF = "smp_app_filter";
    private static final String REFERRER_PREF = "smp_app_referrer";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_OPT_IN = "opt_in";
    private static final String KEY_OPT_IN_TIME = "opt_in_time";
    private static final String KEY_DEBUG = "debug";
    private static final String KEY_SOUND = "sound";
    private static final String KEY_SOUND_ENABLED = "sound_enabled";
    private static final String KEY_VIBRATE_ENABLED = "vibrate_enabled";
    private static final String KEY_VIBRATE_PATTERN = "vibrate_pattern";
    private static final String KEY_NOTIF_COLOR = "notif_color";
    private static final String KEY_NOTIF_GROUP = "notif_group";

    private static String sAppId;
    private static SmpConstants.PushModeForHkAndMo sPushMode;
    private static SmpListeners.SmpInitResultListener sInitListener;
    private static SmpListeners.SmpPushResultListener sPushListener;

    public static synchronized void init(Context context, String appId, SmpConstants.PushModeForHkAndMo pushMode, SmpInitOptions options) {
        sAppId = appId;
        sPushMode = pushMode;
        InitOptionsHolder.getInstance().setInitOptions(options);
        PrefManager.getInstance(context).setAppId(appId);
        // A client the push server doesn't know yet is uploaded a while after the first init.
        if (!DataManager.isInitialUploadDone(context)) {
            DataManager.setUploadClientsAlarmForInit(context);
        }
        Intent initResult = new Intent(ACTION_INIT_RESULT).setPackage(context.getPackageName());
        initResult.putExtra("is_success", true);
        context.sendBroadcast(initResult);
        if (sInitListener != null) {
            sInitListener.onSuccess(appId);
        }
        registerPush(context.getApplicationContext());
    }

    public static synchronized String getAppId() {
        return sAppId;
    }

    public static synchronized SmpConstants.PushModeForHkAndMo getPushMode() {
        return sPushMode;
    }

    private static void registerPush(final Context context) {
        try {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                if (task.isSuccessful() && task.getResult() != null) {
                    sendPushResult(context, true, task.getResult(), null);
                } else {
                    sendPushResult(context, false, null, task.getException() != null ? task.getException().getMessage() : "no token");
                }
            });
        } catch (RuntimeException e) {
            // No Firebase app in this process.
            sendPushResult(context, false, null, e.getMessage());
        }
    }

    private static void sendPushResult(Context context, boolean success, String token, String error) {
        Intent result = new Intent(ACTION_PUSH_REGISTRATION_RESULT).setPackage(context.getPackageName());
        result.putExtra("is_success", success);
        result.putExtra("push_type", "fcm");
        if (success) {
            result.putExtra("push_token", token);
            PrefManager pref = PrefManager.getInstance(context);
            pref.setPushType("fcm");
            pref.setPushToken(token);
        } else {
            result.putExtra("error_code", "PUSH_REGISTRATION_FAILED");
            result.putExtra("error_message", error);
        }
        context.sendBroadcast(result);
        if (sPushListener != null) {
            if (success) {
                sPushListener.onSuccess("fcm", token);
            } else {
                Bundle errorBundle = new Bundle();
                errorBundle.putString("error_code", "PUSH_REGISTRATION_FAILED");
                errorBundle.putString("error_message", error);
                sPushListener.onFail("fcm", errorBundle);
            }
        }
    }

    // ---- Lifecycle: an app update or a reboot may change the push token, so it is fetched again.

    public static void appUpdated(Context context) {
        if (getAppId() != null) {
            registerPush(context);
        }
    }

    public static void bootCompleted(Context context) {
        if (getAppId() != null) {
            registerPush(context);
        }
    }

    /**
     * Drops everything the SDK keeps on the device: its state, the settings, filters and
     * referrers. timeOut is the server wait of the real SDK; nothing here waits.
     */
    public static SmpResult clearData(Context context, int timeOut) {
        PrefManager.getInstance(context).removeData();
        prefs(context, CONFIG_PREF).edit().clear().apply();
        prefs(context, FILTER_PREF).edit().clear().apply();
        prefs(context, REFERRER_PREF).edit().clear().apply();
        return new SmpResult(true, null);
    }

    /** Stores the app's feedback on a marketing message (mid) for the next upload. */
    public static void feedback(Context context, String mid, String event) {
        DBHandler dbHandler = DBHandler.open(context);
        if (dbHandler == null) {
            return;
        }
        try {
            dbHandler.addFeedback(mid, event, null);
        } finally {
            dbHandler.close();
        }
    }

    // ---- Ids and push registration

    public static String getPushToken(Context context) {
        return PrefManager.getInstance(context).getPushToken();
    }

    public static void getPushToken(Context context, SmpCallback.Success<String> callback) {
        callback.onSuccess(getPushToken(context));
    }

    public static String getPushType(Context context) {
        return PrefManager.getInstance(context).getPushType();
    }

    public static void getPushType(Context context, SmpCallback.Success<String> callback) {
        callback.onSuccess(getPushType(context));
    }

    public static String getSmpID(Context context) {
        return PrefManager.getInstance(context).getSmpId();
    }

    public static void getSmpId(Context context, SmpCallback.Success<String> callback) {
        callback.onSuccess(getSmpID(context));
    }

    public static String getUserId(Context context) {
        return prefs(context, CONFIG_PREF).getString(KEY_USER_ID, null);
    }

    public static void getUserId(Context context, SmpCallback.Success<String> callback) {
        callback.onSuccess(getUserId(context));
    }

    public static void setUserId(Context context, String uid) {
        prefs(context, CONFIG_PREF).edit().putString(KEY_USER_ID, uid).apply();
    }

    public static void setUserId(Context context, String uid, SmpCallback.Success<Void> callback) {
        setUserId(context, uid);
        callback.onSuccess(null);
    }

    public static synchronized void setSmpInitResultListener(SmpListeners.SmpInitResultListener listener) {
        sInitListener = listener;
    }

    public static synchronized void removeSmpInitResultListener() {
        sInitListener = null;
    }

    public static synchronized void setSmpPushResultListener(SmpListeners.SmpPushResultListener listener) {
        sPushListener = listener;
    }

    public static synchronized void removeSmpPushResultListener() {
        sPushListener = null;
    }

    // ---- Marketing opt-in: the bundle carries "optin" and the time it was last set ("optin_time").

    public static SmpResult getOptIn(Context context, int timeOut) {
        SharedPreferences pref = prefs(context, CONFIG_PREF);
        Bundle bundle = new Bundle();
        bundle.putBoolean("optin", pref.getBoolean(KEY_OPT_IN, false));
        bundle.putLong("optin_time", pref.getLong(KEY_OPT_IN_TIME, 0));
        return new SmpResult(true, bundle);
    }

    public static SmpResult setOptIn(Context context, boolean isEnabled, int timeOut, boolean forceUpdateProfile) {
        SharedPreferences pref = prefs(context, CONFIG_PREF);
        boolean changed = pref.getBoolean(KEY_OPT_IN, false) != isEnabled || !pref.contains(KEY_OPT_IN);
        if (changed || forceUpdateProfile) {
            pref.edit().putBoolean(KEY_OPT_IN, isEnabled).putLong(KEY_OPT_IN_TIME, System.currentTimeMillis()).apply();
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("optin", isEnabled);
        return new SmpResult(true, bundle);
    }

    // ---- Notification settings

    public static void setDebug(Context context, boolean isDebugMode) {
        prefs(context, CONFIG_PREF).edit().putBoolean(KEY_DEBUG, isDebugMode).apply();
    }

    public static void setSound(Context context, Uri soundUri) {
        prefs(context, CONFIG_PREF).edit().putString(KEY_SOUND, soundUri == null ? null : soundUri.toString()).apply();
    }

    public static void setSound(Context context, Uri soundUri, SmpCallback.Success<Void> callback) {
        setSound(context, soundUri);
        callback.onSuccess(null);
    }

    public static Uri getSound(Context context) {
        String sound = prefs(context, CONFIG_PREF).getString(KEY_SOUND, null);
        return sound == null ? null : Uri.parse(sound);
    }

    public static void getSound(Context context, SmpCallback.Success<Uri> callback) {
        callback.onSuccess(getSound(context));
    }

    public static void setSoundEnabled(Context context, boolean soundEnabled) {
        prefs(context, CONFIG_PREF).edit().putBoolean(KEY_SOUND_ENABLED, soundEnabled).apply();
    }

    public static void setSoundEnabled(Context context, boolean soundEnabled, SmpCallback.Success<Void> callback) {
        setSoundEnabled(context, soundEnabled);
        callback.onSuccess(null);
    }

    public static boolean getSoundEnabled(Context context) {
        return prefs(context, CONFIG_PREF).getBoolean(KEY_SOUND_ENABLED, true);
    }

    public static void getSoundEnabled(Context context, SmpCallback.Success<Boolean> callback) {
        callback.onSuccess(getSoundEnabled(context));
    }

    public static void setVibrateEnabled(Context context, boolean vibrationEnabled) {
        prefs(context, CONFIG_PREF).edit().putBoolean(KEY_VIBRATE_ENABLED, vibrationEnabled).apply();
    }

    public static void setVibrateEnabled(Context context, boolean vibrationEnabled, SmpCallback.Success<Void> callback) {
        setVibrateEnabled(context, vibrationEnabled);
        callback.onSuccess(null);
    }

    public static boolean getVibrateEnabled(Context context) {
        return prefs(context, CONFIG_PREF).getBoolean(KEY_VIBRATE_ENABLED, true);
    }

    public static void getVibrateEnabled(Context context, SmpCallback.Success<Boolean> callback) {
        callback.onSuccess(getVibrateEnabled(context));
    }

    /** The pattern is stored as its numbers joined with commas. */
    public static void setVibratePattern(Context context, long[] vibratePattern) {
        StringBuilder joined = new StringBuilder();
        if (vibratePattern != null) {
            for (int i = 0; i < vibratePattern.length; i++) {
                if (i > 0) {
                    joined.append(',');
                }
                joined.append(vibratePattern[i]);
            }
        }
        prefs(context, CONFIG_PREF).edit().putString(KEY_VIBRATE_PATTERN, vibratePattern == null ? null : joined.toString()).apply();
    }

    public static void setVibratePattern(Context context, long[] vibratePattern, SmpCallback.Success<Void> callback) {
        setVibratePattern(context, vibratePattern);
        callback.onSuccess(null);
    }

    public static long[] getVibratePattern(Context context) {
        String joined = prefs(context, CONFIG_PREF).getString(KEY_VIBRATE_PATTERN, null);
        if (joined == null) {
            return null;
        }
        if (joined.isEmpty()) {
            return new long[0];
        }
        String[] parts = joined.split(",");
        long[] pattern = new long[parts.length];
        for (int i = 0; i < parts.length; i++) {
            pattern[i] = Long.parseLong(parts[i]);
        }
        return pattern;
    }

    public static void getVibratePattern(Context context, SmpCallback.Success<Long[]> callback) {
        long[] pattern = getVibratePattern(context);
        Long[] boxed = null;
        if (pattern != null) {
            boxed = new Long[pattern.length];
            for (int i = 0; i < pattern.length; i++) {
                boxed[i] = pattern[i];
            }
        }
        callback.onSuccess(boxed);
    }

    public static void setNotifColor(Context context, int value) {
        prefs(context, CONFIG_PREF).edit().putInt(KEY_NOTIF_COLOR, value).apply();
    }

    public static void setNotifColor(Context context, int value, SmpCallback.Success<Void> callback) {
        setNotifColor(context, value);
        callback.onSuccess(null);
    }

    /** 0 (no colour) until the app sets one. */
    public static int getNotifColor(Context context) {
        return prefs(context, CONFIG_PREF).getInt(KEY_NOTIF_COLOR, 0);
    }

    public static void getNotifColor(Context context, SmpCallback.Success<Integer> callback) {
        callback.onSuccess(getNotifColor(context));
    }

    public static void setNotifGroup(Context context, String group) {
        prefs(context, CONFIG_PREF).edit().putString(KEY_NOTIF_GROUP, group).apply();
    }

    public static void setNotifGroup(Context context, String group, SmpCallback.Success<Void> callback) {
        setNotifGroup(context, group);
        callback.onSuccess(null);
    }

    public static String getNotifGroup(Context context) {
        return prefs(context, CONFIG_PREF).getString(KEY_NOTIF_GROUP, null);
    }

    public static void getNotifGroup(Context context, SmpCallback.Success<String> callback) {
        callback.onSuccess(getNotifGroup(context));
    }

    /**
     * The channels are kept where the SDK's popup and notifications look them up
     * (PrefManager.getNotiChannelId: 1 for notices, 2 for marketing).
     */
    public static void setNotifChannel(Context context, Map<SmpConfiguration.ChannelInfo.Type, String> channels) {
        PrefManager pref = PrefManager.getInstance(context);
        for (Map.Entry<SmpConfiguration.ChannelInfo.Type, String> entry : channels.entrySet()) {
            pref.setNotiChannelId(channelKind(entry.getKey()), entry.getValue());
        }
    }

    public static void setNotifChannel(Context context, Map<SmpConfiguration.ChannelInfo.Type, String> channels,
            SmpCallback.Success<Void> success, SmpCallback.Error error) {
        for (Map.Entry<SmpConfiguration.ChannelInfo.Type, String> entry : channels.entrySet()) {
            if (TextUtils.isEmpty(entry.getValue())) {
                error.onError("INVALID_CHANNEL_ID", "empty channel id for " + entry.getKey());
                return;
            }
        }
        setNotifChannel(context, channels);
        success.onSuccess(null);
    }

    public static String getNotifChannelId(Context context, SmpConfiguration.ChannelInfo.Type channelType) {
        return PrefManager.getInstance(context).getNotiChannelId(channelKind(channelType));
    }

    public static void getNotifChannelId(Context context, SmpConfiguration.ChannelInfo.Type channelType, SmpCallback.Success<String> callback) {
        callback.onSuccess(getNotifChannelId(context, channelType));
    }

    private static int channelKind(SmpConfiguration.ChannelInfo.Type type) {
        return type == SmpConfiguration.ChannelInfo.Type.Marketing ? 2 : 1;
    }

    // ---- App filters and app referrers: key/value pairs the app keeps for targeting.

    public static void setAppFilter(Context context, String key, String value) {
        prefs(context, FILTER_PREF).edit().putString(key, value).apply();
    }

    public static void setAppFilter(Context context, Map<String, String> data) {
        putAll(prefs(context, FILTER_PREF), data);
    }

    public static String getAppFilter(Context context, String key) {
        return prefs(context, FILTER_PREF).getString(key, null);
    }

    public static Set<String> getAppFilterKeySet(Context context) {
        return new HashSet<>(prefs(context, FILTER_PREF).getAll().keySet());
    }

    public static void clearAppFilter(Context context, String key) {
        prefs(context, FILTER_PREF).edit().remove(key).apply();
    }

    public static void clearAllAppFilter(Context context) {
        prefs(context, FILTER_PREF).edit().clear().apply();
    }

    public static void setAppReferrer(Context context, String key, String value) {
        prefs(context, REFERRER_PREF).edit().putString(key, value).apply();
    }

    public static void setAppReferrer(Context context, Map<String, String> data) {
        putAll(prefs(context, REFERRER_PREF), data);
    }

    public static String getAppReferrer(Context context, String key) {
        return prefs(context, REFERRER_PREF).getString(key, null);
    }

    public static Set<String> getAppReferrerKeySet(Context context) {
        return new HashSet<>(prefs(context, REFERRER_PREF).getAll().keySet());
    }

    public static void clearAppReferrer(Context context, String key) {
        prefs(context, REFERRER_PREF).edit().remove(key).apply();
    }

    public static void clearAllAppReferrer(Context context) {
        prefs(context, REFERRER_PREF).edit().clear().apply();
    }

    /**
     * The referrer of a landing intent: the query parameters of its data URI (a marketing link
     * such as app://landing?campaign=x&source=y). Empty when the intent has no hierarchical URI.
     */
    public static Map<String, String> getParsedReferrerMap(Intent landingIntent) {
        Map<String, String> referrer = new HashMap<>();
        Uri data = landingIntent == null ? null : landingIntent.getData();
        if (data == null || data.isOpaque()) {
            return referrer;
        }
        for (String name : data.getQueryParameterNames()) {
            referrer.put(name, data.getQueryParameter(name));
        }
        return referrer;
    }

    /** Null keys are skipped; a null value is stored as "" as the single-value setters do. */
    private static void putAll(SharedPreferences pref, Map<String, String> data) {
        SharedPreferences.Editor editor = pref.edit();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            if (entry.getKey() != null) {
                editor.putString(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        editor.apply();
    }

    private static SharedPreferences prefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
