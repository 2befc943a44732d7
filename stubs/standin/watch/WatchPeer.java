/*
 * Stand-in for the watch (no device here): the far end of the accessory link as the phone app
 * sees it. Attached with SAAgentV2.attachPeer(new WatchPeer(info)), it is found by the app's peer
 * search, accepts its service connection and answers every message the app writes on the payment
 * channel as the watch's wallet would: REQ gets an ACK and then a RESP, NOTI and BYPASS get an ACK,
 * and the app's own ACK/RESP/INFO (answers to the watch's requests) are kept in the log. The
 * answers are built from what was sent and from the state the watch keeps while it runs
 * (WatchWallet: its info, lock, cards and settings; WatchSecureElement: the secure element's card
 * instances and APDU commands; WatchSecureMessaging: the secure messaging steps, whose answers
 * follow a WSM BYPASS as the watch's own BYPASS). The watch's own requests and notices go out through request() and
 * notice(). Messages are JSON text: msg_type, msg_action, msg_data, msg_error, msg_seq, and the
 * sender's device id under "id".
 */
package standin.watch;

import android.util.Log;

import com.samsung.android.sdk.accessory.SAPeerAccessory;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SAPeerLink;
import com.samsung.android.sdk.accessory.SASocket;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WatchPeer implements SAPeerLink {
    private static final String TAG = "WatchPeer";

    /** The channel the app writes on and reads from (SASamsungPayProviderImpl). */
    public static final int CHANNEL = 110;

    static final String SUCCESS = "SUCCESS";

    /**
     * What the watch is. The constructor takes what the link and the wallet cannot do without;
     * the other fields are reported when set and left out of the answers when null.
     */
    public static final class Info {
        public final String serialNumber;
        /** Model number, e.g. the product id the accessory framework reports. */
        public final String model;
        /** The name the watch shows to the user. */
        public final String modelName;
        /** Bluetooth address. */
        public final String address;
        /** One of the SAServiceProfile TRANSPORT_TYPE_* bits. */
        public final int transportType;
        /** The payment presentation modes the watch supports, e.g. "NFC" or "ALL". */
        public final String presentationMode;

        public String countryCode;
        public String salesCode;
        public String vendor;
        /** Version of the watch platform. */
        public String platformVersion;
        /** Version of the watch firmware. */
        public String softwareVersion;
        /** Version name and code of the wallet app on the watch; a watch always reports its app's version name. */
        public String appVersion = "2.0.06";
        public String appVersionCode;
        /** Function ids the watch supports; null means every one the phone offers. */
        public List<String> features;
        /** Whether the watch's screen lock is on when it starts. */
        public boolean locked;
        /** Whether the watch was already checked for payment support (gear enabler). */
        public boolean enablerCompleted;
        /** Whether the watch is in power saving mode. */
        public boolean powerSaving;
        /** The lowest phone platform release (its major number, e.g. 16) the watch's wallet supports; 0 for any. */
        public int minPhoneRelease;

        public Info(String serialNumber, String model, String modelName, String address, int transportType,
                String presentationMode) {
            if (isEmpty(serialNumber) || isEmpty(model) || isEmpty(address) || isEmpty(presentationMode)) {
                throw new IllegalArgumentException("serial number, model, address and presentation mode are required");
            }
            this.serialNumber = serialNumber;
            this.model = model;
            this.modelName = modelName;
            this.address = address;
            this.transportType = transportType;
            this.presentationMode = presentationMode;
        }
    }

    private final Info mInfo;
    private final String mDeviceId;
    private final SAPeerAgent mPeerAgent;
    private final WatchWallet mWallet;
    private final WatchSecureElement mSecureElement;
    private final WatchSecureMessaging mSecureMessaging = new WatchSecureMessaging();
    private final ExecutorService mWorker;
    private final List<SASocket> mSockets = new ArrayList<>();
    private final List<String> mReceived = new ArrayList<>();
    private int mSequence;

    public WatchPeer(Info info) {
        mInfo = info;
        mDeviceId = hex(digest("SHA-256", "device:" + info.serialNumber), 16);
        String accessoryId = Long.toString(Long.parseLong(hex(digest("SHA-256", info.address), 7), 16));
        SAPeerAccessory accessory = new SAPeerAccessory(Arrays.asList(accessoryId,
                info.modelName != null ? info.modelName : info.model, info.address,
                info.vendor != null ? info.vendor : "", info.model, Integer.toString(info.transportType),
                // The sizes the SDK assumes when a framework reports none (SAPeerAgent).
                "1048576", "65524", "65530", "0"));
        mPeerAgent = new SAPeerAgent(mDeviceId, null, info.modelName, null, accessory, 1, 1);
        mWallet = new WatchWallet(this);
        mSecureElement = new WatchSecureElement(this);
        mWorker = Executors.newSingleThreadExecutor(task -> {
            Thread thread = new Thread(task, "WatchPeer-" + info.serialNumber);
            thread.setDaemon(true);
            return thread;
        });
    }

    public Info getInfo() {
        return mInfo;
    }

    /** The id the watch signs its messages with ("id"), derived from its serial number. */
    public String getDeviceId() {
        return mDeviceId;
    }

    /** The card production life cycle data of the watch's secure element: 42 bytes, 84 hex digits. */
    public String getCplc() {
        return hex(digest("SHA-512", "cplc:" + mInfo.serialNumber), 42).toUpperCase();
    }

    /** The watch's account-independent unique id. */
    public String getGuid() {
        return UUID.nameUUIDFromBytes(("guid:" + mInfo.serialNumber).getBytes(StandardCharsets.UTF_8)).toString();
    }

    public WatchWallet getWallet() {
        return mWallet;
    }

    public WatchSecureElement getSecureElement() {
        return mSecureElement;
    }

    public WatchSecureMessaging getSecureMessaging() {
        return mSecureMessaging;
    }

    /** Every message the app has sent to the watch, oldest first, as the text it sent. */
    public List<String> receivedMessages() {
        synchronized (mReceived) {
            return new ArrayList<>(mReceived);
        }
    }

    // SAPeerLink

    @Override
    public SAPeerAgent getPeerAgent() {
        return mPeerAgent;
    }

    @Override
    public void onConnected(SASocket socket) {
        synchronized (mSockets) {
            mSockets.add(socket);
        }
        Log.i(TAG, "connected: " + socket);
    }

    @Override
    public void send(final SASocket socket, final int channelId, final byte[] data) {
        // Answered on the watch's own thread, after the app's write has returned.
        mWorker.execute(() -> handle(socket, channelId, data));
    }

    @Override
    public void onClosed(SASocket socket) {
        synchronized (mSockets) {
            mSockets.remove(socket);
        }
        Log.i(TAG, "closed: " + socket);
    }

    // The watch's own messages

    /** Sends a request of the watch (msg_action REQ); false when no connection is open. */
    public boolean request(String type, JSONObject data) {
        return sendFromWatch("REQ", type, data);
    }

    /** Sends a notice of the watch (msg_action NOTI); false when no connection is open. */
    public boolean notice(String type, JSONObject data) {
        return sendFromWatch("NOTI", type, data);
    }

    /**
     * Sends a result the watch reports on its own (msg_action INFO), not as the answer to a
     * request of the app, e.g. a card the user deleted on the watch; false when no connection is open.
     */
    public boolean info(String type, JSONObject data) {
        return sendFromWatch("INFO", type, data);
    }

    /** The watch's greeting when its wallet starts, built from its state. */
    public boolean hello() {
        return request("HELLO", mWallet.helloData());
    }

    /** The user turns the watch's screen lock on or off; the phone is told. */
    public boolean setLocked(boolean locked) {
        mWallet.setLocked(locked);
        JSONObject data = new JSONObject();
        put(data, "lock_info", mWallet.lockInfo());
        return notice("PRIVACY_LOCK_STATUS", data);
    }

    private boolean sendFromWatch(final String action, final String type, JSONObject data) {
        final SASocket socket;
        synchronized (mSockets) {
            socket = mSockets.isEmpty() ? null : mSockets.get(mSockets.size() - 1);
        }
        if (socket == null) {
            return false;
        }
        final JSONObject message = new JSONObject();
        put(message, "msg_action", action);
        put(message, "msg_type", type);
        put(message, "msg_data", data != null ? data : new JSONObject());
        put(message, "msg_seq", nextSequence());
        mWorker.execute(() -> deliver(socket, CHANNEL, message));
        return true;
    }

    // Handling what the app sent

    private void handle(SASocket socket, int channelId, byte[] data) {
        String text = new String(data, StandardCharsets.UTF_8);
        synchronized (mReceived) {
            mReceived.add(text);
        }
        JSONObject message;
        try {
            message = new JSONObject(text);
        } catch (JSONException e) {
            Log.w(TAG, "not a message of the wallet protocol on channel " + channelId + ": " + e.getMessage());
            return;
        }
        String type = message.optString("msg_type");
        String action = message.optString("msg_action");
        JSONObject payload = message.optJSONObject("msg_data");
        if (payload == null) {
            payload = new JSONObject();
        }
        Log.i(TAG, "<< " + action + " " + type);
        switch (action) {
            case "REQ": {
                reply(socket, channelId, message, "ACK", SUCCESS, null);
                Answer answer = mWallet.answer(type, payload);
                if (answer == null) {
                    answer = mSecureElement.answer(type, payload);
                }
                if (answer == null) {
                    answer = Answer.error("ERROR_UNKNOWN");
                }
                reply(socket, channelId, message, "RESP", answer.error, answer.data);
                break;
            }
            case "NOTI":
            case "BYPASS": {
                JSONObject secure = "WSM".equals(type) ? mSecureMessaging.take(payload) : null;
                boolean known = secure != null || mWallet.take(type, payload) || mSecureElement.take(type, payload);
                reply(socket, channelId, message, "ACK", known ? SUCCESS : "ERROR_UNKNOWN", null);
                if (secure != null) {
                    // The secure messaging step's answer follows as the watch's own BYPASS.
                    sendFromWatch("BYPASS", type, secure);
                }
                break;
            }
            default:
                // ACK, RESP and INFO answer the watch's own requests; they stay in the log.
                break;
        }
    }

    /** An answer to the message: same type and sequence, the watch's id. */
    private void reply(SASocket socket, int channelId, JSONObject to, String action, String error, JSONObject data) {
        JSONObject message = new JSONObject();
        put(message, "msg_action", action);
        put(message, "msg_type", to.optString("msg_type"));
        put(message, "msg_error", error);
        if (to.has("msg_seq")) {
            put(message, "msg_seq", to.opt("msg_seq"));
        }
        if (data != null) {
            put(message, "msg_data", data);
        }
        deliver(socket, channelId, message);
    }

    private void deliver(SASocket socket, int channelId, JSONObject message) {
        put(message, "id", mDeviceId);
        put(message, "msg_timestamp", System.currentTimeMillis());
        Log.i(TAG, ">> " + message.optString("msg_action") + " " + message.optString("msg_type") + " "
                + message.optString("msg_error"));
        socket.onReceive(channelId, message.toString().getBytes(StandardCharsets.UTF_8));
    }

    private synchronized int nextSequence() {
        mSequence = mSequence == Integer.MAX_VALUE ? 1 : mSequence + 1;
        return mSequence;
    }

    /** What the watch answers to one request: the msg_error value and the msg_data object. */
    static final class Answer {
        final String error;
        final JSONObject data;

        Answer(String error, JSONObject data) {
            this.error = error;
            this.data = data;
        }

        static Answer ok(JSONObject data) {
            return new Answer(SUCCESS, data);
        }

        static Answer error(String error) {
            return new Answer(error, new JSONObject());
        }
    }

    // Helpers

    static JSONObject put(JSONObject object, String key, Object value) {
        try {
            return object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(key + ": " + e.getMessage(), e);
        }
    }

    static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    static byte[] digest(String algorithm, String text) {
        try {
            return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(algorithm, e);
        }
    }

    /** The first count bytes as hex digits. */
    static String hex(byte[] bytes, int count) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < count && i < bytes.length; i++) {
            text.append(String.format("%02x", bytes[i] & 0xff));
        }
        return text.toString();
    }
}
