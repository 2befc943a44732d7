package com.samsung.android.samsungpay.gear.common.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.moduleinterface.GearDataTransceiver;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.FileTransferListener;
import unnamed.MessageKeys;
import unnamed.MockModeChecker;
import unnamed.WpLogger;

/**
 * The watch link in mock mode (MockModeChecker): there is no watch, the link counts as connected,
 * and the watch's answers come from the mock configuration. A REQ or NOTI written to the watch is
 * acknowledged; a REQ then gets a RESP of the same type and sequence, carrying the mocked watch's
 * id, whose msg_data is the configuration's entry "resp_&lt;msg_type&gt;" (a JSON object), or,
 * when there is none, a msg_error naming the type that is not configured.
 */
public class MockProviderImpl implements WearableProvider {
    public static final String TAG = "MockProviderImpl";
    /** Prefix of the configuration entries that hold the answers, by message type. */
    public static final String KEY_RESPONSE_PREFIX = "resp_";
    /** Configuration entry that names the mocked watch. */
    public static final String KEY_DEVICE_ID = "device_id";
    /** Time the mocked watch takes to answer. */
    private static final long ANSWER_DELAY_MS = 100L;

    private static MockProviderImpl instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private GearDataTransceiver transceiver;
    private SCSConnection.Listener scsConnectionListener;
    private FileTransferListener fileTransferListener;
    private int networkConnectionType = -1;

    private MockProviderImpl() {
    }

    public static synchronized MockProviderImpl getInstance() {
        if (instance == null) {
            instance = new MockProviderImpl();
        }
        return instance;
    }

    private static SharedPreferences prefs() {
        return MediatorHolder.getApplicationContext()
                .getSharedPreferences(MockModeChecker.PREF_FILE, Context.MODE_PRIVATE);
    }

    @Override
    public void init() {
        WpLogger.logInfo(TAG, "init");
        ConnectionManager.getInstance().setConnectionState(ConnectionManager.ConnectionState.CONNECTED);
    }

    @Override
    public void findPeers() {
        if (scsConnectionListener != null) {
            scsConnectionListener.onConnected();
        }
    }

    @Override
    public void setMsgListener(GearDataTransceiver gearDataTransceiver) {
        transceiver = gearDataTransceiver;
    }

    @Override
    public boolean isConnected() {
        return true;
    }

    @Override
    public String getId() {
        return prefs().getString(KEY_DEVICE_ID, TAG);
    }

    @Override
    public void registerFileTransferListener(FileTransferListener listener) {
        fileTransferListener = listener;
    }

    @Override
    public boolean writeDataToWearable(String data) {
        JSONObject request;
        try {
            request = new JSONObject(data);
        } catch (JSONException | NullPointerException e) {
            WpLogger.logWarning(TAG, "writeDataToWearable : not a message : " + e);
            return false;
        }
        String action = request.optString(MessageKeys.MSG_ACTION);
        if (MessageKeys.REQ.equals(action) || MessageKeys.NOTI.equals(action)) {
            deliver(answer(request, MessageKeys.ACK));
        }
        if (MessageKeys.REQ.equals(action)) {
            deliver(response(request));
        }
        return true;
    }

    private JSONObject answer(JSONObject request, String action) {
        JSONObject answer = new JSONObject();
        try {
            answer.put(MessageKeys.MSG_TYPE, request.optString(MessageKeys.MSG_TYPE));
            answer.put(MessageKeys.MSG_ACTION, action);
            if (request.has(MessageKeys.MSG_SEQ)) {
                answer.put(MessageKeys.MSG_SEQ, request.opt(MessageKeys.MSG_SEQ));
            }
            answer.put(MessageKeys.MSG_TIMESTAMP, System.currentTimeMillis());
            answer.put(MessageKeys.ID, getId());
        } catch (JSONException e) {
            WpLogger.logWarning(TAG, "answer : " + e);
        }
        return answer;
    }

    private JSONObject response(JSONObject request) {
        String type = request.optString(MessageKeys.MSG_TYPE);
        JSONObject response = answer(request, MessageKeys.RESP);
        String configured = prefs().getString(KEY_RESPONSE_PREFIX + type, null);
        try {
            if (configured != null) {
                response.put(MessageKeys.MSG_DATA, new JSONObject(configured));
            } else {
                response.put(MessageKeys.MSG_ERROR, "no mock answer for " + type);
            }
        } catch (JSONException e) {
            WpLogger.logWarning(TAG, "mock answer for " + type + " is not JSON : " + e);
        }
        return response;
    }

    private void deliver(JSONObject message) {
        String payload = message.toString();
        handler.postDelayed(() -> {
            GearDataTransceiver target = transceiver;
            if (target != null) {
                target.onMessageFromGear(payload);
            }
        }, ANSWER_DELAY_MS);
    }

    @Override
    public void setSCSConnectionListener(SCSConnection.Listener listener) {
        scsConnectionListener = listener;
    }

    /**
     * The mocked watch uses whatever network it is asked for.
     */
    @Override
    public void requestSCSConnection(int protocolId) {
        networkConnectionType = protocolId;
        if (scsConnectionListener != null) {
            scsConnectionListener.onNetworkResult(protocolId, 0);
        }
    }

    @Override
    public int getNetworkConnectionType() {
        return networkConnectionType;
    }
}
