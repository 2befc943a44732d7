/*
 * Incoming traffic enters through two listeners that init registers once, and every init also runs
 * findPeers, whose result decides the one shared node field. isConnected, getId and
 * writeDataToWearable all read that field. Messages on MESSAGE_PATH are decoded as UTF-8 and
 * passed to the transceiver set by setMsgListener, and changed data items go to FileItemManager.
 * Each node lookup updates ConnectionManager and calls the SCSConnection listener only when the
 * watch appears or disappears. requestSCSConnection answers at once from isConnected rather than
 * asking the watch.
 */
package com.samsung.android.samsungpay.gear.common.provider;

import android.content.Context;

import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.moduleinterface.GearDataTransceiver;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.adapter.FileItemManager;

import java.nio.charset.StandardCharsets;
import java.util.List;

import unnamed.FileTransferListener;
import unnamed.WpLogger;

/**
 * The link to a Wear OS watch, over the Wearable data layer: messages on one path in both
 * directions, the watch's files as data items (handed to FileItemManager), and the first nearby
 * connected node as the watch.
 */
public class WearOsProviderImpl implements WearableProvider {
    public static final String TAG = "WearOsProviderImpl";
    /** Path of the messages between the app and the wallet on the watch. */
    public static final String MESSAGE_PATH = "/samsungpay/message";
    /** Tag under which the registered file listener is kept in FileItemManager. */
    private static final String FILE_LISTENER_TAG = TAG;

    /**
     * Created lazily by getInstance under the class lock, with the application context.
     */
    private static WearOsProviderImpl instance;

    private final Context context;
    private GearDataTransceiver transceiver;
    private SCSConnection.Listener scsConnectionListener;
    /**
     * Volatile because Task callbacks write it while callers on other threads read it; readers
     * copy it to a local first so it cannot turn null between the check and the use.
     */
    private volatile Node node;
    /**
     * -1 means no successful request yet, or that the last request found no watch.
     */
    private int networkConnectionType = -1;
    /**
     * Stops a second init from adding the same listeners again; init is synchronized, so checking
     * and setting the flag cannot interleave between two calls.
     */
    private boolean listening = false;

    private WearOsProviderImpl(Context context) {
        this.context = context;
    }

    public static synchronized WearOsProviderImpl getInstance() {
        if (instance == null) {
            instance = new WearOsProviderImpl(MediatorHolder.getApplicationContext());
        }
        return instance;
    }

    /**
     * Kept as fields so the listener objects are created once with this instance and the same
     * objects are registered on every init.
     */
    private final com.google.android.gms.wearable.MessageClient.OnMessageReceivedListener messageListener =
            this::onMessageReceived;

    private final com.google.android.gms.wearable.DataClient.OnDataChangedListener dataListener =
            this::onDataChanged;

    @Override
    public synchronized void init() {
        WpLogger.logVerbose(TAG, "init");
        if (!listening) {
            Wearable.getMessageClient(context).addListener(messageListener);
            Wearable.getDataClient(context).addListener(dataListener);
            listening = true;
        }
        // Runs on every init, even when the listeners are already registered, so calling init
        // again refreshes the node.
        findPeers();
    }

    /**
     * Takes the first connected node, preferring a nearby one.
     */
    @Override
    public void findPeers() {
        Wearable.getNodeClient(context).getConnectedNodes()
                .addOnSuccessListener(this::onNodesFound)
                .addOnFailureListener(e -> {
                    WpLogger.logWarning(TAG, "getConnectedNodes failed : " + e);
                    // A failed lookup counts as no nodes, so the node becomes null and a
                    // disconnect is reported if a watch was there.
                    onNodesFound(null);
                });
    }

    private void onNodesFound(List<Node> nodes) {
        Node found = null;
        if (nodes != null) {
            for (Node candidate : nodes) {
                // Picks the first nearby node, else the first node; for [A not nearby, B nearby, C
                // nearby], A is taken first, B replaces it, and C does not replace B.
                if (found == null || (candidate.isNearby() && !found.isNearby())) {
                    found = candidate;
                }
            }
        }
        // Read before overwriting so the listener sees only transitions; ConnectionManager is set
        // on every lookup, even when nothing changed.
        boolean wasConnected = node != null;
        node = found;
        WpLogger.logInfo(TAG, "node : " + (found != null ? found.getDisplayName() : "none"));
        if (found != null) {
            ConnectionManager.getInstance().setConnectionState(ConnectionManager.ConnectionState.CONNECTED);
            if (!wasConnected && scsConnectionListener != null) {
                scsConnectionListener.onConnected();
            }
        } else {
            ConnectionManager.getInstance().setConnectionState(ConnectionManager.ConnectionState.DISCONNECTED);
            if (wasConnected && scsConnectionListener != null) {
                scsConnectionListener.onDisconnected();
            }
        }
    }

    private void onMessageReceived(MessageEvent messageEvent) {
        if (!MESSAGE_PATH.equals(messageEvent.getPath())) {
            return;
        }
        String payload = new String(messageEvent.getData(), StandardCharsets.UTF_8);
        WpLogger.logVerbose(TAG, "message from " + messageEvent.getSourceNodeId());
        // Local copy so a concurrent setMsgListener(null) cannot cause a null call after the
        // check.
        GearDataTransceiver target = transceiver;
        if (target != null) {
            target.onMessageFromGear(payload);
        }
    }

    private void onDataChanged(DataEventBuffer dataEvents) {
        for (DataEvent event : dataEvents) {
            // Only changed items are handed on; deletions are ignored.
            if (event.getType() == DataEvent.TYPE_CHANGED) {
                FileItemManager.getInstance().onDataItemReceived2(DataMapItem.fromDataItem(event.getDataItem()));
            }
        }
        // The buffer is released after all events are read; its items must not be used afterwards.
        dataEvents.release();
    }

    @Override
    public void setMsgListener(GearDataTransceiver gearDataTransceiver) {
        transceiver = gearDataTransceiver;
    }

    @Override
    public boolean isConnected() {
        return node != null;
    }

    @Override
    public String getId() {
        Node current = node;
        return current != null ? current.getId() : "";
    }

    @Override
    public void registerFileTransferListener(FileTransferListener listener) {
        // A null listener unregisters the one kept under this tag.
        if (listener == null) {
            FileItemManager.removeListener(FILE_LISTENER_TAG);
        } else {
            FileItemManager.addListener(FILE_LISTENER_TAG, listener);
        }
    }

    /**
     * Sends the data to the watch; false when no watch is connected.
     */
    @Override
    public boolean writeDataToWearable(String data) {
        Node current = node;
        if (current == null || data == null) {
            WpLogger.logWarning(TAG, "writeDataToWearable : no watch");
            return false;
        }
        // Sending is asynchronous, so true means the message was queued, not delivered; a failed
        // send starts a new node lookup.
        Wearable.getMessageClient(context)
                .sendMessage(current.getId(), MESSAGE_PATH, data.getBytes(StandardCharsets.UTF_8))
                .addOnFailureListener(e -> {
                    WpLogger.logWarning(TAG, "sendMessage failed : " + e);
                    findPeers();
                });
        return true;
    }

    @Override
    public void setSCSConnectionListener(SCSConnection.Listener listener) {
        scsConnectionListener = listener;
    }

    /**
     * A Wear OS watch reaches the network on its own; the type asked for is kept and the answer
     * is whether a watch is there to use it (0 connected, 1 failed).
     */
    @Override
    public void requestSCSConnection(int protocolId) {
        boolean connected = isConnected();
        // With a watch and protocolId 1 the listener gets (1, 0); without one it gets (-1, 1). The
        // call goes through onNetworkResult, which forwards to onNetworkConnectionResponse unless
        // overridden.
        networkConnectionType = connected ? protocolId : -1;
        if (scsConnectionListener != null) {
            scsConnectionListener.onNetworkResult(networkConnectionType, connected ? 0 : 1);
        }
    }

    @Override
    public int getNetworkConnectionType() {
        return networkConnectionType;
    }
}
