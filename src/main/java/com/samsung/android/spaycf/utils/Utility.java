/*
 * Static helpers that query the device through Android system services, plus hex conversion of
 * byte arrays. They report cellular, Wi-Fi and VPN connectivity, the global HTTP proxy setting and
 * the network operator name. Each query method catches any Throwable, logs it and returns its
 * starting value instead of propagating: false, or an empty operator name. The methods keep no
 * state between calls.
 */
package com.samsung.android.spaycf.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Formatter;

import unnamed.SpayLog;

public class Utility {
    private static final String TAG = "Utility";

    /**
     * Each byte becomes two uppercase hex digits followed by a colon, including after the last
     * byte, so {0x0A, (byte) 0xFF} gives "0A:FF:". Negative bytes print unsigned. An empty array
     * gives "".
     */
    public static String byteToString(byte[] bytes) {
        if (bytes == null) return null;

        Formatter formatter = new Formatter();
        for (byte b : bytes) {
            formatter.format("%02X:", b);
        }
        return formatter.toString();
    }

    /**
     * Reads two characters per byte, high nibble first, so "0aFF" gives {0x0A, (byte) 0xFF}. An
     * odd length throws StringIndexOutOfBoundsException at charAt(i + 1), and null throws
     * NullPointerException. A non-hex character is not rejected: Character.digit returns -1 and
     * that value is folded into the byte.
     */
    public static byte[] hexStringToByteArray(String hex) {
        int len = hex.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4)
                    + Character.digit(hex.charAt(i + 1), 16));
        }
        return data;
    }

    public static boolean isConnectedOnCellular(Context context) {
        boolean isCellular = false;
        try {
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connManager != null) {
                Network[] networks = connManager.getAllNetworks();

                if (networks != null) {
                    for (Network network : networks) {
                        NetworkInfo info = connManager.getNetworkInfo(network);

                        if (info != null) {
                            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                                // The first network whose type is TYPE_MOBILE decides the result
                                // because of the break. If that network is not both available and
                                // connected, later mobile networks are not looked at.
                                isCellular = info.isAvailable() && info.isConnected();
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
            SpayLog.error(TAG, "Exception/Error while trying to get the mobile status");
            t.printStackTrace();
        }

        SpayLog.verbose(TAG, "isConnectedOnMobile:  mobile: " + isCellular);

        return isCellular;
    }

    public static boolean isConnectedOnWifi(Context context) {
        boolean isWifi = false;
        try {
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connManager != null) {
                Network[] networks = connManager.getAllNetworks();

                if (networks != null) {
                    for (Network network : networks) {
                        NetworkInfo info = connManager.getNetworkInfo(network);
                        if (info != null) {
                            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                                // As in the cellular check, only the first TYPE_WIFI network is
                                // judged; the break stops the search there.
                                isWifi = info.isAvailable() && info.isConnected();
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
            SpayLog.error(TAG, "Exception/Error while trying to get the wifi status");
            t.printStackTrace();
        }
        SpayLog.verbose(TAG, "isConnectedOnWifi:  wifi: " + isWifi);

        return isWifi;
    }

    public static boolean isVpnConnected(Context context) {
        try {
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The manager is used without a null check. A null manager, or null capabilities for a
            // network, throws inside the try and ends in false.
            Network[] networks = connManager.getAllNetworks();
            if (networks == null) {
                SpayLog.verbose(TAG, "Networks are NULL");
                return false;
            }

            SpayLog.verbose(TAG, "Network count: " + networks.length);
            for (Network network : networks) {
                NetworkCapabilities networkCaps = connManager.getNetworkCapabilities(network);
                // A single network carrying the VPN transport is enough to return true, whatever
                // the other networks are.
                if (networkCaps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                    return true;
                }
            }
        } catch (Throwable t) {
            SpayLog.error(TAG, "Exception/Error while trying to get the VPN info");
            t.printStackTrace();
        }

        return false;
    }

    public static boolean isProxyEnabled(Context context) {
        String proxyHost = null;
        try {
            // Reads the global HTTP proxy setting through the content resolver. It needs no
            // network query.
            proxyHost = Settings.Global.getString(context.getContentResolver(),
                    Settings.Global.HTTP_PROXY);

        } catch (Throwable t) {
            SpayLog.error(TAG, "Exception/Error while trying to get the proxy info");
            t.printStackTrace();
        }

        SpayLog.verbose(TAG, "proxy: " + proxyHost);

        // Only a non-empty host counts as a proxy. An unset (null) value, an empty string or a
        // failed lookup all give false.
        if (proxyHost == null || proxyHost.isEmpty())
            return false;
        else
            return true;
    }

    public static String getOperatorName(Context context) {
        String networkOperator = "";
        try {
            TelephonyManager telephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // If this throws, the method returns the initial empty string rather than propagating
            // the error.
            networkOperator = telephonyMgr.getNetworkOperatorName();
        } catch (Throwable t) {
            SpayLog.error(TAG, "Exception/Error while trying to get the operator name");
            t.printStackTrace();
        }

        SpayLog.verbose(TAG, "Operator Name :" + networkOperator);

        return networkOperator;
    }
}
