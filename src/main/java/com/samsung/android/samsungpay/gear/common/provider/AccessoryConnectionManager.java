package com.samsung.android.samsungpay.gear.common.provider;

/**
 * The watch link as the accessory reset code sees it.
 */
public class AccessoryConnectionManager {
    private static final AccessoryConnectionManager instance = new AccessoryConnectionManager();

    public static AccessoryConnectionManager getInstance() {
        return instance;
    }

    public boolean isConnected() {
        return WearableProviderManager.getInstance().isConnected();
    }
}
