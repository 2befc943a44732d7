package com.samsung.android.samsungpay.gear.common.provider;

/**
 * Whether the watch is connected, and listeners that hear the link's state change. The link to
 * the watch (GearConnectionProvider) is the one there is.
 */
public interface ConnectionProvider {
    /**
     * A state of the link as a Listener hears it.
     */
    interface State {
    }

    interface Listener {
        void onChanged(State state);
    }

    static ConnectionProvider getInstance() {
        return GearConnectionProvider.getInstance();
    }

    boolean isConnected();
}
