package com.samsung.android.samsungpay.gear.common.network;

import com.samsung.android.samsungpay.gear.common.network.internal.NetworkVariable;

/**
 * A server the app talks to: protocol, host, port and the host of its images.
 * The accessors keep the short names their caller uses: a() image url, b() port, c() protocol,
 * d() url.
 */
public class ServerInfo {
    public final NetworkVariable.Protocol protocol;
    public final String url;
    public final int port;
    public final String imageUrl;

    public ServerInfo(NetworkVariable.Protocol protocol, String url, int port, String imageUrl) {
        this.protocol = protocol;
        this.url = url;
        this.port = port;
        this.imageUrl = imageUrl;
    }

    /** Host of the images. */
    public String a() {
        return imageUrl;
    }

    /** Port; -1 when not given. */
    public int b() {
        return port;
    }

    public NetworkVariable.Protocol c() {
        return protocol;
    }

    /** Host of the server. */
    public String d() {
        return url;
    }

    @Override
    public String toString() {
        return protocol + "://" + url + ":" + port + " (images: " + imageUrl + ")";
    }
}
