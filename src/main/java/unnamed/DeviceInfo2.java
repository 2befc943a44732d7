/*
 * Builds one cached instance holding the Wi-Fi MAC address, with a fixed fallback when it can't be
 * read; getDeviceId and getImei return constant strings. Static helpers map the active network to
 * a NetworkType and read the configured locale, and both return a default instead of throwing.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

public class DeviceInfo2
{
    public static DeviceInfo2 instance;
    public String macAddress;

    /**
     * The finally block covers every path, so macAddress is never null or empty after
     * construction, even when getWifiInfo or getMacAddress throws.
     */
    public DeviceInfo2(Context context)
    {
        try
        {
            macAddress = NetworkHelper.getWifiInfo(null, context).getMacAddress();
            if(TextUtils.isEmpty(macAddress))
                macAddress = "00:00:00:00:00:00";
        }
        catch(Exception ex)
        {
            Log2.d(ex);
            if(TextUtils.isEmpty(macAddress))
                macAddress = "00:00:00:00:00:00";
        }
        finally
        {
            if(TextUtils.isEmpty(macAddress))
                macAddress = "00:00:00:00:00:00";
        }
    }

    public String getDeviceId()
    {
        return "000000000000000";
    }

    public String getImei()
    {
        return "000000000000000";
    }

    public String getMacAddress2()
    {
        return macAddress;
    }

    public static DeviceInfo2 getInstance(Context context)
    {
        // Created on the first call only; the context passed on later calls is ignored.
        if(instance == null)
            instance = new DeviceInfo2(context);
        return instance;
    }

    /**
     * A mobile network maps its subtype through NetworkType.fromSubtype and Wi-Fi gives WIFI; no
     * active network, any other type or an exception gives NONE.
     */
    public static NetworkType getNetworkType(Context context)
    {
        try
        {
            NetworkInfo ni = NetworkHelper.getActiveNetworkInfo(null, context);
            if(ni != null && ni.getType() == ConnectivityManager.TYPE_MOBILE)
                return NetworkType.fromSubtype(ni.getSubtype());
            if(ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI)
                return NetworkType.WIFI;
            return NetworkType.NONE;
        } catch(Exception ex)
        {
        }
        return NetworkType.NONE;
    }

    public static String getLocale(Context context)
    {
        // A null context, or any Throwable while reading the configuration or locale, yields an
        // empty string.
        if(context == null)
            return "";
        try
        {
            return context.getResources().getConfiguration().locale.toString();
        } catch(Throwable e)
        {
        }
        return "";
    }

}
