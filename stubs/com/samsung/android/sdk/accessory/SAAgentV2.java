/*
 * Stand-in for com.samsung.android.sdk.accessory.SAAgentV2 of the Samsung accessory SDK (no package
 * registry serves it): the base of an app's accessory agent. No accessory framework runs here, so
 * the link ends in a stand-in peer (SAPeerLink) that a test or the start command attaches with
 * attachPeer. Without one, peer searches report that no accessory device is connected, which is
 * what a phone without a paired watch sees. All callbacks arrive on the main thread, after the
 * call that caused them has returned, as they do from the framework.
 */
package com.samsung.android.sdk.accessory;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SAAgentV2 {
    private static final String TAG = "[SA_SDK]SAAgentV2";

    // Result and error codes as the framework reports them.
    private static final int PEER_AGENT_FOUND = 0;
    private static final int PEER_AGENT_AVAILABLE = 0;
    private static final int PEER_AGENT_UNAVAILABLE = 1;
    private static final int FINDPEER_DEVICE_NOT_CONNECTED = 1793;
    private static final int CONNECTION_SUCCESS = 0;
    private static final int CONNECTION_FAILURE_DEVICE_UNREACHABLE = 1028;
    private static final int CONNECTION_ALREADY_EXIST = 1029;
    private static final int CONNECTION_FAILURE_INVALID_PEERAGENT = 1033;
    private static final int CONNECTION_LOST_DEVICE_DETACHED = 521;
    private static final int NETWORK_CONNECTED = 0;
    private static final int NETWORK_FAILED = 1;
    private static final int ERROR_FATAL = 2048;

    /**
     * One agent per class name, created by requestAgent and kept for the process.
     */
    private static final Map<String, SAAgentV2> sAgents = new HashMap<>();

    private static SAPeerLink sPeer;

    private final String mName;
    private final Class<? extends SASocket> mSocketClass;
    private final List<SASocket> mSockets = new ArrayList<>();
    private int mNetworkType = -1;

    public interface RequestAgentCallback {
        void onAgentAvailable(SAAgentV2 agent);

        void onError(int errorCode, String message);
    }

    protected SAAgentV2(String name, Context context, Class<? extends SASocket> socketClass) {
        if (context == null || socketClass == null) {
            throw new IllegalArgumentException("Invalid context or socket class");
        }
        mName = name;
        mSocketClass = socketClass;
    }

    /**
     * Hands the agent of the given class to the callback, creating it through its (Context)
     * constructor on first use. The callback runs later on the main thread.
     */
    public static void requestAgent(Context context, final String agentClassName, final RequestAgentCallback callback) {
        if (context == null || agentClassName == null || callback == null) {
            throw new IllegalArgumentException("Invalid context, agent class or callback");
        }
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        post(() -> {
            SAAgentV2 agent;
            synchronized (sAgents) {
                agent = sAgents.get(agentClassName);
                if (agent == null) {
                    try {
                        agent = (SAAgentV2) Class.forName(agentClassName).getConstructor(Context.class)
                                .newInstance(appContext);
                    } catch (ReflectiveOperationException | ClassCastException e) {
                        Log.e(TAG, "requestAgent: cannot create " + agentClassName, e);
                        callback.onError(ERROR_FATAL, "Cannot create agent " + agentClassName + ": " + e);
                        return;
                    }
                    sAgents.put(agentClassName, agent);
                }
            }
            callback.onAgentAvailable(agent);
        });
    }

    /**
     * Connects the stand-in watch. Every agent hears that its peer is available; their searches
     * find it from now on.
     */
    public static void attachPeer(SAPeerLink peer) {
        if (peer == null) {
            throw new IllegalArgumentException("peer is null");
        }
        synchronized (sAgents) {
            sPeer = peer;
        }
        final SAPeerAgent[] peers = new SAPeerAgent[] {peer.getPeerAgent()};
        for (final SAAgentV2 agent : agents()) {
            post(() -> agent.onPeerAgentsUpdated(peers, PEER_AGENT_AVAILABLE));
        }
    }

    /**
     * Takes the stand-in watch away, as when the device is detached: its open sockets lose their
     * connection and every agent hears that the peer is gone.
     */
    public static void detachPeer() {
        SAPeerLink peer;
        synchronized (sAgents) {
            peer = sPeer;
            sPeer = null;
        }
        if (peer == null) {
            return;
        }
        final SAPeerAgent[] peers = new SAPeerAgent[] {peer.getPeerAgent()};
        for (final SAAgentV2 agent : agents()) {
            for (final SASocket socket : agent.takeSockets()) {
                socket.drop();
                post(() -> socket.onServiceConnectionLost(CONNECTION_LOST_DEVICE_DETACHED));
            }
            post(() -> agent.onPeerAgentsUpdated(peers, PEER_AGENT_UNAVAILABLE));
        }
    }

    public static SAPeerLink getAttachedPeer() {
        synchronized (sAgents) {
            return sPeer;
        }
    }

    public void findPeerAgents() {
        final SAPeerLink peer = getAttachedPeer();
        post(() -> {
            if (peer != null) {
                onFindPeerAgentsResponse(new SAPeerAgent[] {peer.getPeerAgent()}, PEER_AGENT_FOUND);
            } else {
                onFindPeerAgentsResponse(null, FINDPEER_DEVICE_NOT_CONNECTED);
            }
        });
    }

    public void requestServiceConnection(final SAPeerAgent peerAgent) {
        if (peerAgent == null) {
            throw new IllegalArgumentException("Invalid peerAgent");
        }
        post(() -> connect(peerAgent));
    }

    public void acceptServiceConnectionRequest(final SAPeerAgent peerAgent) {
        if (peerAgent == null) {
            throw new IllegalArgumentException("Invalid peerAgent");
        }
        post(() -> connect(peerAgent));
    }

    /**
     * The SCS network type last connected, or -1 when none is.
     */
    public int getNetworkConnectionType() {
        return mNetworkType;
    }

    /**
     * Asks for a network connection of the given type over the link; it succeeds only while a
     * socket to the peer is open. The answer arrives in onNetworkConnectionResponse.
     */
    public void setNetworkConnectionType(final int networkType) {
        post(() -> {
            boolean linked = getAttachedPeer() != null && !sockets().isEmpty();
            mNetworkType = linked ? networkType : -1;
            onNetworkConnectionResponse(networkType, linked ? NETWORK_CONNECTED : NETWORK_FAILED);
        });
    }

    protected abstract void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result);

    protected abstract void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result);

    /**
     * By default a connection that the peer asks for is accepted.
     */
    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
        acceptServiceConnectionRequest(peerAgent);
    }

    protected void onPeerAgentsUpdated(SAPeerAgent[] peerAgents, int result) {
        Log.i(TAG, mName + ": peer agents updated, result " + result);
    }

    protected void onError(SAPeerAgent peerAgent, String errorMessage, int errorCode) {
        Log.e(TAG, mName + ": error " + errorCode + " " + errorMessage + " peer " + peerAgent);
    }

    protected void onNetworkConnectionResponse(int networkType, int result) {
        Log.i(TAG, mName + ": network " + networkType + " result " + result);
    }

    /**
     * Opens a socket of the agent's socket class to the attached peer, unless the peer is gone,
     * is another one, or already has an open socket from this agent.
     */
    private void connect(SAPeerAgent peerAgent) {
        SAPeerLink peer = getAttachedPeer();
        if (peer == null) {
            onServiceConnectionResponse(peerAgent, null, CONNECTION_FAILURE_DEVICE_UNREACHABLE);
            return;
        }
        if (!peerAgent.equals(peer.getPeerAgent())) {
            onServiceConnectionResponse(peerAgent, null, CONNECTION_FAILURE_INVALID_PEERAGENT);
            return;
        }
        for (SASocket open : sockets()) {
            if (peerAgent.equals(open.getConnectedPeerAgent())) {
                onServiceConnectionResponse(peerAgent, open, CONNECTION_ALREADY_EXIST);
                return;
            }
        }
        SASocket socket;
        try {
            socket = newSocket();
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "cannot create " + mSocketClass.getName(), e);
            onError(peerAgent, "Cannot create socket " + mSocketClass.getName() + ": " + e, ERROR_FATAL);
            return;
        }
        socket.open(this, peerAgent, peer);
        synchronized (mSockets) {
            mSockets.add(socket);
        }
        peer.onConnected(socket);
        onServiceConnectionResponse(peerAgent, socket, CONNECTION_SUCCESS);
    }

    /**
     * An inner (non-static) socket class gets this agent as its enclosing instance.
     */
    private SASocket newSocket() throws ReflectiveOperationException {
        Class<?> outer = mSocketClass.getEnclosingClass();
        Constructor<? extends SASocket> constructor;
        if (outer != null && !Modifier.isStatic(mSocketClass.getModifiers())) {
            constructor = mSocketClass.getDeclaredConstructor(outer);
            constructor.setAccessible(true);
            return constructor.newInstance(this);
        }
        constructor = mSocketClass.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    void onSocketClosed(SASocket socket) {
        synchronized (mSockets) {
            mSockets.remove(socket);
        }
    }

    private List<SASocket> sockets() {
        synchronized (mSockets) {
            return new ArrayList<>(mSockets);
        }
    }

    private List<SASocket> takeSockets() {
        synchronized (mSockets) {
            List<SASocket> taken = new ArrayList<>(mSockets);
            mSockets.clear();
            return taken;
        }
    }

    private static List<SAAgentV2> agents() {
        synchronized (sAgents) {
            return new ArrayList<>(sAgents.values());
        }
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
