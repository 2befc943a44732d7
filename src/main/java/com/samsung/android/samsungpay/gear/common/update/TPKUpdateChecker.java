package com.samsung.android.samsungpay.gear.common.update;

import android.content.Context;

import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

/**
 * Follows the update of the watch's payment app (TPK): when its install on the watch started.
 */
public class TPKUpdateChecker {
    private static final String PREFS_NAME = "tpk_update";
    private static final String KEY_START_INSTALL_TIME = "start_install_time";

    private static final TPKUpdateChecker instance = new TPKUpdateChecker();

    private TPKUpdateChecker() {
    }

    public static TPKUpdateChecker getInstance() {
        return instance;
    }

    /**
     * Records now as the time the watch started installing the update.
     */
    public void updateStartInstallTime() {
        Context context = MediatorHolder.getApplicationContext();
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putLong(KEY_START_INSTALL_TIME, System.currentTimeMillis()).apply();
    }
}
