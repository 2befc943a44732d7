package com.samsung.android.samsungpay.gear.common.provider;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.LocalBroadcastHelper;
import unnamed.TransportConfig;
import unnamed.WpLogger;

/**
 * Transport bookkeeping of the accessory link: which transports a peer connected on, which of
 * them the app talks over, and the app-wide notice that the link changed.
 */
public final class ScsConnectionHelper {
    private static final String TAG = "ScsConnectionHelper";
    /** Transport type of a Bluetooth peer. */
    public static final int TRANSPORT_BT = 2;
    public static final String ACTION_CONNECTION_INFO_CHANGED = "com.samsung.android.samsungpay.gear.action.BROADCAST_CONNECTION_INFO_CHANGED";

    private static Boolean lastBtTransport;
    private static Boolean lastConnected;

    private ScsConnectionHelper() {
    }

    /** Records the peer's transport (0 clears them all) and returns it. */
    public static int resolveTransportType(int transportType) {
        TransportConfig.addTransportType(transportType);
        return transportType;
    }

    /**
     * A peer asking to connect is accepted on any transport; the app itself connects and writes
     * over Bluetooth and over the transports its peers connected on.
     */
    public static boolean isTransportAllowed(Context context, boolean outgoing, int transportType) {
        if (transportType == 0) {
            return false;
        }
        if (!outgoing) {
            return true;
        }
        return transportType == TRANSPORT_BT || TransportConfig.hasTransportType(transportType);
    }

    /** Tells the screens that the link changed, once per change. */
    public static synchronized void notifyConnectionStatus(boolean btTransport, boolean connected) {
        if (lastBtTransport != null && lastBtTransport == btTransport && lastConnected == connected) {
            return;
        }
        lastBtTransport = btTransport;
        lastConnected = connected;
        WpLogger.logInfo(TAG, "connection : bt = " + btTransport + ", connected = " + connected);
        try {
            LocalBroadcastHelper.getInstance(MediatorHolder.getApplicationContext())
                    .sendBroadcast(new Intent(ACTION_CONNECTION_INFO_CHANGED));
        } catch (RuntimeException e) {
            WpLogger.logWarning(TAG, "notice not sent: " + e.getMessage());
        }
    }

    /** The keys under which the connection is held. */
    public static <K, V> List<K> getConnectionIdsFor(Map<K, V> connections, V connection) {
        List<K> ids = new ArrayList<>();
        for (Map.Entry<K, V> entry : connections.entrySet()) {
            if (entry.getValue() == connection) {
                ids.add(entry.getKey());
            }
        }
        return ids;
    }
}
