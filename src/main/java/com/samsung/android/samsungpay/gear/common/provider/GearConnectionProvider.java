/*
 * Adapts ConnectionManager's link changes to ConnectionProvider listeners. Each added listener is
 * wrapped in a forwarder, and the forwarder is registered with ConnectionManager. The map from
 * listener to forwarder lets removeListener unregister that same forwarder, and it makes a second
 * add of the same listener do nothing.
 */
package com.samsung.android.samsungpay.gear.common.provider;

import java.util.HashMap;
import java.util.Map;

/**
 * The ConnectionProvider of the watch link: connected while the link is, and its listeners hear
 * CONNECTED and DISCONNECTED as ConnectionManager reports the link's changes.
 */
public class GearConnectionProvider implements ConnectionProvider {
    public enum ConnectionState implements ConnectionProvider.State {
        CONNECTED,
        DISCONNECTED
    }

    private static final GearConnectionProvider instance = new GearConnectionProvider();

    private final Map<ConnectionProvider.Listener, ConnectionEvents.Listener> listeners = new HashMap<>();

    private GearConnectionProvider() {
    }

    public static GearConnectionProvider getInstance() {
        return instance;
    }

    @Override
    public boolean isConnected() {
        return ConnectionManager.getInstance().isConnected();
    }

    public synchronized void addListener(ConnectionProvider.Listener listener) {
        if (listener == null || listeners.containsKey(listener)) {
            return;
        }
        // Any event other than CONNECTED reaches the listener as DISCONNECTED.
        ConnectionEvents.Listener forward = event -> listener.onChanged(
                event == ConnectionManager.ConnectionState.CONNECTED ? ConnectionState.CONNECTED
                        : ConnectionState.DISCONNECTED);
        listeners.put(listener, forward);
        ConnectionManager.getInstance().addListener(forward);
    }

    public synchronized void removeListener(ConnectionProvider.Listener listener) {
        // A listener that was never added gives null here, so nothing is unregistered.
        ConnectionEvents.Listener forward = listeners.remove(listener);
        if (forward != null) {
            ConnectionManager.getInstance().removeListener(forward);
        }
    }
}
