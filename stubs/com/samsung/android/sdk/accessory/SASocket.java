/*
 * Stand-in for com.samsung.android.sdk.accessory.SASocket of the Samsung accessory SDK (no package
 * registry serves it): one service connection between an agent and a peer agent. SAAgentV2 opens
 * it to the attached stand-in peer (SAPeerLink); what the app sends goes to the peer's send(), and
 * the peer answers by calling onReceive(channelId, data).
 */
package com.samsung.android.sdk.accessory;

import android.util.Log;

import java.io.IOException;

public abstract class SASocket {
    private static final String TAG = "[SA_SDK]SASocket";

    private final String mName;
    private SAAgentV2 mAgent;
    private SAPeerAgent mPeerAgent;
    private SAPeerLink mPeer;

    protected SASocket(String name) {
        mName = name;
    }

    public SAPeerAgent getConnectedPeerAgent() {
        synchronized (this) {
            return mPeerAgent;
        }
    }

    /**
     * Hands a copy of the data to the peer on the given channel. A closed socket throws
     * IOException, as does data larger than the peer accepts in one message.
     */
    public void secureSend(int channelId, byte[] data) throws IOException {
        if (data == null) {
            throw new IllegalArgumentException("data is null");
        }
        SAPeerLink peer;
        SAPeerAgent peerAgent;
        synchronized (this) {
            peer = mPeer;
            peerAgent = mPeerAgent;
        }
        if (peer == null) {
            throw new IOException("Socket " + mName + " is not connected");
        }
        if (data.length > peerAgent.getMaxAllowedDataSize()) {
            throw new IOException("Data of " + data.length + " bytes exceeds the peer's limit of "
                    + peerAgent.getMaxAllowedDataSize());
        }
        peer.send(this, channelId, data.clone());
    }

    /**
     * Closes the connection; the peer is told, and a second close does nothing.
     */
    public void close() {
        SAPeerLink peer;
        SAAgentV2 agent;
        synchronized (this) {
            peer = mPeer;
            agent = mAgent;
            mPeer = null;
        }
        if (peer == null) {
            return;
        }
        Log.i(TAG, "close " + mName);
        agent.onSocketClosed(this);
        peer.onClosed(this);
    }

    public abstract void onReceive(int channelId, byte[] data);

    public abstract void onError(int channelId, String errorMessage, int errorCode);

    public abstract void onServiceConnectionLost(int reason);

    void open(SAAgentV2 agent, SAPeerAgent peerAgent, SAPeerLink peer) {
        synchronized (this) {
            mAgent = agent;
            mPeerAgent = peerAgent;
            mPeer = peer;
        }
    }

    /**
     * The link went away under the socket; unlike close, the peer is not told.
     */
    void drop() {
        synchronized (this) {
            mPeer = null;
        }
    }
}
