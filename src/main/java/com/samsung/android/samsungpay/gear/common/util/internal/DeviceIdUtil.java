package com.samsung.android.samsungpay.gear.common.util.internal;

import android.annotation.SuppressLint;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import unnamed.WpLogger;

/**
 * Identifiers of this phone: the platform id, the id the watch knows the phone by, new install
 * ids and the device-bound value the key store is opened with.
 */
public class DeviceIdUtil {
    private static final String TAG = "DeviceIdUtil";
    private static volatile boolean accessoryMode = false;

    /** A new random id (a fresh install's unique id). */
    public static String createNewId() {
        return UUID.randomUUID().toString();
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        String id = Settings.Secure.getString(MediatorHolder.getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** In accessory mode (Korea) the watch is an accessory of another app; see getDeviceId. */
    public static void setAccessoryMode(boolean enabled) {
        accessoryMode = enabled;
    }

    /**
     * The id put into every message to the watch: the platform id, or in accessory mode its hash,
     * so the platform id does not leave the phone.
     */
    public static String getDeviceId() {
        String androidId = getAndroidId();
        return accessoryMode ? sha256(androidId) : androidId;
    }

    /** Value bound to this device and install id, with which the app's key store is opened. */
    public static String getDeviceCertificate(String uniqueId) {
        return sha256(uniqueId + "|" + Build.MANUFACTURER + "|" + Build.MODEL + "|" + getAndroidId());
    }

    private static String sha256(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] digest = md.digest(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            WpLogger.logWarning(TAG, "SHA-256 missing: " + e);
            return "";
        }
    }
}
