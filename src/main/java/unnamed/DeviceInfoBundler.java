/*
 * Builds a Bundle whose nested "deviceInfo" Bundle carries the app's version name, falling back to
 * "unknown", and formats a tag from the twid value; one shared instance is held in INSTANCE.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

public class DeviceInfoBundler {
    public static DeviceInfoBundler INSTANCE = new DeviceInfoBundler();

    public static String getTwidTag() {
        String twid = getTwid();
        // An empty twid gives an empty tag rather than a bare "TWID:" prefix.
        if ("".equals(twid)) {
            return "";
        }
        return "TWID:" + twid;
    }

    public Bundle createDeviceInfoBundle(Context context) {
        Bundle bundle = new Bundle();
        try {
            bundle.putBundle("deviceInfo", new Bundle());
        } catch (Exception e) {
        }

        // Each step has its own try, so a failure while reading the version still returns the
        // outer bundle.
        try {
            Bundle b = bundle.getBundle("deviceInfo");
            String serviceClientVer = getServiceClientVersion(context);
            b.putString("serviceClientVer", serviceClientVer);
        } catch (Exception e) {
        }
        return bundle;
    }

    public String getServiceClientVersion(Context context) {
        String service_client_ver = PackageInfoHelper.getAppVersionName(context);
        String unknown = "unknown";
        if (!TextUtils.isEmpty(service_client_ver)) {
            unknown = service_client_ver;
        }
        return unknown;
    }

    public static String getTwid() {
        return "";
    }
}
