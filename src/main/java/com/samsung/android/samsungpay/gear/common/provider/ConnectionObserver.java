package com.samsung.android.samsungpay.gear.common.provider;

/**
 * The state of the watch link as screens follow it, and the listener that hears its changes.
 */
public final class ConnectionObserver {
    public enum ConnectionState {
        CONNECTED,
        DISCONNECTED
    }

    public interface ConnectionListener {
        void onChanged(ConnectionState state);
    }

    private ConnectionObserver() {
    }
}
