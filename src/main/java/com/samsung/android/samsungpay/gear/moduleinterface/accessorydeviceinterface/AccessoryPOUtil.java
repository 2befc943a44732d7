package com.samsung.android.samsungpay.gear.moduleinterface.accessorydeviceinterface;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

import unnamed.MessageKeys;
import unnamed.SafeJsonObject;
import unnamed.SharedPrefsManager;
import unnamed.TransportConfig;

/**
 * Messages of the accessory protocol ("ACC_*" types) and the facts about the phone that the
 * accessory asks for: the pay apps installed, the SIM's country, doze, the link and the app's
 * update state.
 */
public final class AccessoryPOUtil {
    public static final String ACCESSORY_TYPE_PREFIX = "ACC_";
    public static final String PAY_APP_FULL = "com.samsung.android.spay";
    public static final String PAY_APP_LITE = "com.samsung.android.spaylite";
    /** The accessory framework of the phone. */
    public static final String ACCESSORY_FRAMEWORK = "com.samsung.accessory";

    // installed pay app flags
    public static final int APP_NONE = 0;
    public static final int APP_PAY_FULL = 1;
    public static final int APP_PAY_LITE = 2;

    // ca_update_info values
    public static final int CA_UPDATE_NONE = 0;
    public static final int CA_UPDATE_AVAILABLE = 1;
    public static final int CA_UPDATE_MANDATORY = 2;

    private AccessoryPOUtil() {
    }

    private static SafeJsonObject build(String action, String type, SafeJsonObject data) {
        SafeJsonObject message = new SafeJsonObject();
        message.putString(MessageKeys.MSG_ACTION, action);
        message.putString(MessageKeys.MSG_TYPE, type);
        if (data == null) {
            message.putValue(MessageKeys.MSG_DATA, SafeJsonObject.EMPTY_JSON);
        } else {
            message.putObject(MessageKeys.MSG_DATA, data);
        }
        return message;
    }

    /** A request (REQ) the accessory answers. */
    public static SafeJsonObject buildRequest(String type, SafeJsonObject data) {
        return build(MessageKeys.REQ, type, data);
    }

    public static SafeJsonObject makeRequest(String type, SafeJsonObject data) {
        return buildRequest(type, data);
    }

    public static SafeJsonObject createRequest(String type, SafeJsonObject data) {
        return buildRequest(type, data);
    }

    /** A notification (NOTI) to the accessory. */
    public static SafeJsonObject buildMessage(String type, SafeJsonObject data) {
        return build(MessageKeys.NOTI, type, data);
    }

    public static SafeJsonObject createMessage(String type, SafeJsonObject data) {
        return buildMessage(type, data);
    }

    /** A message type of the accessory protocol. */
    public static boolean isAccessoryMessage(String type) {
        return type != null && type.startsWith(ACCESSORY_TYPE_PREFIX);
    }

    /** The SIM was issued in Korea. */
    public static boolean hasKoreanSim(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && "kr".equalsIgnoreCase(tm.getSimCountryIso());
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static int getVersionCode(Context context, String packageName) {
        try {
            return (int) context.getPackageManager().getPackageInfo(packageName, 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /** The phone's pay apps: {@link #APP_PAY_FULL} and/or {@link #APP_PAY_LITE}, 0 for none. */
    public static int getInstalledPayApp(Context context) {
        int flags = APP_NONE;
        if (isInstalled(context, PAY_APP_FULL)) {
            flags |= APP_PAY_FULL;
        }
        if (isInstalled(context, PAY_APP_LITE)) {
            flags |= APP_PAY_LITE;
        }
        return flags;
    }

    public static int getInstalledAppFlags(Context context) {
        return getInstalledPayApp(context);
    }

    /** Samsung Pay itself is on the phone. */
    public static boolean isPaySupported() {
        return (getInstalledPayApp(MediatorHolder.getApplicationContext()) & APP_PAY_FULL) != 0;
    }

    /** 1 while the phone is in doze, 0 otherwise. */
    public static int getDozeState(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isDeviceIdleMode() ? 1 : 0;
    }

    /** The transports the accessory is connected on (2: Bluetooth), 0 for none. */
    public static int getConnectionType(Context context) {
        return TransportConfig.getTransportTypes();
    }

    /** The phone has the accessory framework, so the accessory can talk to the app. */
    public static boolean isSapVersionSupported() {
        return getVersionCode(MediatorHolder.getApplicationContext(), ACCESSORY_FRAMEWORK) > 0;
    }

    /** Cards may say which connection they support; without the framework every card gets type 1. */
    public static boolean supportsConnectionType() {
        return isSapVersionSupported();
    }

    /** Whether an update of this app waits in the store: 0 none, 1 available, 2 mandatory. */
    public static int getCaUpdateInfo() {
        SharedPrefsManager prefs = SharedPrefsManager.getInstance();
        if (prefs.isCAMandatory()) {
            return CA_UPDATE_MANDATORY;
        }
        return prefs.getCaUpdateStoreAvailable() ? CA_UPDATE_AVAILABLE : CA_UPDATE_NONE;
    }
}
