package com.samsung.android.samsungpay.gear.common.provider;

/**
 * The watch link as the accessory request code sees it: whether it is up, and asking the watch
 * for its server connection.
 */
public class ScsConnectionManager {
    private static final ScsConnectionManager instance = new ScsConnectionManager();

    public static ScsConnectionManager getInstance() {
        return instance;
    }

    public boolean isConnected() {
        return WearableProviderManager.getInstance().isConnected();
    }

    /** Asks the watch to connect to the servers over the given network type. */
    public void requestSCSConnection(int networkType) {
        WearableProviderManager.getInstance().requestSCSConnection(networkType);
    }
}
