package com.samsung.android.samsungpay.gear.common.network;

import com.samsung.android.samsungpay.gear.common.network.internal.NetworkVariable;

/**
 * A server the app talks to: protocol, host, port and the host of its images.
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
    public String getImageUrl() {
        return imageUrl;
    }

    /** Port; -1 when not given. */
    public int getPort() {
        return port;
    }

    public NetworkVariable.Protocol getProtocol() {
        return protocol;
    }

    /** Host of the server. */
    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return protocol + "://" + url + ":" + port + " (images: " + imageUrl + ")";
    }
}
