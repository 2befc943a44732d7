/*
 * Runs the phone-side accessory agent that finds a watch, opens service sockets to it and moves
 * JSON messages both ways. Framework callbacks drive the flow. Peer discovery leads to
 * requestServiceConnection, and a successful response stores the socket in the shared connection
 * map. Outgoing writes pick a permitted socket from that map and send on channel 110, and requests
 * and notifications start a five-second acknowledgement timer. Incoming bytes are timestamped on
 * the socket, passed to a worker-thread handler and forwarded to the registered transceiver. A
 * main-thread handler runs delayed retries, with counters deciding when to give up or query
 * power-saving mode to mark the watch app not installed.
 */
package com.samsung.android.samsungpay.gear.common.provider;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector;
import com.samsung.android.samsungpay.gear.common.util.FileEncryptionUtils;
import com.samsung.android.samsungpay.gear.common.util.PackageUtil;
import com.samsung.android.samsungpay.gear.common.util.ServiceUtil;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.moduleinterface.GearDataTransceiver;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SA;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessoryfiletransfer.SAft;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.NotImplementedException;

import unnamed.AgentRequestPendingException;
import unnamed.ChannelMessage;
import unnamed.FileTransferListener;
import unnamed.FileTransferManager;
import unnamed.GearPreferences;
import unnamed.GearState;
import unnamed.HostManagerRequester;
import unnamed.HostRequestListener;
import unnamed.JsonPayloadParser;
import unnamed.MessageKeys;
import unnamed.PayloadParser;
import unnamed.PropertyStore2;
import unnamed.PropertyUtil;
import unnamed.SafeJsonObject;
import unnamed.SamsungPayRequester;
import unnamed.TransportConfig;
import unnamed.WpLogger;

/*
 * Service Connection between Host(Phone) and Peer(Accessory/Watch) and all
 * interaction is done via this class which intern connects/interact with Mediator
 *
 */
public class SASamsungPayProviderImpl extends SAAgentV2 implements WearableProvider {
    private static final String TAG = "SASamsungPayProviderImpl [GearIF]";

    /**
     * Lowest gear platform version at which isWearableAppNotInstalledOnKZDevice counts rejected
     * connections on the listed models.
     */
    private static final String KZ_TPK_VERSION_MINIMUM = "4.0.0.7";

    /**
     * Last sequence number stamped into outgoing messages that lack one; writeDataToWearable wraps
     * it so stamped values run from 1 to Integer.MAX_VALUE - 1.
     */
    private static int SEQUENCE = 0;

    /**
     * Worker-thread handler shared by every instance, created once by initializeHandler and used
     * for received data and the acknowledgement timeout. While it is null, received messages are
     * dropped and no ack timer runs.
     */
    private static Handler mMessageHandler;

    /**
     * Worker-handler code carrying a ChannelMessage; only channel 110 payloads go on to
     * incomingMessage.
     */
    private static final int MSG_DATA_RECEIVED = 0;

    /**
     * Worker-handler code posted ACK_TIMEOUT after a request or notification is written; an
     * incoming ACK removes it first.
     */
    private static final int MSG_ACK_TIMEOUT = 2;

    /**
     * Retry-handler code that asks each stored peer with a permitted transport for a service
     * connection.
     */
    private static final int MSG_REQUEST_SERVICE = 3;

    /**
     * Retry-handler code that re-runs initSAccessory and searches for peers only if that succeeds.
     */
    private static final int MSG_FIND_PEER = 4;

    /**
     * Retry-handler code that searches for peers without reinitialising, and only while no peer is
     * stored.
     */
    private static final int MSG_FIND_PEER_WITHOUT_INIT = 5;

    /**
     * Five seconds in milliseconds to wait for an ACK before the pending request is treated as
     * lost and peers are searched again.
     */
    private static final long ACK_TIMEOUT = 5 * 1000;

    /**
     * Receiver for every incoming payload and the target of cancelAllCommands when the watch app
     * is judged not installed; while null, messages are only logged.
     */
    public static GearDataTransceiver transceiver;

    private final Context mContext;

    /**
     * Product id of the last peer that rejected a connection, compared with three model ids by
     * isWearableAppNotInstalledOnKZDevice.
     */
    private String gearModelName;

    /**
     * Created lazily in initSAccessory; initializeHandler passes this agent to its init, and
     * registerFileTransferListener does nothing while it is null.
     */
    private FileTransferManager mSpayFileTransfer;

    /**
     * Serialises writeDataToWearable so sequence numbering, sending and ack-timer updates happen
     * for one message at a time.
     */
    private static final Object[] LOCK = new Object[] {};

    /**
     * Open sockets keyed by connection id, shared statically; isConnected treats non-empty as
     * connected, and a socket whose id has been removed stops forwarding received data.
     */
    private static ConcurrentHashMap<Integer, SASamsungPayProviderConnection> mConnectionsMap;

    /**
     * Known peers by peer id, filled from discovery and successful connections and pruned on
     * rejections or failures; the retry handler reconnects to whatever it holds.
     */
    public HashMap<String, SAPeerAgent> peerAgentMap = new HashMap<>();

    /**
     * Agent delivered asynchronously by requestAgent; getInstance throws until it is set.
     */
    private static SASamsungPayProviderImpl instance;

    /**
     * Thread whose looper backs mMessageHandler; replaced by initializeHandler when its looper is
     * gone.
     */
    public HandlerThread mWorkerThread = null;

    /**
     * Last request or notification sent, kept until the timeout or the next write; an empty string
     * means nothing awaits acknowledgement.
     */
    public static String lastReqNotiPayload;

    /**
     * Send time in milliseconds of lastReqNotiPayload, used to log ACK round-trip time; zero when
     * no ack is pending.
     */
    public static long lastReqNotiPayloadSent;

    /**
     * When true, a SERVICE_NOT_FOUND result queries power-saving mode at once instead of counting
     * up to five misses; cleared after find and connection responses.
     */
    private static boolean isFindPeerByConnectionChange = false;

    /**
     * Notified of connect, disconnect and network results; may be null.
     */
    public static SCSConnection.Listener scsConnectionListener;

    /**
     * Network type from the last onNetworkConnectionResponse; -1 before any result and after a
     * failed one.
     */
    public static int scsNetworkType = -1;

    /**
     * Socket type handed to the superclass so the framework builds SASamsungPayProviderConnection
     * sockets, which onServiceConnectionResponse casts back.
     */
    private static final Class<SASamsungPayProviderConnection> SASOCKET_CLASS = SASamsungPayProviderConnection.class;

    /**
     * Time of the last successful initSAccessory; calls within 500 ms of it skip reinitialising
     * and report success.
     */
    public long mLastInitRequest = 0;

    /**
     * Only stores the context; discovery and handlers start in init.
     */
    public SASamsungPayProviderImpl(Context context) {
        super(TAG, context, SASOCKET_CLASS);
        WpLogger.info(TAG, "SASamsungPayProviderImpl created");
        mContext = context;
    }

    /**
     * Agents are created by the framework, so while none is stored a call only sends requestAgent
     * and throws AgentRequestPendingException; callers must catch it and retry after the callback
     * has stored the agent and run WearableProviderManager init. Repeated calls before that
     * callback each send another request and throw.
     */
    public synchronized static SASamsungPayProviderImpl getInstance() throws AgentRequestPendingException {
        if (instance == null) {
            SAAgentV2.requestAgent(MediatorHolder.getApplicationContext(), SASamsungPayProviderImpl.class.getName(),
                    new RequestAgentCallback() {
                        @Override
                        public void onAgentAvailable(SAAgentV2 agent) {
                            WpLogger.info(TAG, "requestAgent :  onAgentAvailable : " + agent);
                            setInstance((SASamsungPayProviderImpl) agent);
                            WearableProviderManager.getInstance().init();
                        }

                        @Override
                        public void onError(int errorCode, String message) {
                            WpLogger.info(TAG, "requestAgent :  onError : " + errorCode + " : " + message);
                        }
                    });
            throw new AgentRequestPendingException();
        }
        return instance;
    }

    public static synchronized void setInstance(SASamsungPayProviderImpl instance) {
        SASamsungPayProviderImpl.instance = instance;
    }

    /**
     * Runs on the main looper and carries the delayed retries scheduled by the callbacks; every
     * message, whatever its code, ends by removing MSG_DATA_RECEIVED from this handler's own
     * queue.
     */
    private final Handler mRetryHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            final int what = msg.what;
            switch (what) {
            case MSG_REQUEST_SERVICE:
                if (!peerAgentMap.isEmpty()) {
                    peerAgentMap.forEach((k, v) -> {
                        // Skips peers whose transport ScsConnectionHelper currently disallows, so
                        // a retry only reaches permitted links.
                        if (ScsConnectionHelper.isTransportAllowed(mContext, true,
                                v.getAccessory().getTransportType())) {
                            WpLogger.info(TAG, "requestServiceConnection");
                            requestServiceConnection(v);
                        }
                    });
                } else {
                    WpLogger.info(TAG, "mPeerAgent is Empty");
                }
                break;
            case MSG_FIND_PEER:
                // Searches only after initSAccessory succeeds; a failed init ends this retry chain
                // without scheduling another.
                if (initSAccessory()) {
                    findPeers();
                }
                break;
            case MSG_FIND_PEER_WITHOUT_INIT:
                // Stops the SERVICE_NOT_FOUND retries once any peer has been stored by another
                // path.
                if (peerAgentMap.isEmpty()) {
                    findPeers();
                }
                break;
            default:
                break;
            }
            removeMessages(MSG_DATA_RECEIVED);
        }
    };

    @Override
    public void init() {
        WpLogger.verbose(TAG, "init");
        // The map must exist before any callback stores a socket or isConnected reads it;
        // onServiceConnectionResponse repeats this check for callbacks that arrive first.
        synchronized (LOCK1) {
            if (mConnectionsMap == null) {
                mConnectionsMap = new ConcurrentHashMap<>();
            }
        }
        // Peer search and the worker handler start only after the SDK and file transfer
        // initialise; on failure no search runs and the handler is left for onReceive to create.
        if (initSAccessory()) {
            findPeers();
            initializeHandler();
        }
    }

    @Override
    public int getNetworkConnectionType() {
        WpLogger.verbose(TAG, "getNetworkConnectionType");
        return super.getNetworkConnectionType();
    }

    /*
     * This is a callback method. The accessory framework periodically updates
     * the available peer's status through this callback method. A list of found
     * peer agents, is passed to this callback method from the accessory framework.
     * 
     * @param peers A list of available peer agents which specifies the
     * information of the selected peer agents
     * 
     * @param result Result of the peer agent status update request
     * 
     * @see #findPeers
     */
    @Override
    public void onPeerAgentsUpdated(SAPeerAgent[] peers, int result) {
        // Ignores the reported peers and result and only republishes status: whether transport
        // type 2 is registered and whether any socket is open.
        ScsConnectionHelper.notifyConnectionStatus(TransportConfig.hasTransportType(2),
                isConnected());
    }

    /*
     * This is a callback method. This callback method is called when the request
     * accessory.findPeerAgent is made. This callback method is also called when a
     * new accessory device is connected.
     * 
     * @param peerAgents A list of available accessory device which specifies the
     * information of the selected peer agents
     * 
     * @param result Result of the find peer agent reset
     * 
     * @see #findPeerAgent
     */

    @Override
    public void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {
        // Each found peer resets both miss counters, so a later SERVICE_NOT_FOUND run starts
        // counting from zero.
        if ((peerAgents != null) && (peerAgents.length > 0)) {
            WpLogger.info(TAG, "onFindPeerAgentsResponse : " + peerAgents.length);
            for (SAPeerAgent peer : peerAgents) {
                WpLogger.info(TAG,
                        "onFindPeerAgentsResponse: Use this info when you want provider to initiate peer id = "
                                + peer.getPeerId() + " result = " + result);
                mFindPeerRetryCount = 0;
                peerNotFoundCount = 0;
                // Result codes 0 and 1 mark the peer found or updated; other results leave the map
                // untouched in this loop.
                if ((result == 0) || (result == 1)) { // peer agent found or updated
                    WpLogger.debug(TAG, "onFindPeerAgentResponse : PEER_AGENT_FOUND" + " \n appName = " + peer.getAppName()
                            + " deviceName = " + peer.getAccessory().getName() + " productId = "
                            + peer.getAccessory().getProductId() + " profileVersion = " + peer.getProfileVersion()
                            + " vendorId = " + peer.getAccessory().getVendorId() + " TransportType : "
                            + peer.getAccessory().getTransportType());
                    GearState.setInstallStatus(GearState.InstallStatus.INSTALLED);

                    // A peer whose transport is disallowed ends the whole callback at once: later
                    // peers are not handled, no retry is scheduled and the connection-change flag
                    // keeps its value.
                    if (ScsConnectionHelper.isTransportAllowed(mContext, true,
                            peer.getAccessory().getTransportType())) {
                        ScsConnectionHelper.resolveTransportType(peer.getAccessory().getTransportType());
                        // The request is sent before the peer is stored; the answer arrives in
                        // onServiceConnectionResponse.
                        requestServiceConnection(peer);
                        peerAgentMap.put(peer.getPeerId(), peer);
                    } else {
                        return;
                    }
                }
            }
        } else {
            WpLogger.debug(TAG, "onFindPeerAgentResponse : saPeerAgent is null");
            // With no peers reported, the transport type is resolved as 0.
            ScsConnectionHelper.resolveTransportType(0);
        }

        // No accessory connected: each response adds one to mFindPeerRetryCount, so counts 1 to 4
        // schedule a reinit-and-find after five seconds, and the fifth gives up, resets the
        // counter and marks the connection DISCONNECTED.
        if (result == 1793) { // no accessory device connected

            mFindPeerRetryCount++;
            // A null entry in the array clears every stored peer; otherwise each reported peer is
            // removed by id.
            if (peerAgents != null) {
                for (SAPeerAgent peer : peerAgents) {
                    if (peer == null)
                        peerAgentMap.clear();
                    else
                        peerAgentMap.remove(peer.getPeerId());
                }
            }
            if (mFindPeerRetryCount < 5) {
                WpLogger.info(TAG, "Peer Agents are not found, retry = " + mFindPeerRetryCount);
                mRetryHandler.sendEmptyMessageDelayed(MSG_FIND_PEER, 5000);

            } else {
                WpLogger.error(TAG, "Peer Agents are not found, no accessory device connected.");
                mFindPeerRetryCount = 0;
                ConnectionManager.getInstance().setConnectionState(ConnectionManager.ConnectionState.DISCONNECTED);
            }
        } else if (result == 2) { // peer agent unavailable
            WpLogger.error(TAG, " onFindPeerAgentResponse : PEER_AGENT_UNAVAILABLE, Reason: " + result);
            GearState.setInstallStatus(GearState.InstallStatus.INSTALLED);
        } else if (result == 1794) { // service not found
            if (isFindPeerByConnectionChange) {
                WpLogger.error(TAG, "onFindPeerAgentResponse : FINDPEER_SERVICE_NOT_FOUND decided Not_installed");
                HostManagerRequester.getInstance().requestGetGearPowerSavingMode(mPowerSavingModeCallback,
                        CONN_CHANGED_TIMEOUT);
                peerNotFoundCount = 0;
            } else {
                peerNotFoundCount++;
                WpLogger.error(TAG,
                        "?? onFindPeerAgentResponse : FINDPEER_SERVICE_NOT_FOUND, peerNotFoundCount : "
                                + peerNotFoundCount);
                if (peerNotFoundCount == 5) {
                    WpLogger.error(TAG, "onFindPeerAgentResponse : decided Not_installed");
                    HostManagerRequester.getInstance().requestGetGearPowerSavingMode(mPowerSavingModeCallback,
                            CONN_CHANGED_TIMEOUT);
                    peerNotFoundCount = 0;
                } else if (peerNotFoundCount <= 4) {
                    mRetryHandler.sendEmptyMessageDelayed(MSG_FIND_PEER_WITHOUT_INIT, 3000);
                    return;
                }
            }
        }

        // Every path that does not return early clears the flag, so it applies to a single search.
        setIsFindPeerByConnectionChange(false);
    }

    /*
     * This is a callback method. The accessory framework periodically calls this
     * method when connection between the provider and consumer is established.
     * The request made by the consumer, using the method
     * SAPeerAgent.requestServiceConnection, is passed as a connection object to
     * this callback method.
     * 
     * @param peerAgent Received accessory connection request
     * 
     * @see #requestServiceConnection
     */
    @Override
    public void onServiceConnectionRequested(SAPeerAgent peerAgent) {
        // Connection requests are ignored while FileEncryptionUtils reports the user as locked;
        // the watch has to ask again later.
        if (!FileEncryptionUtils.isUserUnlocked2(mContext)) {
            WpLogger.info(TAG, "onServiceConnectionRequested - directboot : just return. do nothig");
            return;
        }

        if (peerAgent != null) {
            WpLogger.info(TAG, "onServiceConnectionRequested VendorId : " + peerAgent.getAccessory().getVendorId()
                    + " ProductId : " + peerAgent.getAccessory().getProductId() + " TransportType : "
                    + peerAgent.getAccessory().getTransportType());
            // The resolved type, not the raw transport, is checked; disallowed requests are
            // neither accepted nor rejected here.
            int transportType = ScsConnectionHelper.resolveTransportType(peerAgent.getAccessory().getTransportType());
            if (ScsConnectionHelper.isTransportAllowed(mContext, false, transportType)) {
                GearState.setInstallStatus(GearState.InstallStatus.INSTALLED);
                acceptServiceConnectionRequest(peerAgent);
            } else {
                return;
            }
        }
    }

    /*
     * This is a callback method. The accessory framework calls this method after
     * a service connection request has been answered. If the service connection
     * is not established, the errorCode parameter has the failure code.
     */
    @Override
    public void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int errorCode) {

        // errorCode 1030 : Peer agent no reponse
        // errorCode 1031 : Peer agent Rejected
        // errorCode 1029 : Connection already exists

        if (errorCode == 0) { // connection success
            // A success code with a null socket is ignored and nothing is retried.
            if (socket != null) {
                // A working connection resets all three retry counters so later failures get the
                // full retry budget.
                mFindPeerRetryCount = 0;
                peerNotFoundCount = 0;
                peerRejectedCount = 0;
                synchronized (LOCK1) {
                    if (mConnectionsMap == null) {
                        mConnectionsMap = new ConcurrentHashMap<Integer, SASamsungPayProviderConnection>();
                    }
                }
                // The framework built this socket from SASOCKET_CLASS, so the cast holds.
                SASamsungPayProviderConnection connection = (SASamsungPayProviderConnection) socket;

                // The id is the low eight bits of the current time, 0 to 255; a clock ending in
                // 1234 ms gives 1234 & 255 = 210. It is the map key and the id that received
                // messages carry.
                connection.mConnectionId = (int) (System.currentTimeMillis() & 255);
                connection.mTransportType = socket.getConnectedPeerAgent().getAccessory().getTransportType();

                WpLogger.info(TAG, "onServiceConnection connectionID = " + connection.mConnectionId + " TransportType : "
                        + connection.mTransportType);
                mConnectionsMap.put(connection.mConnectionId, connection);

                SAPeerAgent remoteAgent = connection.getConnectedPeerAgent();
                // Peers that connected from the watch side are added so retries can reach them
                // too.
                if (!peerAgentMap.containsKey(remoteAgent.getPeerId())) {
                    peerAgentMap.put(remoteAgent.getPeerId(), remoteAgent);
                }
                ScsConnectionHelper.resolveTransportType(remoteAgent.getAccessory().getTransportType());

                // State is set CONNECTED before status is broadcast and the listener is called, so
                // listeners see the new state.
                ConnectionManager.getInstance().setConnectionState(ConnectionManager.ConnectionState.CONNECTED);
                ScsConnectionHelper.notifyConnectionStatus(
                        TransportConfig.hasTransportType(2), isConnected());
                if (null != scsConnectionListener) {
                    scsConnectionListener.onConnected();
                }
            }
            return;
        }

        // Connection already exists: if a socket is already stored, only the CONNECTED state and
        // status are re-sent; otherwise the given socket is adopted like a new one, or, with none
        // given, a reinit-and-find is posted with no delay.
        if (errorCode == 1029) { // CONNECTION_ALREADY_EXIST
            WpLogger.info(TAG, "onServiceConnectionResponse : CONNECTION_ALREADY_EXIST. SASocket object is " + socket);
            if (this.isConnected()) {
                ConnectionManager.getInstance().setConnectionState(ConnectionManager.ConnectionState.CONNECTED);
                ScsConnectionHelper.notifyConnectionStatus(
                        TransportConfig.hasTransportType(2), true);
            } else {
                WpLogger.verbose(TAG, "but not connected");
                if (socket != null) {
                    // The peer is recorded only when no peer is stored at all.
                    if (peerAgentMap.isEmpty()) {
                        peerAgentMap.put(socket.getConnectedPeerAgent().getPeerId(),
                                socket.getConnectedPeerAgent());
                    }
                    SASamsungPayProviderConnection connection = (SASamsungPayProviderConnection) socket;

                    connection.mConnectionId = (int) (System.currentTimeMillis() & 255);
                    connection.mTransportType = socket.getConnectedPeerAgent().getAccessory().getTransportType();
                    mConnectionsMap.put(connection.mConnectionId, connection);
                    ConnectionManager.getInstance().setConnectionState(ConnectionManager.ConnectionState.CONNECTED);
                    ScsConnectionHelper.notifyConnectionStatus(
                            TransportConfig.hasTransportType(2), true);
                } else {
                    mRetryHandler.sendEmptyMessageDelayed(MSG_FIND_PEER, RETRY_IMMEDIATLY);
                }
            }
            return;
        }

        // Remaining errors decide whether MSG_REQUEST_SERVICE is posted, by default after
        // RETRY_TIME_INTERVAL, 1.5 seconds.
        boolean retry = true;
        long retryDelay = RETRY_TIME_INTERVAL;

        // A duplicate request means one is already pending, so nothing new is scheduled.
        if (errorCode == 1040) { // CONNECTION_DUPLICATE_REQUEST
            WpLogger.info(TAG, "CONNECTION_DUPLICATE_REQUEST");
            retry = false;
        } else if (errorCode == 1031) { // errorCode : 1031

            WpLogger.error(TAG, "Peer Agent Rejected");
            // A rejecting peer is dropped and its product id kept, so checkKZCase can decide
            // whether to schedule its own retries.
            peerAgentMap.remove(peerAgent.getPeerId());
            gearModelName = peerAgent.getAccessory().getProductId();

            checkKZCase(RETRY_TIME_INTERVAL);
            retry = false;

        } else if (errorCode == 1030) { // errorCode : 1030
            WpLogger.error(TAG, "Peer Agent no response");
            // No response counts toward the shared limit of five and waits ten seconds before
            // trying again.
            mFindPeerRetryCount++;
            retryDelay = RETRY_TIME_CONNECTION_FAILURE;
        } else if (errorCode == 1033) { // errorCode : 1033
            WpLogger.error(TAG, "CONNECTION_FAILURE_INVALID_PEERAGENT");
            peerAgentMap.remove(peerAgent.getPeerId()); // remove peer Agent that not available, force find peers
            retry = false;
        } else if (errorCode == 1280) { // errorCode : 1280
            WpLogger.error(TAG, "CONNECTION_FAILURE_NETWORK");
            // needCheckAgain drops the peer and increments the counter, allowing retries while the
            // count stays under 65000 / 1500 = 43; the check below caps it at five first, so
            // failures 1 to 4 retry and the fifth stops.
            retry = needCheckAgain(peerAgent, RETRY_TIME_INTERVAL);

        } else if (errorCode == 1028) { // errorCode : 1028
            WpLogger.error(TAG, "Accessory Device not reachable, may already be disconnected");
            retry = needCheckAgain(peerAgent, RETRY_TIME_INTERVAL); // accessory device not connected
        } else {
            retry = false;
        }

        // The five-attempt cap applies to every retrying error; when it is reached the counter
        // resets, so a later failure sequence starts over.
        if (retry && mFindPeerRetryCount < 5) {
            WpLogger.error(TAG, "CONNECTION _ Error = " + errorCode + " retry = " + mFindPeerRetryCount);
            mRetryHandler.sendEmptyMessageDelayed(MSG_REQUEST_SERVICE, retryDelay);
        } else {
            WpLogger.error(TAG, "Service is not connected.");
            mFindPeerRetryCount = 0;

            mRetryHandler.removeMessages(MSG_DATA_RECEIVED); // Remove because request service is not successful
        }

        setIsFindPeerByConnectionChange(false); // for gear connection change

    }

    /*
     * This callback method is used to received error in string format with errorCode
     */
    @Override
    public void onError(SAPeerAgent peerAgent, String errorMessage, int errorCode) {
        WpLogger.info(TAG, "onError peerAgent is " + peerAgent + " errorMessage :" + errorMessage + " errorCode : "
                + errorCode);
        // Only 2049 triggers recovery, by initialising the SDK again; the other codes are only
        // logged, and every code then goes to the superclass.
        switch (errorCode) {
        case 2048:
            WpLogger.info(TAG, "Samsung Accessory Service Framework died or binding failure");
            WpLogger.info(TAG, "Fatal error, you need to stop using Accessory");
            break;
        case 2049:
            SA sa = new SA();
            try {
                sa.initialize(mContext);
            } catch (Exception e) {
                WpLogger.error(TAG, "onError - ERROR: " + e);
            }
            break;
        case 2304:
            WpLogger.info(TAG, "Required permission missed, check the AndroidManifest.xml");
            break;
        case 2305:
            WpLogger.info(
                    TAG,
                    "Permission failure when application is installed before Samsung Accessory Service "
                            + "Framework is installed. reinstallation of the application might be needed");
            break;
        case 1025:
            WpLogger.info(
                    TAG,
                    "Data cleared by user(in Settings-> Application Manager-> Clear data) or data lost "
                            + "for other reasonsexcept run-time recoverable errors and reboot is needed,");
            WpLogger.info(TAG, "you may want to exit the application.");
            break;
        default:
            break;
        }
        super.onError(peerAgent, errorMessage, errorCode);
    }

    /*
     * This callback method is used to reflect the progress of network connection.
     * 
     * @param networkType : network type answered by the target device, resultCode :
     * network result (0 connected, 1 failed, 2 connecting).
     */

    @Override
    public void onNetworkConnectionResponse(int networkType, int resultCode) {
        WpLogger.info(TAG, "onNetworkConnectionResponse : scsNetworkType : " + networkType + " result : 0");

        // Connected (0) and connecting (2) keep the reported type, failed (1) stores -1, and
        // unknown codes leave the previous value, which is what the listener then receives.
        switch (resultCode) {
        case 0:
            setScsNetworkType(networkType);
            break;
        case 1:
            setScsNetworkType(-1);
            break;
        case 2:
            setScsNetworkType(networkType);
            break;
        default:
            break;
        }

        if (null != scsConnectionListener) {
            scsConnectionListener.onNetworkResult(scsNetworkType, resultCode);
        }

        super.onNetworkConnectionResponse(networkType, resultCode);
    }

    @Override
    public boolean writeDataToWearable(String data) {
        boolean dataWritten = false;
        SASocket tmp;
        // The whole send, including the sequence counter and the ack timer, runs under LOCK.
        synchronized (LOCK) {
            if (isConnected()) {
                tmp = null;
                // Uses the first permitted socket in the map's iteration order; ConcurrentHashMap
                // defines no order, so with several permitted sockets any one may be chosen.
                for (SASamsungPayProviderConnection con : mConnectionsMap.values()) {
                    if (ScsConnectionHelper.isTransportAllowed(mContext, true, con.mTransportType)) {
                        tmp = con;
                        break;
                    }
                }

                if (tmp != null) {
                    // A null payload sends nothing yet still reports true.
                    if (data != null) {
                        SafeJsonObject json = SafeJsonObject.from(data);
                        // The timestamp is read only for the log line; it is 0 when absent.
                        long ts = json.getLong(MessageKeys.MSG_TIMESTAMP, 0);
                        try {
                            if (!json.has(MessageKeys.MSG_SEQ)) {
                                // Caller-supplied sequence numbers are kept. Otherwise the counter
                                // wraps: at Integer.MAX_VALUE - 1 it resets to 0 and the
                                // pre-increment stamps 1, so stamped values stay between 1 and
                                // Integer.MAX_VALUE - 1.
                                SEQUENCE = (SEQUENCE >= Integer.MAX_VALUE - 1) ? 0 : SEQUENCE;
                                json.putValue(MessageKeys.MSG_SEQ, ++SEQUENCE);
                                data = json.toString();
                            }
                            WpLogger.secure(TAG, " [>>Gear] write : " + json.getString(MessageKeys.MSG_TYPE) + " : " +
                                    json.getString(MessageKeys.MSG_ACTION) + " : " + ts + " : " +
                                    json.getString(MessageKeys.MSG_SEQ));
                            // Channel 110 is the same channel the worker handler accepts for
                            // incoming messages.
                            tmp.secureSend(110, data.getBytes(StandardCharsets.UTF_8));
                            String action = json.getString("msg_action");
                            // Requests and notifications expect an ACK: the payload and send time
                            // are remembered and the five-second timeout is restarted, so only the
                            // latest such message is tracked.
                            if (MessageKeys.REQ.equals(action) ||
                                    MessageKeys.NOTI.equals(action)) {
                                lastReqNotiPayload = data;
                                setLastReqNotiPayloadSent(System.currentTimeMillis());
                                if (mMessageHandler != null) {
                                    mMessageHandler.removeMessages(MSG_ACK_TIMEOUT);
                                    mMessageHandler.sendEmptyMessageDelayed(MSG_ACK_TIMEOUT, ACK_TIMEOUT);
                                }
                            } else {
                                // Any other action, an outgoing ACK included, drops tracking of
                                // the previous request and cancels its timeout.
                                lastReqNotiPayload = "";
                                setLastReqNotiPayloadSent(0);
                                if (mMessageHandler != null) {
                                    mMessageHandler.removeMessages(MSG_ACK_TIMEOUT);
                                }
                            }
                        } catch (IOException e) {
                            WpLogger.errorWithPrefix(TAG, " [>>Gear]", "Channel IO error while send");
                            WpLogger.error(TAG, "IOException - ERROR: " + e);
                            // A failed send triggers a new peer search and returns false without
                            // marking the message pending.
                            findPeers();
                            dataWritten = false;
                            return dataWritten;
                        }
                    }
                    dataWritten = true;
                } else {
                    WpLogger.error(TAG, "Connection was not established yet.");
                    dataWritten = false;
                }

            } else {
                WpLogger.info(TAG, "Cant Write to comsumer -- ConnectionMap is null or size 0.:");
                return dataWritten;
            }
        }
        return dataWritten;
    }

    public void writeFileToWearable(File file, String checksum,
            final String destinationPath, final WearableProvider.ProviderListener providerListener) {
        throw new NotImplementedException("");
    }

    @Override
    public synchronized boolean isConnected() {
        boolean connected = mConnectionsMap != null && mConnectionsMap.size() != 0;
        WpLogger.verbose(TAG, "isConnected = " + connected);
        return connected;
    }

    @Override
    public String getId() {
        // Returns the address of the first stored peer on transport type 2, or an empty string
        // when there is none; HashMap order decides which one when there are several.
        SAPeerAgent curPeerAgent = null;
        String id = "";
        if (peerAgentMap != null && !peerAgentMap.isEmpty()) {
            for (Map.Entry<String, SAPeerAgent> pair : peerAgentMap.entrySet()) {
                curPeerAgent = pair.getValue();
                if (curPeerAgent.getAccessory().getTransportType() == 2) {
                    id = curPeerAgent.getAccessory().getAddress();
                    break;
                }
            }
        }
        return id;
    }

    private boolean initSAccessory() {
        // INIT_LOCK makes concurrent callers initialise one at a time; a success less than 500 ms
        // ago returns true at once, and Math.abs also treats a clock moved back by under 500 ms as
        // recent.
        synchronized (INIT_LOCK) {
            if (Math.abs(System.currentTimeMillis() - mLastInitRequest) < 500)
                return true;
            boolean accessoryFwInitSuccess = true;
            WpLogger.info(TAG, "initSAccessory");
            SA sa = new SA();
            try {
                sa.initialize(mContext);
            } catch (SsdkUnsupportedException e) {
                // try to handle SsdkUnsupportedException
                if (processUnsupportedException(e) == true) {
                    return false;
                }
                accessoryFwInitSuccess = false;
            } catch (Exception e1) {
                accessoryFwInitSuccess = false;
                /*
                 * Your application can not use Samsung Accessory SDK. Your application
                 * should work smoothly without using this SDK, or you may want to notify
                 * user and close your application gracefully (release resources, stop
                 * Service threads, close UI threads, etc.)
                 */
                WpLogger.error(TAG, "Can not initialize SAccessory Exception - ERROR: " + e1);
            }

            // Created even after other SDK failures, so initializeHandler can still use it.
            if (mSpayFileTransfer == null) {
                mSpayFileTransfer = new FileTransferManager(mContext);
            }

            // File transfer is initialised only after the accessory SDK succeeded, and both must
            // succeed for the call to report success.
            if (accessoryFwInitSuccess && !(initSAFileTransfer())) {
                accessoryFwInitSuccess = false;
            }

            // Only a full success refreshes the 500 ms guard, so failures are retried on the next
            // call.
            if (accessoryFwInitSuccess) {
                mLastInitRequest = System.currentTimeMillis();
            }

            return accessoryFwInitSuccess;
        }
    }

    private static final Object[] INIT_LOCK = new Object[] {};

    /**
     * Returns false for any initialisation failure, after logging the SsdkUnsupportedException
     * type when that is the cause.
     */
    private boolean initSAFileTransfer() {
        SAft mSAftFileTransfer = new SAft();
        try {
            mSAftFileTransfer.initialize(mContext);
        } catch (SsdkUnsupportedException e1) {
            if (e1.getType() == SsdkUnsupportedException.DEVICE_NOT_SUPPORTED) {
                WpLogger.error(TAG, "Cannot initialize, DEVICE_NOT_SUPPORTED");
            } else if (e1.getType() == SsdkUnsupportedException.LIBRARY_NOT_INSTALLED) {
                WpLogger.error(TAG, "Cannot initialize, LIBRARY_NOT_INSTALLED");
            } else {
                WpLogger.error(TAG, "Cannot initialize, UNKNOWN");
            }
            WpLogger.error(TAG, "SsdkUnsupportedException - ERROR: " + e1);
            return false;
        } catch (Exception e1) {
            WpLogger.error(TAG, "Cannot initialize, SAft");
            e1.printStackTrace();
            return false;
        }
        return true;
    }

    /*
     * Asks the accessory framework for the available peer agents; the result
     * arrives in onFindPeerAgentsResponse.
     */

    @Override
    public void findPeers() {
        findPeerAgents();
    }

    /*
     * Requests a network connection of the given type through the accessory
     * framework.
     */

    @Override
    public void requestSCSConnection(int networkType) {
        this.setNetworkConnectionType(networkType);
    }

    /*
     * This is an interface method to support file transfer
     */
    @Override
    public void registerFileTransferListener(FileTransferListener fileTransferListener) {
        WpLogger.verbose(TAG, "registerFileTransferListener");
        // A listener registered before initSAccessory has created the manager is dropped, so
        // registration has to follow init.
        if (mSpayFileTransfer != null) {
            mSpayFileTransfer.setCallback(fileTransferListener);
        }
    }

    /*
     * This is an interface method to support message callback *
     */
    @Override
    public void setMsgListener(GearDataTransceiver transceiver) {
        WpLogger.verbose(TAG, "setMsgListener");
        setTransceiver(transceiver);
    }

    @Override
    public void setSCSConnectionListener(SCSConnection.Listener listener) {
        WpLogger.verbose(TAG, "setSCSConnectionListener");
        setSCSConnectionListenerInternal(listener);
    }

    /*
     * This message handler is used to continue in worker thread to avoid time
     * consumption in the main thread
     */

    private void initializeHandler() {
        WpLogger.info(TAG, "initializeHandler");

        if (mSpayFileTransfer == null) {
            initSAccessory();
            initializeHandler();
        } else {
            mSpayFileTransfer.init(this);
        }

        // A new worker thread is made when none exists or the old one has stopped, since
        // HandlerThread.getLooper returns null once the thread is no longer alive.
        if ((mWorkerThread == null) || (mWorkerThread.getLooper() == null)) {
            mWorkerThread = new HandlerThread("MessageHandlerWorker");
            // If the worker thread dies from an uncaught exception, the stack trace is logged and
            // initializeHandler runs again to start a replacement thread.
            mWorkerThread.setUncaughtExceptionHandler((thread, t) -> {
                WpLogger.error(TAG, "Unfortunately Sub-thread has crashed.");
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                t.printStackTrace(pw);
                String stackTrace = sw.toString();
                pw.close();
                WpLogger.error(TAG, stackTrace);
                initializeHandler();
            });

            try {
                mWorkerThread.start();
            } catch (IllegalThreadStateException i) {
                WpLogger.error(TAG, "Unfortunately thread has crashed." + i.toString());
            }
        }

        // getLooper blocks until a started thread has prepared its looper; null here means the
        // thread is not running, so no handler is created.
        if (mWorkerThread.getLooper() == null) {
            WpLogger.error(TAG, "Couldn't get thread looper");
            return;
        }

        // The handler is static and built once under the class lock, even when several callers
        // reach this point.
        synchronized (SASamsungPayProviderImpl.class) {
            if (mMessageHandler == null) {
                mMessageHandler = new Handler(mWorkerThread.getLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                        case MSG_DATA_RECEIVED:
                            ChannelMessage chanMsg = (ChannelMessage) msg.obj;
                            long chnlId = chanMsg.channelId;
                            // Only channel 110 carries messages for the transceiver; data on other
                            // channels is dropped.
                            if (chnlId == 110L) {
                                incomingMessage(chanMsg.peerId, chnlId, chanMsg.payload);
                            }
                            break;
                        case MSG_ACK_TIMEOUT:
                            // Fires ACK_TIMEOUT after the last request or notification; if that
                            // payload is still pending, peers are searched again, otherwise only
                            // the send time is cleared. The payload is emptied either way.
                            if ((SASamsungPayProviderImpl.lastReqNotiPayload == null)
                                    || ("".equals(SASamsungPayProviderImpl.lastReqNotiPayload))) {
                                setLastReqNotiPayloadSent(0);
                            } else {
                                WpLogger.verbose(TAG, "Ack does not received");
                                findPeers();
                            }
                            SASamsungPayProviderImpl.lastReqNotiPayload = "";
                            break;
                        default:
                            break;
                        }
                    }
                };
            }
        }
    }

    /**
     * Logs advice for the exception type and returns whether it is fatal: false only for
     * LIBRARY_UPDATE_IS_RECOMMENDED, true for every other type, unlisted ones included.
     */
    private boolean processUnsupportedException(SsdkUnsupportedException sue) { // for detecting status of SAAccessory
                                                                                 // installation
        sue.printStackTrace();
        int errType = sue.getType();
        if (errType == SsdkUnsupportedException.VENDOR_NOT_SUPPORTED
                || errType == SsdkUnsupportedException.DEVICE_NOT_SUPPORTED) {
            WpLogger.error(TAG,
                    "Your application can not use Samsung Accessory SDK. You application should work smoothly without using this SDK, or you may want to notify user and close your app gracefully (release"
                            + "resources, stop Service threads, close UI thread, etc.");
        } else if (errType == SsdkUnsupportedException.LIBRARY_NOT_INSTALLED) {
            WpLogger.error(TAG, "You need to install Samsung Accessory SDK to use this application.");
        } else if (errType == SsdkUnsupportedException.LIBRARY_UPDATE_IS_REQUIRED) {
            WpLogger.error(TAG, "You need to update Samsung Accessory SDK to use this application.");
        } else if (errType == SsdkUnsupportedException.LIBRARY_UPDATE_IS_RECOMMENDED) {
            WpLogger.error(TAG,
                    "We recommend that you update your Samsung Accessory SDK before using this application.");
            return false;
        }
        return true;
    }

    /**
     * Closes and removes every stored socket on the given transport, then sets DISCONNECTED
     * regardless of sockets on other transports; mConnectionsMap must already exist.
     */
    private void removeConnection(int connectionTransportType) {
        SASocket tmpSocket;
        int connectionId;
        synchronized (LOCK1) {
            for (SASamsungPayProviderConnection connection : mConnectionsMap.values()) {
                if (connection.mTransportType == connectionTransportType) {
                    // ScsConnectionHelper supplies the map keys to remove for each matching
                    // socket; removing while iterating values is allowed because ConcurrentHashMap
                    // iterators are weakly consistent, and a NullPointerException here is logged
                    // and skipped.
                    for (int iterator : ScsConnectionHelper.getConnectionIdsFor(mConnectionsMap, connection)) {
                        connectionId = iterator;
                        try {
                            tmpSocket = mConnectionsMap.remove(connectionId);
                            if (tmpSocket != null) {
                                tmpSocket.close();
                            }
                        } catch (NullPointerException npe) {
                            WpLogger.verbose(TAG, npe.getMessage());
                        }
                    }
                }
            }
            ConnectionManager.getInstance().setConnectionState(ConnectionManager.ConnectionState.DISCONNECTED);
        }
    }

    /**
     * Guards creation of mConnectionsMap and the removal loop in removeConnection.
     */
    private static final Object[] LOCK1 = new Object[] {};

    /**
     * Socket the framework creates for each service connection; as an inner class its callbacks
     * reach the agent's handlers and maps.
     */
    public class SASamsungPayProviderConnection extends SASocket {
        private static final String TAG = "SASamsungPayProviderConnection";

        /**
         * Key of this socket in mConnectionsMap, set in onServiceConnectionResponse; 0 until then.
         */
        private int mConnectionId;

        /**
         * Accessory transport type of the connected peer, used to choose sockets for writing and
         * to remove them on loss.
         */
        private int mTransportType;

        public SASamsungPayProviderConnection() {
            super(SASamsungPayProviderConnection.class.getName());
        }

        /*
         * Stamps the received data with the receive time and hands it over to
         * the worker handler
         */
        @Override
        public void onReceive(int channelId, byte[] data) {

            // The receive time is added to the JSON under MSG_TIMESTAMP, and the re-serialised
            // JSON, not the raw bytes, is what gets forwarded.
            long timeStamp = System.currentTimeMillis();
            SafeJsonObject jsonObj = SafeJsonObject.from(new String(data, StandardCharsets.UTF_8));
            jsonObj.putValue(MessageKeys.MSG_TIMESTAMP, timeStamp);
            WpLogger.info(TAG, "onReceived for gear stamp : " + timeStamp + " mConnectionId : " + mConnectionId
                    + " channel = " + channelId);

            if (mConnectionsMap != null) {
                // A socket whose id is no longer in the map, for example after removeConnection,
                // stops delivering data.
                SASamsungPayProviderConnection uHandler = mConnectionsMap.get(mConnectionId);
                if (null == uHandler) {
                    return;
                }

                // Receiving marks this socket's transport type as active in TransportConfig.
                TransportConfig.addTransportType(uHandler.mTransportType);
                // The connection id goes in the slot that incomingMessage logs as the peer id.
                ChannelMessage chanMsg = new ChannelMessage(mConnectionId, channelId, jsonObj.toString());
                // The worker handler is created on demand if init has not made it; if that still
                // fails, the message is dropped.
                if (mMessageHandler == null) {
                    initializeHandler();
                }

                if (mMessageHandler != null) {
                    Message msg = mMessageHandler.obtainMessage(MSG_DATA_RECEIVED, chanMsg);
                    mMessageHandler.sendMessage(msg);
                }
            }
        }

        /*
         * This callback is for any connection error or termination of a peer
         * either intentionally or due to any other failures
         */
        @Override
        public void onServiceConnectionLost(int reason) {

            // Only device detach on transport 2 and unknown loss get extra handling; every reason
            // then reaches the shared cleanup below.
            switch (reason) {
            case 513: // peer disconnected
                WpLogger.info(
                        TAG,
                        "onServiceConnectionLost CONNECTION_LOST_PEER_DISCONNECTED for peer = "
                                + mConnectionId);
                break;
            case 521: // device detached
                WpLogger.verbose(TAG, "onServiceConnectionLost CONNECTION_LOST_DEVICE_DETACHED for peer = "
                        + mConnectionId);
                if (mTransportType == 2) {
                    TransportConfig.removeTransportType(2);
                    // When CountryISOSelector.checkKrGear gives TRUE and PropertyUtil's enable
                    // flag is 1, a non-negative stored expiry is extended: a zero expiry first
                    // records the gear serial number with the current time, then the stored expiry
                    // plus 172800000 ms (48 hours) is sent to SamsungPayRequester with 5000.
                    if ((CountryISOSelector.checkKrGear(
                            MediatorHolder.getApplicationContext()) == CountryISOSelector.Result.TRUE)
                            && (PropertyUtil.getInstance().getEnable() == 1)) {
                        long expiryUntil = PropertyStore2.getInstance().getExpiryTime();
                        if (expiryUntil >= 0L) {
                            if (expiryUntil == 0L) {
                                PropertyStore2.getInstance().setStayConnectedHipri(
                                        GearPreferences.getInstance().getGearInfo().serialNumber,
                                        System.currentTimeMillis());
                            }
                            expiryUntil = PropertyStore2.getInstance().getExpiryTime()
                                    + 172800000L;
                            SamsungPayRequester.getInstance(MediatorHolder.getApplicationContext())
                                    .notifyUpdatedExpiryTime(expiryUntil, 5000);
                        }
                    }
                    ConnectionManager.getInstance().setConnectionState(ConnectionManager.ConnectionState.DISCONNECTED);
                }
                break;
            case 512: // unknown reason
                WpLogger.error(TAG, "onServiceConnectionLost CONNECTION_LOST_UNKNOWN_REASON");
                // Unknown loss schedules a reinit-and-find after three seconds.
                mRetryHandler.sendEmptyMessageDelayed(MSG_FIND_PEER, 3000);
                break;
            default:
                WpLogger.error(TAG, "onServiceConnectionLost. The reason is what I don't know ");
                break;
            }

            setIsFindPeerByConnectionChange(false);
            // Sockets of this transport are removed first so isConnected reflects what remains,
            // and status is broadcast only when no socket is left.
            removeConnection(mTransportType);
            TransportConfig.removeTransportType(mTransportType);
            if (!isConnected()) { // there is no connected
                ScsConnectionHelper.notifyConnectionStatus(
                        TransportConfig.hasTransportType(2),
                        isConnected());
            }
            if (null != scsConnectionListener) {
                scsConnectionListener.onDisconnected();
            }
        }

        @Override
        public void onError(int channelId, String errorString, int error) {
            WpLogger.error(TAG, "onError() : Connection is not alive ERROR: " + errorString + "  " + error);
        }
    }

    /**
     * Receives the watch's power-saving mode after a service-not-found decision: 1 sets install
     * status UNKNOWN, while 0 or -1 mark the app NOT_INSTALLED, cancel pending transceiver
     * commands and set settings mode 4; the raw result is stored as the revision in every case.
     */
    public HostRequestListener mPowerSavingModeCallback = new HostRequestListener() {
        @Override
        public void onComplete(Object resultR) {

            Integer result = (Integer) resultR;
            if (result.intValue() == 1) {
                GearState.setInstallStatus(GearState.InstallStatus.UNKNOWN);
            } else if ((result.intValue() == 0)
                    || (result.intValue() == -1)) {
                GearState.setInstallStatus(GearState.InstallStatus.NOT_INSTALLED);
                if (transceiver != null)
                    transceiver.cancelAllCommands();
                GearSettingsManager.getInstance().setMode(4);
            }
            GearState.setRevision(result.intValue());
        }

        @Override
        public void onFailed(String type, Object obj) {
            // A failure changes install status only when the type is UnsupportedHMVersion; the
            // revision becomes -1 either way.
            WpLogger.error(TAG, "requestGetGearPowerSavingMode : onFailed");
            if (TextUtils.equals("UnsupportedHMVersion", type)) {
                GearState.setInstallStatus(GearState.InstallStatus.NOT_INSTALLED);
                if (transceiver != null)
                    transceiver.cancelAllCommands();
                GearSettingsManager.getInstance().setMode(4);
            }
            GearState.setRevision(-1); // error
        }
    };

    private void incomingMessage(int peerId, long chnlId, String payload) {
        // Any incoming message shows the link works, so both discovery counters reset.
        mFindPeerRetryCount = 0;
        peerNotFoundCount = 0;

        PayloadParser parser = new JsonPayloadParser(payload);
        String type = parser.getType();
        String action = parser.getAction();

        WpLogger.info(TAG, "incoming data on channel = " + chnlId + ": from peer =" + peerId + " : data packet received [" +
                type + '/' + action + "] " +
                (MessageKeys.ACK.equals(action) ? (System.currentTimeMillis() - lastReqNotiPayloadSent) + " ms" : ""));

        // An ACK clears the pending send time and cancels the timeout, while lastReqNotiPayload
        // stays set until the next write replaces or clears it.
        if (MessageKeys.ACK.equals(action)) {
            setLastReqNotiPayloadSent(0);
            if (mMessageHandler != null) {
                mMessageHandler.removeMessages(MSG_ACK_TIMEOUT);
            }
        }
        // Every payload, ACKs included, goes to the transceiver as the re-serialised text with its
        // receive timestamp.
        if (null != transceiver) {
            transceiver.onMessageFromGear(payload);
        }
    }

    /**
     * Drops the failed peer, or all peers when none is given, and counts one attempt; returns true
     * while the incremented count is below 65000 / retryInterval in integer division, so 1500 ms
     * allows counts up to 42.
     */
    public boolean needCheckAgain(SAPeerAgent pAgent, long retryInterval) {
        // we don't know reason of error This device may be either BR or BLE device, So peerAgentMap is remove
        if (pAgent == null) {
            peerAgentMap.clear();
        } else {
            peerAgentMap.remove(pAgent.getPeerId());
        }
        return ((++mFindPeerRetryCount) < 65000L / retryInterval);
    }

    /**
     * Shared by peer search and connection retries; reset by any found peer, successful connection
     * or incoming message.
     */
    private int mFindPeerRetryCount = 0;

    /**
     * Default retry delay in milliseconds.
     */
    private static final long RETRY_TIME_INTERVAL = 1500;

    /**
     * Zero delay used when an existing connection is reported without a socket.
     */
    private static final long RETRY_IMMEDIATLY = 0;

    /**
     * Ten-second delay after a peer gave no response.
     */
    private static final long RETRY_TIME_CONNECTION_FAILURE = 10000;

    /**
     * Timeout passed to the power-saving-mode query.
     */
    private static final int CONN_CHANGED_TIMEOUT = 1500;

    /**
     * Consecutive SERVICE_NOT_FOUND results; the fifth triggers the power-saving query.
     */
    private int peerNotFoundCount = 0;

    /**
     * Consecutive rejections counted by checkKZCase; reset on the fifth or on a successful
     * connection.
     */
    private int peerRejectedCount = 0;

    private static void setLastReqNotiPayloadSent(long lastReqNotiPayloadSent) {
        SASamsungPayProviderImpl.lastReqNotiPayloadSent = lastReqNotiPayloadSent;
    }

    private static void setIsFindPeerByConnectionChange(boolean isFindPeerByConnectionChangeVal) {
        SASamsungPayProviderImpl.isFindPeerByConnectionChange = isFindPeerByConnectionChangeVal;
    }

    private static void setTransceiver(GearDataTransceiver transceiver) {
        SASamsungPayProviderImpl.transceiver = transceiver;
    }

    private static void setScsNetworkType(int scsNetworkType) {
        SASamsungPayProviderImpl.scsNetworkType = scsNetworkType;
    }

    private static void setSCSConnectionListenerInternal(SCSConnection.Listener listener) {
        SASamsungPayProviderImpl.scsConnectionListener = listener;
    }

    // returns true if current model is KZ_only model
    public boolean isWearableAppNotInstalledOnKZDevice() {

        return (TextUtils.equals(ServiceUtil.getCountryIso(MediatorHolder.getApplicationContext()), "KZ") &&
                PackageUtil.isLatestVersion(KZ_TPK_VERSION_MINIMUM,
                        GearPreferences.getInstance().getCurrentGearPlatformVersion()) &&
                (TextUtils.equals(gearModelName, "SM-R760") ||
                        TextUtils.equals(gearModelName, "SM-R770") ||
                        TextUtils.equals(gearModelName, "SM-R600")));
    }

    /**
     * Counts rejections on matching models: counts 1 to 4 post a service request after
     * retryInterval, and the fifth sets settings mode 4 and resets the count; on other devices a
     * rejection is not retried.
     */
    public void checkKZCase(long retryInterval) {

        if (isWearableAppNotInstalledOnKZDevice()) {
            peerRejectedCount++;
            WpLogger.error(TAG,
                    "onServiceConnectionResponse : CONNECTION_FAILURE_PEERAGENT_REJECTED, peerRejectedCount : "
                            + peerRejectedCount);
            if (peerRejectedCount == 5) {
                WpLogger.error(TAG, "onServiceConnectionResponse : decided force_install");
                GearSettingsManager.getInstance().setMode(4);
                peerRejectedCount = 0;
            } else if (peerRejectedCount <= 4) {
                WpLogger.error(TAG,
                        "onServiceConnectionResponse : peerRejectedCount is under 5 , retry ");
                sendRequestServiceMessage(retryInterval);
            }
        }
    }

    /**
     * Posts MSG_REQUEST_SERVICE to the main-thread retry handler, which reconnects every stored
     * peer on a permitted transport.
     */
    public void sendRequestServiceMessage(long timeInterval) {
        mRetryHandler.sendEmptyMessageDelayed(MSG_REQUEST_SERVICE, timeInterval);
    }

}
