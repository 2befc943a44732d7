/*
 * Carries messages between the phone app and the watch and routes each reply to a callback keyed
 * by message type. Requests and notifications are first registered in the shared static
 * pendingCallbacks map. They are then wrapped in a SendCommand and sent through IFSendCommands
 * with sendCallback or notifyCallback. Those callbacks read MSG_TYPE from the reply, invoke the
 * matching registered callback and remove it; errors flow through handleResponse, which reports
 * failure with a ResponseHolder. A second group of methods sends from the watch side through
 * ConnectionManager, giving requests their own one-shot timeout.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.samsung.android.samsungpay.gear.china.model.wearable.WearableObject;
import com.samsung.android.samsungpay.gear.common.network.CommonNetworkUtil;
import com.samsung.android.samsungpay.gear.common.provider.ConnectionProvider;
import com.samsung.android.samsungpay.gear.common.util.BTConnectionUtil;
import com.samsung.android.samsungpay.gear.common.volleyhelper.ResponseJs;
import com.samsung.android.samsungpay.gear.meditator.Mediator;
import com.samsung.android.samsungpay.gear.moduleinterface.IFSendCommands;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MessageSender {
    /**
     * Used as the tag of both IFSendCommands callbacks and of the log lines written here.
     */
    public static final String TAG = "fg5";

    /**
     * Static, so all instances share it. It holds one callback per message type, so registering
     * the same type again replaces an earlier callback that is still waiting. Entries are removed
     * when a reply or error for that type is handled.
     */
    public static Map<String, ResultCallback5<Object>> pendingCallbacks = new HashMap<>();

    /**
     * Request path: on success the registered callback receives the reply's MSG_DATA object.
     */
    public final IFSendCommands.Callback sendCallback;

    /**
     * Notification path: on success the registered callback receives true, not the reply data.
     */
    public final IFSendCommands.Callback notifyCallback;

    public MessageSender() {
        sendCallback = new IFSendCommands.Callback(TAG) {
            @Override
            public void onSuccess(Object receivedMsg) {
                WpLogger.logVerbose(MessageSender.getTag(), "- onSuccess[Request] - Received message:  - " + receivedMsg);
                // The raw message becomes a SafeJsonObject whose MSG_TYPE selects the waiting
                // callback.
                SafeJsonObject root = SafeJsonObject.from(receivedMsg);
                String msgType = root.getString(MessageKeys.MSG_TYPE);
                SafeJsonObject payload = root.getJsonObject(MessageKeys.MSG_DATA);
                // Replies for a type with no registered callback are dropped. The entry is removed
                // after delivery, so a later reply of the same type finds nothing.
                if (MessageSender.getPendingCallbacks() != null && !MessageSender.getPendingCallbacks().isEmpty() && MessageSender.getPendingCallbacks().get(msgType) != null) {
                    ((ResultCallback5) MessageSender.getPendingCallbacks().get(msgType)).onSuccess(payload);
                    MessageSender.getPendingCallbacks().remove(msgType);
                }
            }

            @Override
            public void onError(String errCode, Object errData) {
                // Error data that is a SafeJsonObject is logged as its text.
                Object errMsg = errData instanceof SafeJsonObject ? errData.toString() : errData;
                WpLogger.logVerbose(MessageSender.getTag(), "- onTimeout[Request] - " + errMsg);

                // Connection-level errors while BT and network are up: re-check the watch first
                if (BTConnectionUtil.checkBTConnectionWithoutPopup() < 0 ||
                        !CommonNetworkUtil.isNetworkConnected(Mediator.getContext()) ||
                        ( errCode != "ERROR_GEAR_CONNECTION_ERROR" &&
                        errCode != "ERROR_GEAR_CONNECTION_TIME_OUT")) {
                    // handleResponse treats errData as a message and reports failure to the
                    // callback registered for its MSG_TYPE.
                    MessageSender.handleResponseFor(MessageSender.this, errData);
                } else {
                    WearCapabilityCheck wearCapabilityCheck = new WearCapabilityCheck(MessageSender.getTag());
                    // The error is handled only once the capability check reports ready; until
                    // then the callback stays in pendingCallbacks.
                    wearCapabilityCheck.startCapabilityCheck(new WearCapabilityCheck.CapabilityListener() {
                        @Override
                        public void onCapabilityReady() {
                            MessageSender.handleResponseFor(MessageSender.this, errData);
                        }
                    });
                }
            }
        };

        notifyCallback = new IFSendCommands.Callback(TAG) {
            @Override
            public void onSuccess(Object receivedMsg) {
                WpLogger.logVerbose(MessageSender.getTag(), "- onSuccess[Notify] -");
                SafeJsonObject root = SafeJsonObject.from(receivedMsg);
                String msgType = root.getString(MessageKeys.MSG_TYPE);
                if (MessageSender.getPendingCallbacks() != null && !MessageSender.getPendingCallbacks().isEmpty() && MessageSender.getPendingCallbacks().get(msgType) != null) {
                    ((ResultCallback5) MessageSender.getPendingCallbacks().get(msgType)).onSuccess(true);
                    MessageSender.getPendingCallbacks().remove(msgType);
                }
            }

            @Override
            public void onError(String errCode, Object errData) {
                WpLogger.logVerbose(MessageSender.getTag(), "- onTimeout[Notify] -");
                // Same routing as the request error path: either immediate handling or handling
                // after the capability check.
                if (BTConnectionUtil.checkBTConnectionWithoutPopup() < 0 ||
                        !CommonNetworkUtil.isNetworkConnected(Mediator.getContext()) ||
                        ( errCode != "ERROR_GEAR_CONNECTION_ERROR" &&
                                errCode != "ERROR_GEAR_CONNECTION_TIME_OUT")) {
                    MessageSender.handleResponseFor(MessageSender.this, errData);
                } else {
                    WearCapabilityCheck wearCapabilityCheck = new WearCapabilityCheck(MessageSender.getTag());
                    wearCapabilityCheck.startCapabilityCheck(new WearCapabilityCheck.CapabilityListener() {
                        @Override
                        public void onCapabilityReady() {
                            MessageSender.handleResponseFor(MessageSender.this, errData);
                        }
                    });
                }
            }
        };
    }

    /**
     * The shared instance is created when SingletonHolder is first loaded, which a call here
     * causes.
     */
    public static MessageSender getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Reads MSG_TYPE from the message itself. A missing or empty MSG_DATA yields an empty
     * ResponseHolder; otherwise the data is parsed into ResponseJs and wrapped. In both cases the
     * callback's onError is called and its entry removed.
     */
    public final void handleResponse(Object receivedMsg) {
        SafeJsonObject root = SafeJsonObject.from(receivedMsg);
        String msgType = root.getString(MessageKeys.MSG_TYPE);

        if (pendingCallbacks != null && !pendingCallbacks.isEmpty() && pendingCallbacks.get(msgType) != null) {
            SafeJsonObject receivedMsgData = root.getJsonObject(MessageKeys.MSG_DATA);

            if (receivedMsgData == null || receivedMsgData.isEmpty()) {
                pendingCallbacks.get(msgType).onError(new ResponseHolder());
            } else {
                // parseResponse returns null on a parse exception, and that null is still wrapped.
                ResponseJs responseJs = parseResponse(receivedMsgData.toJsonObject().toString());
                pendingCallbacks.get(msgType).onError(new ResponseHolder(responseJs));
            }
            pendingCallbacks.remove(msgType);
        }
    }

    public static SafeJsonObject createNotifyMessage(String msgType, final JSONObject msgData) {
        return buildMessage(MessageKeys.NOTI, msgType, msgData);
    }

    public static SafeJsonObject createRequestMessage(String msgType, final JSONObject msgData) {
        return buildMessage(MessageKeys.REQ, msgType, msgData);
    }

    /**
     * Example: createRequestMessage("X", null) gives action REQ, type X and
     * SafeJsonObject.EMPTY_JSON as data. Either branch fills MSG_DATA, so every message built here
     * carries it.
     */
    public static SafeJsonObject buildMessage(String action, String msgType, final JSONObject data) {
        SafeJsonObject root = new SafeJsonObject();
        root.putString(MessageKeys.MSG_ACTION, action);
        root.putString(MessageKeys.MSG_TYPE, msgType);
        if (data == null) {
            root.putValue(MessageKeys.MSG_DATA, SafeJsonObject.EMPTY_JSON);
        } else {
            WpLogger.logVerbose(TAG, "genRoot:" + data);
            root.putJsonObject(MessageKeys.MSG_DATA, data);
        }
        return root;
    }

    /**
     * Gson maps the JSON text onto ResponseJs, and both caught exception types are logged at debug
     * level.
     */
    public final ResponseJs parseResponse(String responseJson) {
        ResponseJs resData = null;
        try {
            resData = new Gson().fromJson(responseJson, ResponseJs.class);
            WpLogger.logVerbose(TAG, "result : " + resData);
        } catch (ApiException e) {
            WpLogger.logDebug(TAG, "" + e);
        } catch (JsonParseException e) {
            WpLogger.logDebug(TAG, "" + e);
        }

        return resData;
    }

    /**
     * The callback is registered before sending, so even an immediate reply finds it.
     * message.getMsgType() is both the map key and the MSG_TYPE that send writes.
     */
    public void sendRequestToWatch(WearableObject message, ResultCallback5<Object> callback) {
        WpLogger.logVerbose(TAG, "sendRequestToWatch");
        registerCallback(message.getMsgType(), callback);
        SendCommand.executeSend(SendCommand.withCallback(
                SendCommand.withMessage(new SendCommand(), message), sendCallback));
    }

    /**
     * Works like sendRequestToWatch, but the message goes out as a NOTI through sendNotify and
     * notifyCallback handles the result.
     */
    public void sendNotification(WearableObject message, ResultCallback5<Object> callback) {
        registerCallback(message.getMsgType(), callback);
        SendCommand.executeQuiet(SendCommand.withCallback(
                SendCommand.withMessage(new SendCommand(), message), notifyCallback));
    }

    /**
     * Static bridge that the anonymous callbacks use to run handleResponse on the enclosing
     * sender.
     */
    public static void handleResponseFor(MessageSender sender, Object receivedMsg) {
        sender.handleResponse(receivedMsg);
    }

    public final void registerCallback(String msgType, ResultCallback5<Object> responseCallback) {
        pendingCallbacks.put(msgType, responseCallback);
    }

    public boolean isConnected2() {
        boolean isConnected = ConnectionProvider.getInstance().isConnected();
        WpLogger.logVerbose(TAG, "isConnected:" + isConnected);
        return isConnected;
    }

    public static class SingletonHolder {
        public static MessageSender INSTANCE = new MessageSender();
    }
    /**
     * Mutable command: set both message and callback before send or sendQuietly. Both methods call
     * message.getMsgType(), so a null message throws NullPointerException.
     */
    public static class SendCommand {
        public WearableObject message;
        public IFSendCommands.Callback callback;

        public final SendCommand setMessage(final WearableObject message) {
            this.message = message;
            return this;
        }

        public final SendCommand setCallback(final IFSendCommands.Callback callback) {
            this.callback = callback;
            return this;
        }

        public final void send() {
            // The RTSM executor request gets a 5-minute timeout
            if ("RTSM_EXECUTOR".equals(message.getMsgType())) {
                // 300000 ms is 5 × 60 × 1000. Every other type goes through sendRequest, which is
                // given no timeout argument here.
                IFSendCommands.getInstance().sendRequestWithTimeout(createRequestRoot(message.getMsgType(), message.toJSONObject()), 300000, callback);
            } else {
                IFSendCommands.getInstance().sendRequest(createRequestRoot(message.getMsgType(), message.toJSONObject()), callback);
            }
        }

        public final void sendQuietly() {
            // Builds a NOTI root rather than a REQ root, and no message type gets a special
            // timeout.
            IFSendCommands.getInstance().sendNotify(createNotifyRoot(message.getMsgType(), message.toJSONObject()), callback);
        }

        public static SendCommand withMessage(SendCommand sc, final WearableObject message) {
            sc.setMessage(message);
            return sc;
        }

        public static SendCommand withCallback(SendCommand sc, final IFSendCommands.Callback callback) {
            sc.setCallback(callback);
            return sc;
        }

        public static void executeSend(SendCommand command) {
            command.send();
        }

        public static void executeQuiet(SendCommand command) {
            command.sendQuietly();
        }
    }

    public static String getTag() { return TAG; }

    public static Map getPendingCallbacks() { return pendingCallbacks; }

    public static SafeJsonObject createNotifyRoot(final String msgType, final JSONObject data) {
        return createNotifyMessage(msgType, data);
    }

    public static SafeJsonObject createRequestRoot(final String msgType, final JSONObject data) {
        return createRequestMessage(msgType, data);
    }

    /** Watch side: sends a notification of msgType, without a body, to the other device. */
    public void sendMessage(String msgType) {
        // With null data, buildMessage sends SafeJsonObject.EMPTY_JSON as MSG_DATA.
        sendWatchNotification(msgType, null);
    }

    /** Watch side: reports the NFC state (1 on, -1 off) to the other device. */
    public void notifyNfcState(int nfcState) {
        JSONObject data = new JSONObject();
        try {
            data.put("nfc_state", nfcState);
        } catch (org.json.JSONException e) {
            WpLogger.debug(TAG, "" + e);
        }
        sendWatchNotification("NFC_STATE", data);
    }

    /** Watch side: asks the other device to start the flow named by requestType (e.g. "add_card"). */
    public void sendRequest(String requestType) {
        sendWatchNotification("REQUEST", singleValue("request", requestType));
    }

    /** Watch side: asks the other device to verify the card of enrollmentId. */
    public void sendVerifyCard(String enrollmentId) {
        sendWatchNotification("VERIFY_CARD", singleValue("enrollment_id", enrollmentId));
    }

    /** Watch side: reports that a payment with the card of enrollmentId was declined. */
    public void sendCardDeclined(String enrollmentId) {
        sendWatchNotification("CARD_DECLINED", singleValue("enrollment_id", enrollmentId));
    }

    /** Watch side: sends msgType and waits up to timeoutMs for the answer. */
    public void sendMessage(String msgType, long timeoutMs, MessageHandler.MessageListener listener) {
        sendWatchRequest(msgType, null, timeoutMs, listener);
    }

    /** Watch side: asks the other device to open the app for reason and instanceId. */
    public void sendLaunchAppNoti(String reason, String instanceId, long timeoutMs, MessageHandler.MessageListener listener) {
        // Starts from the one-key object and adds instance_id, giving an object with reason and
        // instance_id.
        JSONObject data = singleValue("reason", reason);
        try {
            data.put("instance_id", instanceId);
        } catch (org.json.JSONException e) {
            WpLogger.debug(TAG, "" + e);
        }
        sendWatchRequest("LAUNCH_APP", data, timeoutMs, listener);
    }

    /**
     * A JSONException is only logged, so the caller gets the object without that key rather than
     * an exception.
     */
    private static JSONObject singleValue(String key, String value) {
        JSONObject data = new JSONObject();
        try {
            data.put(key, value);
        } catch (org.json.JSONException e) {
            WpLogger.debug(TAG, "" + e);
        }
        return data;
    }

    /**
     * Sends a request to the phone over the watch's link; the listener gets the answer's data, or
     * ERROR_GEAR_CONNECTION_TIME_OUT when none came within timeoutMs.
     */
    private void sendWatchRequest(final String msgType, final JSONObject data, long timeoutMs,
                                  final MessageHandler.MessageListener listener) {
        // Shared by the timer and the reply callback. Whichever runs compareAndSet first wins, so
        // the listener hears exactly one outcome. Example: with timeoutMs 5000 and a reply at 2 s,
        // onSuccess runs; the timer firing at 5 s finds the flag set and does nothing.
        final java.util.concurrent.atomic.AtomicBoolean answered = new java.util.concurrent.atomic.AtomicBoolean(false);
        // The delayed Runnable is not removed when an answer arrives; it still runs and finds the
        // flag already set.
        new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (answered.compareAndSet(false, true)) {
                    listener.onError("ERROR_GEAR_CONNECTION_TIME_OUT", null);
                }
            }
        }, timeoutMs);
        ConnectionManager.getInstance().send(createRequestMessage(msgType, data), new ResultCallback5<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (answered.compareAndSet(false, true)) {
                    listener.onSuccess(result);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (answered.compareAndSet(false, true)) {
                    listener.onError(throwable.getMessage(), throwable);
                }
            }

            @Override
            public boolean tryOnError(Throwable throwable) {
                onError(throwable);
                return true;
            }
        });
    }

    /** Sends a notification to the phone over the watch's link. */
    private void sendWatchNotification(final String msgType, final JSONObject data) {
        // No timeout and no listener: outcomes are only logged along with the message type.
        ConnectionManager.getInstance().send(createNotifyMessage(msgType, data), new ResultCallback5<Object>() {
            @Override
            public void onSuccess(Object result) {
                WpLogger.verbose(TAG, msgType + " sent: " + result);
            }

            @Override
            public void onError(Throwable throwable) {
                WpLogger.debug(TAG, msgType + " failed: " + throwable);
            }

            @Override
            public boolean tryOnError(Throwable throwable) {
                onError(throwable);
                return true;
            }
        });
    }
}
