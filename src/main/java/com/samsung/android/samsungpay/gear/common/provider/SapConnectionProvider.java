package com.samsung.android.samsungpay.gear.common.provider;

/**
 * The state of the Samsung accessory (SAP) link to the watch.
 */
public class SapConnectionProvider {
    private static final SapConnectionProvider instance = new SapConnectionProvider();

    private SapConnectionProvider() {
    }

    public static SapConnectionProvider getInstance() {
        return instance;
    }

    /**
     * True while the watch is reached over the accessory link and that link is up.
     */
    public boolean isConnected() {
        WearableProvider provider = WearableProviderManager.delegate;
        return provider instanceof SASamsungPayProviderImpl && provider.isConnected();
    }
}
