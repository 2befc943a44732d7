/*
 * Reports whether the current user's storage is unlocked, through UserManager.isUserUnlocked, and
 * logs the state. False means the device is still in direct boot mode.
 */
package com.samsung.android.samsungpay.gear.common.util;

import android.content.Context;
import android.os.Build;
import android.os.UserManager;
import android.util.Log;

public final class FileEncryptionUtils {
    public final static String logTag = "FileEncryptionUtils";
    public final static String manufacturer = Build.MANUFACTURER;

    public static boolean isUserUnlocked2(Context ctx) {
        UserManager um = (UserManager) ctx.getSystemService(Context.USER_SERVICE);

        boolean isCurrentUserUnlocked = um.isUserUnlocked();

        Log.d(logTag, "Current isUserUnlocked = " + isCurrentUserUnlocked);
        if (isCurrentUserUnlocked) {
            Log.d(logTag, "isUserUnlocked is true : unlocked.");
        } else {
            Log.d(logTag, "isUserUnlocked is false : on direct boot mode.");
        }
        return isCurrentUserUnlocked;
    }
}
