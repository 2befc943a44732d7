package com.samsung.android.samsungpay.gear.common.ui;

import android.app.Activity;

import com.samsung.android.samsungpay.gear.common.util.RuntimePermission;

/**
 * Asks for the permissions the app cannot run without before its screens open; once they are
 * granted the screen that sent the user here is started again.
 */
public class SpayRequestRequiredPermissionActivity extends RequestPermissionsActivity {

    /**
     * Opens this screen when a required permission is missing. Returns false, and opens
     * nothing, when all are granted.
     */
    public static boolean startIfNeeded(Activity activity) {
        return startPermissionActivity(activity, RuntimePermission.phoneStatePermissions, SpayRequestRequiredPermissionActivity.class);
    }

    @Override
    public String[] getRequiredPermissions() {
        return RuntimePermission.phoneStatePermissions;
    }
}
