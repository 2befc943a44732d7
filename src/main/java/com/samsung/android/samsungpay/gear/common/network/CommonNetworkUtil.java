package com.samsung.android.samsungpay.gear.common.network;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.common.util.ResetUtil;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

import java.util.Locale;

import unnamed.NetworkType;
import unnamed.PropertyStore2;
import unnamed.WpLogger;

/**
 * The phone's network (connected, Wi-Fi, mobile generation), the server level the app talks to
 * (the stored default server: DEV, STG, PRE or PRD) and the reset that follows when the service
 * no longer knows this device.
 */
public class CommonNetworkUtil {
    private static final String TAG = "CommonNetworkUtil";

    // Server modes of the server levels
    public static final int SERVER_MODE_DEV = 1;
    public static final int SERVER_MODE_STG = 2;
    public static final int SERVER_MODE_PRE = 3;
    public static final int SERVER_MODE_PRD = 4;

    /** Requests of the push handlers go straight to the server (not through the watch). */
    public static boolean directRequestEnabled = true;

    private static CommonNetworkUtil instance;

    /** Last network seen by the callback registered in {@link #init()}; "none" before. */
    private static volatile String networkInfo = "none";
    private ConnectivityManager.NetworkCallback networkCallback;

    public static synchronized CommonNetworkUtil getInstance() {
        if (instance == null) {
            instance = new CommonNetworkUtil();
        }
        return instance;
    }

    /** Starts following the default network, for the request logs. */
    public synchronized void init() {
        if (networkCallback != null) {
            return;
        }
        Context context = MediatorHolder.getApplicationContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return;
        }
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
                networkInfo = describe(capabilities);
            }

            @Override
            public void onLost(Network network) {
                networkInfo = "none";
            }
        };
        try {
            cm.registerDefaultNetworkCallback(networkCallback);
        } catch (RuntimeException e) {
            WpLogger.logWarning(TAG, "network callback not registered: " + e);
            networkCallback = null;
        }
    }

    private static String describe(NetworkCapabilities capabilities) {
        if (capabilities == null) {
            return "none";
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return "wifi";
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return "mobile";
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return "ethernet";
        }
        return "other";
    }

    // Network state

    @SuppressLint("MissingPermission")
    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** A network is up (connected or connecting). */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnectedOrConnecting();
    }

    /** A network is connected. */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isNetworkConnected(context);
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isAirplaneModeOn() {
        Context context = MediatorHolder.getApplicationContext();
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /** Wi-Fi, the mobile generation, or NONE. */
    public static NetworkType getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return NetworkType.NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return NetworkType.fromSubtype(info.getSubtype());
        }
        return NetworkType.NONE;
    }

    /** The network as written into the request logs. */
    public static String getNetworkInfo() {
        return networkInfo;
    }

    /** The address without its query, for the logs (queries may carry personal data). */
    public static String getLogUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null || uri.getHost() == null) {
            return url;
        }
        String path = uri.getEncodedPath() == null ? "" : uri.getEncodedPath();
        return uri.getScheme() + "://" + uri.getEncodedAuthority() + path;
    }

    /** The phone's own number when the SIM gives it and the app may read it; "" otherwise. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getMobileNumber(Application application) {
        try {
            TelephonyManager tm = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm == null ? null : tm.getLine1Number();
            return number == null ? "" : number;
        } catch (SecurityException e) {
            WpLogger.logVerbose(TAG, "phone number not readable");
            return "";
        }
    }

    // Server level

    /** The stored server level: "DEV", "STG", "PRE" or "PRD" (the default). */
    public static String getServerType() {
        String server = null;
        try {
            server = PropertyStore2.getInstance().getDefaultServer();
        } catch (RuntimeException e) {
            WpLogger.logVerbose(TAG, "server level not readable: " + e.getMessage());
        }
        return TextUtils.isEmpty(server) ? "PRD" : server.toUpperCase(Locale.US);
    }

    /** 1 DEV, 2 STG, 3 PRE, 4 PRD. */
    public static int getServerMode() {
        switch (getServerType()) {
            case "DEV":
                return SERVER_MODE_DEV;
            case "STG":
                return SERVER_MODE_STG;
            case "PRE":
                return SERVER_MODE_PRE;
            default:
                return SERVER_MODE_PRD;
        }
    }

    /** The level's part of the host names, e.g. "stg"; "" for PRD. */
    public static String getServerEnvironment() {
        return getServerMode() == SERVER_MODE_PRD ? "" : getServerType().toLowerCase(Locale.US);
    }

    // Resets

    /** The service changed this device's master id: the app data are cleared. */
    public void onDeviceIdChanged(Context context) {
        WpLogger.logInfo(TAG, "device master id changed, clearing data");
        ResetUtil.clearDataDeviceIdChanged(context);
    }

    public void handleDmIdChanged(Context context) {
        onDeviceIdChanged(context);
    }

    public void handleDeviceMasterIdChanged(Context context) {
        onDeviceIdChanged(context);
    }

    /** The service no longer knows this device (no key, changed id): the app data are cleared. */
    public void resetApp(Context context) {
        onDeviceIdChanged(context);
    }

    /** The account signed out: the app data are cleared, and the app restarts if asked. */
    public void startReset(Context context, boolean needRestart, String action) {
        WpLogger.logInfo(TAG, "startReset by " + action + ", restart = " + needRestart);
        ResetUtil.clearDataSADeregistration(context, needRestart);
    }
}
