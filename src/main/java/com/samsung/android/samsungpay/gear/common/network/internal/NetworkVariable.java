package com.samsung.android.samsungpay.gear.common.network.internal;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.common.network.ServerInfo;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

import unnamed.WpLogger;

/**
 * The base server of the app's own service: protocol, host, port and image host.
 * The values are set by the server lookup (or by the watch in accessory mode). Until they are,
 * the configured server is used: the conf provider's "base_uri" (its MIME type, read the way
 * DebugUtil reads "qa_store"). It may be a full uri ("http://10.0.2.2:8080") or a host name (then
 * https is used).
 */
public class NetworkVariable {
    private static final String TAG = "NetworkVariable";
    private static final String CONF_BASE_URI = "content://com.samsung.android.samsungpay.gear.conf/base_uri";

    public enum Protocol {
        HTTP,
        HTTPS
    }

    /** Time and value of the previous network time header (see DeviceUtil). */
    public static long NETWORK_DST_TIME_PREVIOUS = 0L;
    public static String NETWORK_DST_VALUE_PREVIOUS = "";

    private static Protocol baseProtocol = Protocol.HTTPS;
    private static String baseUrl = "";
    private static int basePort = -1;
    private static String baseImageUrl = "";
    private static ServerInfo baseServer;

    /** Forgets the looked-up server; the configured one (if any) applies again. */
    public static synchronized void initNetworkVariable() {
        baseProtocol = Protocol.HTTPS;
        baseUrl = "";
        basePort = -1;
        baseImageUrl = "";
        baseServer = null;
        loadConfiguredServer();
    }

    /** Fills the fields from the configured server while no server is set. */
    private static synchronized void loadConfiguredServer() {
        if (!TextUtils.isEmpty(baseUrl)) {
            return;
        }
        String configured = readConfiguredServer();
        if (TextUtils.isEmpty(configured)) {
            return;
        }
        Uri uri = Uri.parse(configured.contains("://") ? configured : "https://" + configured);
        if (TextUtils.isEmpty(uri.getHost())) {
            WpLogger.logWarning(TAG, "invalid configured server");
            return;
        }
        baseProtocol = "http".equalsIgnoreCase(uri.getScheme()) ? Protocol.HTTP : Protocol.HTTPS;
        baseUrl = uri.getHost();
        basePort = uri.getPort();
        if (TextUtils.isEmpty(baseImageUrl)) {
            baseImageUrl = baseUrl;
        }
    }

    private static String readConfiguredServer() {
        try {
            Context context = MediatorHolder.getApplicationContext();
            if (context == null) {
                return null;
            }
            return context.getContentResolver().getType(Uri.parse(CONF_BASE_URI));
        } catch (Exception e) {
            WpLogger.logWarning(TAG, "configured server not readable: " + e);
            return null;
        }
    }

    /**
     * The base uri of the service, e.g. "https://host" or "http://10.0.2.2:8080"; callers append
     * the api path.
     */
    public static Uri getBaseUri() {
        loadConfiguredServer();
        Uri.Builder builder = new Uri.Builder()
                .scheme(getBaseProtocol().name().toLowerCase())
                .encodedAuthority(basePort > 0 ? baseUrl + ":" + basePort : baseUrl);
        return builder.build();
    }

    public static synchronized String getBaseUrl() {
        loadConfiguredServer();
        return baseUrl;
    }

    public static synchronized void setBaseUrl(String url) {
        baseUrl = url == null ? "" : url;
    }

    public static synchronized Protocol getBaseProtocol() {
        loadConfiguredServer();
        return baseProtocol;
    }

    public static synchronized void setBaseProtocol(Protocol protocol) {
        baseProtocol = protocol == null ? Protocol.HTTPS : protocol;
    }

    /** -1 when no port is set (the protocol's default applies). */
    public static synchronized int getBasePort() {
        loadConfiguredServer();
        return basePort;
    }

    public static synchronized void setBasePort(int port) {
        basePort = port;
    }

    public static synchronized String getBaseImageUrl() {
        loadConfiguredServer();
        return baseImageUrl;
    }

    public static synchronized void setBaseImageUrl(String imageUrl) {
        baseImageUrl = imageUrl == null ? "" : imageUrl;
    }

    public static synchronized void setBaseServer(ServerInfo server) {
        baseServer = server;
    }

    /** The server last set, or one made of the current fields. */
    public static synchronized ServerInfo getBaseServer() {
        if (baseServer == null) {
            loadConfiguredServer();
            return new ServerInfo(baseProtocol, baseUrl, basePort, baseImageUrl);
        }
        return baseServer;
    }
}
