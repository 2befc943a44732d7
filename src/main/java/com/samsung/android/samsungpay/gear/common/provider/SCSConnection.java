package com.samsung.android.samsungpay.gear.common.provider;

/**
 * The connection the watch makes to the servers through the phone (mobile network or Wi-Fi),
 * as the wearable providers report it.
 */
public final class SCSConnection {
    /** Network type asked for / reported: the mobile network. */
    public static final int NETWORK_MOBILE = 0;
    /** Network type asked for / reported: Wi-Fi. */
    public static final int NETWORK_WIFI = 1;

    /** Hears the link to the watch come and go and the answer to a network request. */
    public interface Listener {
        void onConnected();

        void onDisconnected();

        /** The watch answered a network request: the network type it uses and the result. */
        void onNetworkConnectionResponse(int networkType, int result);

        /** The same answer, as the providers report it. */
        default void onNetworkResult(int networkType, int result) {
            onNetworkConnectionResponse(networkType, result);
        }
    }

    private SCSConnection() {
    }
}
