/*
 * Picks the service type from one country code: getServiceType compares with "CN", and getCountry
 * takes the first non-empty code from the network, then the SIM, then the default locale, so a
 * code from a later source is used only when the earlier ones give nothing.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * Which payment service the watch runs: "SERVICE_TYPE_CN" for a device in China (its network
 * or SIM country, else its locale), "SERVICE_TYPE_GLOBAL" elsewhere.
 */
public class ServiceTypeProvider {
    public static final String SERVICE_TYPE_CN = "SERVICE_TYPE_CN";
    public static final String SERVICE_TYPE_GLOBAL = "SERVICE_TYPE_GLOBAL";

    public static String getServiceType() {
        // equalsIgnoreCase matches the lower-case "cn" that the telephony lookups return as well
        // as the locale's "CN"; a null or empty country gives SERVICE_TYPE_GLOBAL.
        return "CN".equalsIgnoreCase(getCountry()) ? SERVICE_TYPE_CN : SERVICE_TYPE_GLOBAL;
    }

    private static String getCountry() {
        Context context = AppContextHolder.getContext();
        // Without an app context or a telephony service, the locale alone decides.
        if (context != null) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                String iso = tm.getNetworkCountryIso();
                if (iso == null || iso.isEmpty()) {
                    iso = tm.getSimCountryIso();
                }
                if (iso != null && !iso.isEmpty()) {
                    return iso;
                }
            }
        }
        // The locale's country can be empty, which also ends in SERVICE_TYPE_GLOBAL.
        return Locale.getDefault().getCountry();
    }
}
