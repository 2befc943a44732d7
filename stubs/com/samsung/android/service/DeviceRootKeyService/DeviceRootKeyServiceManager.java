/*
 * Stand-in for com.samsung.android.service.DeviceRootKeyService.DeviceRootKeyServiceManager of
 * Samsung's firmware (no package registry serves it): access to the device root key (DRK) that a
 * Samsung device gets in the factory. Here the device publishes a key's UID in the system property
 * "ro.security.drk.uid.<keyType>"; a device without it (any plain device, the emulated one too)
 * has no device root key, as the real service reports there. Tests may set the property.
 */
package com.samsung.android.service.DeviceRootKeyService;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class DeviceRootKeyServiceManager {
    private static final String TAG = "DeviceRootKeyServiceManager";
    private static final String UID_PROPERTY = "ro.security.drk.uid.";

    public DeviceRootKeyServiceManager(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
    }

    public boolean isExistDeviceRootKey(int keyType) {
        return !TextUtils.isEmpty(readUid(keyType));
    }

    /**
     * The UID of the key of that type, or null when the device has none.
     */
    public String getDeviceRootKeyUID(int keyType) {
        String uid = readUid(keyType);
        return TextUtils.isEmpty(uid) ? null : uid;
    }

    private static String readUid(int keyType) {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            return (String) systemProperties.getMethod("get", String.class, String.class)
                    .invoke(null, UID_PROPERTY + keyType, "");
        } catch (ReflectiveOperationException e) {
            Log.w(TAG, "cannot read the device root key property: " + e);
            return "";
        }
    }
}
