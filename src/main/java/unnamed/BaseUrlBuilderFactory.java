/*
 * Builds the base server URI builder from NetworkVariable settings, filling in HTTPS and port 443
 * when they are not set.
 */
package unnamed;

import android.net.Uri;

import com.samsung.android.samsungpay.gear.common.network.internal.NetworkVariable;

public class BaseUrlBuilderFactory {
    public static final String TAG = "u94";

    public static Uri.Builder buildBaseUrlBuilder() {
        String protocol;
        NetworkVariable.Protocol baseProtocol = NetworkVariable.getBaseProtocol();
        String baseUrl = NetworkVariable.getBaseUrl();
        int basePort = NetworkVariable.getBasePort();
        if (baseProtocol != null) {
            protocol = baseProtocol.name();
        } else {
            WpLogger.logDebug(TAG, "getBaseUrlBuilder. Invalid protocol.");
            protocol = "HTTPS";
        }
        if (basePort == -1) {
            WpLogger.logDebug(TAG, "getBaseUrlBuilder. Invalid base port.");
            basePort = 443;
        }
        return Uri.parse(protocol + "://" + baseUrl + ":" + basePort).buildUpon();
    }
}
