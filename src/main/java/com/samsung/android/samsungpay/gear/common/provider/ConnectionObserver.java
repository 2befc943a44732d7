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

    private static final ConnectionObserver instance = new ConnectionObserver();

    private final java.util.concurrent.CopyOnWriteArrayList<ConnectionListener> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();
    private volatile ConnectionState connectionState = ConnectionState.DISCONNECTED;

    private ConnectionObserver() {
    }

    public static ConnectionObserver getInstance() {
        return instance;
    }

    public ConnectionState getConnectionState() {
        return connectionState;
    }

    /**
     * Stores the link state and tells every listener, only when it changed.
     */
    public void setConnectionState(ConnectionState state) {
        if (state == null || state == connectionState) {
            return;
        }
        connectionState = state;
        for (ConnectionListener listener : listeners) {
            listener.onChanged(state);
        }
    }

    public void addListener(ConnectionListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ConnectionListener listener) {
        listeners.remove(listener);
    }
}
