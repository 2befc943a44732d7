package com.samsung.android.samsungpay.gear.common.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

/**
 * Which app update is being downloaded or installed, and which wait after it, kept in a private
 * preference file so that the state survives while the update worker runs.
 */
public class DownloadPreferences {
    private static final String PREF_FILE = "download_preferences";
    private static final String KEY_UPDATING = "is_updating";
    private static final String KEY_UPDATING_APP = "updating_app_id";
    private static final String KEY_PENDING_APPS = "pending_update_app_ids";
    private static final String SEPARATOR = ",";

    private static DownloadPreferences instance;

    public static synchronized DownloadPreferences getInstance() {
        if (instance == null) {
            instance = new DownloadPreferences();
        }
        return instance;
    }

    private static SharedPreferences prefs() {
        return MediatorHolder.getApplicationContext().getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    /**
     * Marks an update as running (the app being updated and those still to come, null for none)
     * or, with false, as finished.
     */
    public void setUpdating(boolean updating, String appId, String[] pendingAppIds) {
        prefs().edit()
                .putBoolean(KEY_UPDATING, updating)
                .putString(KEY_UPDATING_APP, updating && appId != null ? appId : "")
                .putString(KEY_PENDING_APPS, updating && pendingAppIds != null ? TextUtils.join(SEPARATOR, pendingAppIds) : "")
                .apply();
    }

    public boolean isUpdating() {
        return prefs().getBoolean(KEY_UPDATING, false);
    }

    /** "" when no update runs. */
    public String getUpdatingAppId() {
        return prefs().getString(KEY_UPDATING_APP, "");
    }

    /** The apps still to be updated, in order; empty when none. */
    public String[] getPendingUpdateAppIds() {
        String joined = prefs().getString(KEY_PENDING_APPS, "");
        return TextUtils.isEmpty(joined) ? new String[0] : joined.split(SEPARATOR);
    }
}
