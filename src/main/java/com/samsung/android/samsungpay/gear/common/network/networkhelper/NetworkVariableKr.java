/*
 * Logs a base protocol, host and port, then stores each in NetworkVariable. setServerInfo and
 * setVariable take the same path through setBaseUrl.
 */
package com.samsung.android.samsungpay.gear.common.network.networkhelper;

import com.samsung.android.samsungpay.gear.common.network.internal.NetworkVariable;

import unnamed.WpLogger;

/**
 * Sets the base server that the watch names in accessory mode (Korea): protocol, host and port.
 */
public class NetworkVariableKr {
    private static final String TAG = "NetworkVariableKr";

    public static void setBaseUrl(NetworkVariable.Protocol protocol, String url, int port) {
        WpLogger.logVerbose(TAG, "base server from the watch : " + protocol + " " + url + ":" + port);
        NetworkVariable.setBaseProtocol(protocol);
        NetworkVariable.setBaseUrl(url);
        NetworkVariable.setBasePort(port);
    }

    /**
     * The ip is stored as the base url exactly as given.
     */
    public static void setServerInfo(NetworkVariable.Protocol protocol, String ip, int port) {
        setBaseUrl(protocol, ip, port);
    }

    public static void setVariable(NetworkVariable.Protocol protocol, String url, int port) {
        setBaseUrl(protocol, url, port);
    }
}
