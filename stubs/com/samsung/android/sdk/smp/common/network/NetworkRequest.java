// Stand-in for the marketing push SDK's NetworkRequest (outside code that no registry serves; the SDK's other parts are in src/main/java).
package com.samsung.android.sdk.smp.common.network;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.samsung.android.sdk.smp.common.util.SmpLog;

/**
 * A request to the push server: its address, HTTP method (0 GET, 1 POST, 2 PUT, 3 DELETE), body
 * and whether the body is gzipped.
 */
public abstract class NetworkRequest {
    private static final String TAG = NetworkRequest.class.getSimpleName();
    /** The push server. */
    private static final String DEFAULT_BASE_URL = "https://smp.push.example/v1";

    public abstract String getServerUrl(Context context);

    public abstract int getRequestMethod();

    public abstract boolean isGzipEnabled();

    /** The body to send, or null for none. */
    public abstract String getRequestBody() throws Exception;

    /**
     * The base address of the push server. A test device configures another server through the
     * app's configuration provider ("&lt;package&gt;.conf", key "base_uri", answered as its type);
     * otherwise the push server is used.
     */
    public static Uri getBaseUrl(Context context) {
        String configured = null;
        try {
            configured = context.getContentResolver().getType(
                    Uri.parse("content://" + context.getPackageName() + ".conf/base_uri"));
        } catch (Exception e) {
            SmpLog.d(TAG, "no configured server. " + e.toString());
        }
        if (TextUtils.isEmpty(configured)) {
            return Uri.parse(DEFAULT_BASE_URL);
        }
        if (!configured.contains("://")) {
            configured = "https://" + configured;
        }
        return Uri.parse(configured);
    }
}
