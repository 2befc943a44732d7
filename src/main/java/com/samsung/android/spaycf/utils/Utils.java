/*
 * Static helpers for recursive file deletion, process-name lookup by pid, building a cached
 * User-Agent string, checking the transports of the active network, and holding a country ISO
 * code. The public isDataConnectionAvailable overloads turn ConnectionType values into
 * NetworkCapabilities transport constants. They all end in one private int[] overload that
 * inspects only the active network. sUserAgent and CONFIG_COUNTRY_ISO are static and shared by
 * every caller. The country code stays empty until setCountryISO is called.
 */
package com.samsung.android.spaycf.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;

import com.samsung.android.samsungpay.gear.common.util.PackageUtil;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import unnamed.SpayLog;

public class Utils {
    /**
     * Cache for getUserAgent. It is public and writable, so any non-empty value placed here is
     * returned as is instead of being built.
     */
    public static String sUserAgent;
    private static final String TAG = "Utils";

    private static String CONFIG_COUNTRY_ISO = "";

    /**
     * Deletes depth-first, so each directory is emptied before its own delete is tried. A failed
     * delete is only printed to stderr, and the remaining siblings are still processed.
     */
    public static void deleteFileRecursive(File file) {
        if (file.isDirectory() && file.listFiles() != null) {
            for (File child : file.listFiles()) {
                deleteFileRecursive(child);
            }
        }
        if (!file.delete()) {
            System.err.println("delete fail at deleteFileRecursive");
        }
    }

    public static String getPackageNameForPid(Context context, int aPid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // Returns processName from the matching running-process entry. It gives null when
                // no entry has this pid or the list is null.
                if (info.pid == aPid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    public static String getUserAgent(Context mContext) {
        if (sUserAgent != null && !sUserAgent.isEmpty()) {
            return sUserAgent;
        }
        // Built once, then reused while non-empty. The shape is PFW/<version>
        // (<Build.ID>.<incremental> <manufacturer> Android <release>).
        sUserAgent = "PFW/"
                + getPackageVersion()
                + " ("
                + Build.ID + "." + Build.VERSION.INCREMENTAL +  " "
                +  Build.MANUFACTURER
                + " Android " + Build.VERSION.RELEASE
                + ")";

        return sUserAgent;

    }

    /**
     * Ties each supported link type to the NetworkCapabilities TRANSPORT_* constant that the
     * private overload passes to hasTransport.
     */
    public enum ConnectionType {
        CONNECTION_WIFI(NetworkCapabilities.TRANSPORT_WIFI),
        CONNECTION_LTE(NetworkCapabilities.TRANSPORT_CELLULAR),
        CONNECTION_BT(NetworkCapabilities.TRANSPORT_BLUETOOTH);

        private final int type;
        ConnectionType(int type) {
            this.type = type;
        }
        public int getType() {
            return type;
        }
    }

    /**
     * isDataConnectionAvailable: will check wifi, LTE, and bluetooth connection.
     *
     * @return true if one of connection is available and enabled.
     */
    public static boolean isDataConnectionAvailable(Context mContext) {
        return isDataConnectionAvailable(mContext, new ConnectionType[]{ConnectionType.CONNECTION_WIFI,
                ConnectionType.CONNECTION_LTE, ConnectionType.CONNECTION_BT});
    }

    /**
     * isDataConnectionAvailable: will check specific connection.
     *
     * @param type connection type defined in Utils.ConnectionType
     * @return true if one of connection is available and enabled.
     */
    public static boolean isDataConnectionAvailable(Context mContext, ConnectionType type) {
        return isDataConnectionAvailable(mContext, new int[] {type.type});
    }

    /**
     * isDataConnectionAvailable: will check specific connection.
     *
     * @param type connection types defined in Utils.ConnectionType
     * @return true if one of connection is available and enabled.
     */
    public static boolean isDataConnectionAvailable(Context mContext, ConnectionType[] type) {
        // A null array throws NullPointerException in Arrays.stream. An empty array reaches the
        // private overload and returns false.
        return isDataConnectionAvailable(mContext, Arrays.stream(type).mapToInt(i -> i.type).toArray());
    }

    /**
     * isDataConnectionAvailable: will check the connection for the data.
     *
     * @param transportCapabilities should be predefined constants in {@link NetworkCapabilities}
     */
    private static boolean isDataConnectionAvailable(Context mContext, int[] transportCapabilities) {
        if (transportCapabilities == null || transportCapabilities.length == 0) {
            return false;
        }

        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network currentNetwork = cm.getActiveNetwork();
        // if no network connected, currentNetwork = null
        if (currentNetwork == null) {
            return false;
        }

        // Only the active network is examined. Asking for Bluetooth while Wi-Fi is the active
        // network gives false, even if another network uses Bluetooth.
        NetworkCapabilities networkCap = cm.getNetworkCapabilities(currentNetwork);
        if (networkCap == null) {
            return false;
        }

        // Any one matching transport is enough. For {WIFI, CELLULAR, BLUETOOTH} on a cellular
        // link, WIFI fails, then CELLULAR returns true and BLUETOOTH is never checked.
        for (int transportCap : transportCapabilities) {
            if (networkCap.hasTransport(transportCap)) {
                SpayLog.info(TAG, "network type " + transportCap + " is enabled");
                return true;
            }
        }

        SpayLog.warn(TAG, "no network detected");
        return false;
    }

    public static String getCountryISO() {
        return CONFIG_COUNTRY_ISO;
    }

    public static String getPackageVersion() {
        // A 9-character version is returned unchanged, and any other length gets one leading "0".
        // So an 8-character value becomes 9 characters, while a 10-character value becomes 11.
        if (PackageUtil.getFormattedSPayVersion().length() == 9)
            return PackageUtil.getFormattedSPayVersion();
        else
            return "0" + PackageUtil.getFormattedSPayVersion();
    }

    public static void setCountryISO(String ISO) {
        // Stores the value as given. Null is accepted, after which getCountryISO returns null
        // instead of the empty default.
        CONFIG_COUNTRY_ISO = ISO;
    }


}
