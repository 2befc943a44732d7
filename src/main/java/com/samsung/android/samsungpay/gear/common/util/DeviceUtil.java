/*
 * Answers device and environment questions: whether the battery is too low, a version id, a
 * time-of-day stamp kept in PropertyStore2, a country code system property, a local IPv4 address
 * and NFC support. Only the time stamp has shared state. It reads and writes PropertyStore2, and
 * it copies the previous value into NetworkVariable statics before each refresh.
 */
package com.samsung.android.samsungpay.gear.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.common.network.internal.NetworkVariable;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;

import unnamed.Logger2;
import unnamed.PlatformSelector;
import unnamed.PropertyStore2;
import unnamed.SpayCommonUtils;

public class DeviceUtil {
    public static String logTag = "DeviceUtil";

    /**
     * Reports insufficient only when the level is 5 or lower and the status is neither charging
     * nor full. So 5% while discharging gives false, 5% while charging gives true, and 6% gives
     * true. A missing BatteryManager also gives true.
     */
    public static boolean isBatterySufficient(Context context) {
        boolean isSufficient = true;

        BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        if (bm != null) {
            int battLevel = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);

            int batteryStatus = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS);
            boolean isCharging = batteryStatus == BatteryManager.BATTERY_STATUS_CHARGING
                    || batteryStatus == BatteryManager.BATTERY_STATUS_FULL;

            Logger2.logAsVerbose(logTag, "getBattLevel : battery level = " + battLevel + ", isCharging = " + isCharging + " batteryStatus = " + batteryStatus);
            if (battLevel <= 5 && !isCharging) {
                isSufficient = false;
            }
        } else {
            Logger2.logDebug(logTag, "getBattLevel : BM is null!!!");
        }

        return isSufficient;
    }

    public static String getPackageId() {
        return PackageUtil.getFormattedSPayVersion();
    }

    public static int getBuildCode() {
        // Returns a constant; nothing is read at runtime.
        return 511720206;
    }

    /**
     * Returns the stored HHmmssSSS stamp while it is fresh. A stored time of 0 or an empty value
     * forces a new one. At 14:05:09.123, for example, the new value is 140509123, and the time and
     * value are saved together.
     */
    public static String getNetworkDstTimeValue(Context context) {
        String sNetworkDstTime = PropertyStore2.getInstance().getNetworkDstValue();
        long getPrevTime = PropertyStore2.getInstance().getNetworkDstTime();
        SimpleDateFormat df = new SimpleDateFormat("HHmmssSSS", Locale.getDefault());

        long now = System.currentTimeMillis();
        // refresh the stored value when it is older than 20 minutes or missing
        if ((now - getPrevTime > 1200000L) || TextUtils.isEmpty(sNetworkDstTime)) {
            // The old time and value are kept in NetworkVariable before being overwritten, so
            // other code can still read the previous pair.
            NetworkVariable.NETWORK_DST_TIME_PREVIOUS = getPrevTime;
            NetworkVariable.NETWORK_DST_VALUE_PREVIOUS = sNetworkDstTime;
            sNetworkDstTime = "";
            // If formatting or storing throws, the empty string is returned and the store may be
            // left unchanged.
            try {
                sNetworkDstTime = df.format(new Date(now));
                PropertyStore2.getInstance().setNetworkDstTime(now);
                PropertyStore2.getInstance().setNetworkDstValue(sNetworkDstTime);
            } catch (Exception e) {
                Logger2.logDebugWithThrowable(logTag, e.getMessage(), e);
            }

        }
        return sNetworkDstTime;
    }

    public static String getCountryIsoCode() {
        // Returns the ro.csc.countryiso_code property only when SpayCommonUtils' device check
        // passes, otherwise an empty string.
        return SpayCommonUtils.isSamsungDevice() ? PlatformSelector.getSystemProperty("ro.csc.countryiso_code") : "";
    }

    public static String getLocalIpAddress() {
        try {
            // Returns the first matching address in enumeration order across interfaces. It
            // returns null when none qualifies or when listing interfaces throws SocketException.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en != null && en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // skip loopback and IPv6 addresses
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.getHostAddress().contains(":")) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            if (Logger2.fileLogEnabled)
                Logger2.logDebug(logTag, "getLocalIpAddress - ERROR: " + ex.toString());
        }
        return null;
    }

    public static boolean hasNfcFeature(Context context) {
        // if the context is null, return true as default.
        if (context == null) return true;
        // Returns false only when a package manager exists and reports no android.hardware.nfc
        // feature.
        PackageManager pkgMgr = context.getPackageManager();
        // if the PMgr is null, return true as default.
        return pkgMgr == null || pkgMgr.hasSystemFeature("android.hardware.nfc");
    }

}
