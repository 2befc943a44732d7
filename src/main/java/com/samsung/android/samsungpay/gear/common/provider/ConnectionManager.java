package com.samsung.android.samsungpay.gear.common.provider;

import java.util.ArrayList;
import java.util.List;

import unnamed.WpLogger;

/**
 * Keeps the listeners that wait for the watch to connect or disconnect and tells them when the
 * link's state changes. Whether the watch is connected is read from the link itself.
 */
public class ConnectionManager {
    private static final String TAG = "ConnectionManager";

    public enum ConnectionState implements ConnectionEvents.ChangeEvent {
        CONNECTED,
        DISCONNECTED
    }

    private static final ConnectionManager instance = new ConnectionManager();

    private final List<ConnectionEvents.Listener> listeners = new ArrayList<>();
    private ConnectionState state = ConnectionState.DISCONNECTED;

    private ConnectionManager() {
    }

    public static ConnectionManager getInstance() {
        return instance;
    }

    public boolean isConnected() {
        return WearableProviderManager.getInstance().isConnected();
    }

    /**
     * A listener added twice is told twice.
     */
    public synchronized void addListener(ConnectionEvents.Listener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(ConnectionEvents.Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Called by the link when it connects or disconnects. Listeners hear only real changes, on the
     * caller's thread.
     */
    public void setConnectionState(ConnectionState newState) {
        List<ConnectionEvents.Listener> targets;
        synchronized (this) {
            if (state == newState) {
                return;
            }
            state = newState;
            targets = new ArrayList<>(listeners);
        }
        WpLogger.logInfo(TAG, "connection state : " + newState);
        for (ConnectionEvents.Listener listener : targets) {
            listener.onChanged(newState);
        }
    }
}
