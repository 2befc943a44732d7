/*
 * Runs account-server calls as a message-driven state machine on its own handler thread. Callers
 * post request messages carrying a fresh reqId in arg2. IdleState keeps the request as the first
 * deferred message and moves to a busy state, which starts the network call, arms a timeout and
 * waits for the message its callback posts back. Token validation falls back to a token refresh
 * when it fails, and a REQ_CIF request passes validation or refresh before ReqState sends it. Each
 * busy state answers the caller's Messenger through sendStatus, then goes through CancelReadyState
 * back to IdleState, and reqIds let stale timeouts be dropped.
 */
package com.samsung.android.samsungpay.gear.common.samsungaccount;

import android.content.Intent;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.samsung.android.samsungpay.gear.common.serverinterface.data.ResultInfo;
import com.samsung.android.samsungpay.gear.common.util.AccountUtil;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccessTokenManager;
import unnamed.ResponseCallback2;
import unnamed.SecureStringRequest;
import unnamed.StateMachineHandler;
import unnamed.TaggedLogger;
import unnamed.ValueProvider2;
import unnamed.VolleyManager;
import unnamed.WpLogger;

public class SamsungAccountReqManager {
    /**
     * Lazily created singleton held by getInstance; constructing it starts the handler thread and
     * the state machine.
     */
    public static SamsungAccountReqManager instance = null;
    public final HandlerThread handlerThread = null;
    public OpStateHandler opStateHandler = null;
    /**
     * Last issued request id. It starts at -1, so the first nextReqId returns 0, and ids only
     * grow, which lets a timeout be matched to the request it was armed for.
     */
    public int reqIdCounter = -1;
    /**
     * Each state object is created once per manager and reused on every transition, so per-request
     * data lives in the deferred message, not in the states.
     */
    public final TaggedLogger idleState = new IdleState();
    public final TaggedLogger tokenValidationState = new RequestSATokenValidationState();
    public final TaggedLogger tokenGetState = new RequestSATokenGetState();
    public final ReqState reqState = new ReqState();
    public final TaggedLogger cancelReadyState = new CancelReadyState();

    /**
     * Static forwarders used by the inner states; each one returns the manager's helper result or
     * state field unchanged.
     */
    public static boolean dispatchCommonMessage(SamsungAccountReqManager sAReqManager, Message message) {
        return sAReqManager.processCommonMessage(message);
    }

    public static Message getFirstDeferred(SamsungAccountReqManager sAReqManager) {
        return sAReqManager.peekFirstDeferred();
    }

    public static TaggedLogger getTokenGetState(SamsungAccountReqManager sAReqManager) {
        return sAReqManager.tokenGetState;
    }

    public static ReqState getReqState(SamsungAccountReqManager sAReqManager) {
        return sAReqManager.reqState;
    }

    public static TaggedLogger getIdleState(SamsungAccountReqManager sAReqManager) {
        return sAReqManager.idleState;
    }

    /**
     * Handler that runs the states and owns the deferred-message deque; the head of that deque is
     * the request the busy states act on.
     */
    public static class OpStateHandler extends StateMachineHandler {
        /**
         * Drops every queued message and logs how many, so the request IdleState is about to defer
         * becomes the head of the deque.
         */
        public void clearDeferred() {
            int size = this.deferredMessages.size();
            if (size == 0) {
                return;
            }
            WpLogger.logWarning("SamsungAccountReqManager", String.format(Locale.getDefault()
                    , "[%s] clear %d deferred", this.handlerName, size));
            this.deferredMessages.clear();
        }

        public OpStateHandler(Looper looper, String name) {
            super(looper, name);
        }

        @Override
        public void deferMessage(Message message) {
            super.deferMessage(message);
        }

        /**
         * Returns the head without removing it, or null when nothing is deferred; every busy state
         * checks for null before acting.
         */
        public Message peekDeferred() {
            return this.deferredMessages.peekFirst();
        }
    }

    public static class SamsungAccountControlBase {
        // Request codes are below 100000; responses and timeouts use higher codes.
        public static boolean isControlMessage(int what) {
            return what >= 0 && what < 100000;
        }
    }

    /**
     * Increments before returning, so ids start at 0. A timeout compares its own id with the
     * deferred request's id to tell whether it is stale.
     */
    public final int nextReqId() {
        this.reqIdCounter++;
        WpLogger.logAsVerbose("SamsungAccountReqManager", "addAndGetReqId id=" + this.reqIdCounter);
        return this.reqIdCounter;
    }

    /**
     * Synchronized so that concurrent first calls build only one manager, and therefore only one
     * handler thread.
     */
    public static synchronized SamsungAccountReqManager getInstance() {
        if (instance == null) {
            instance = new SamsungAccountReqManager();
        }
        return instance;
    }

    public void logIgnoredMessage(TaggedLogger taggedLogger, int i) {
        WpLogger.logWarning("SamsungAccountReqManager", "[" + taggedLogger.toString() + "]  Ignore " + getWhatName(i));
    }

    /**
     * Removes every pending timeout whatever its reqId. Each busy state calls this when it leaves,
     * so a timeout armed for the finished request cannot fire in the next state.
     */
    public void removeTimeoutMessages() {
        this.opStateHandler.removeMessages(100105);
    }

    /**
     * Waiting state. Anything that is not a request message, such as a late response or timeout,
     * is logged and dropped here.
     */
    public class IdleState extends TaggedLogger {
        public IdleState() {
            super("IdleState");
        }

        @Override
        public void onMessageHandled(Message message) {
            int i = message.what;
            logDebug("SamsungAccountReqManager", String.format("process %s reqId=%d"
                    , getWhatName(i), message.arg2));
            if (!SamsungAccountReqManager.SamsungAccountControlBase.isControlMessage(i)) {
                logIgnoredMessage(this, i);
                return;
            }
            TaggedLogger selectState = selectState(message);
            if (selectState != null) {
                // The deferred queue is cleared first and the request deferred next, so it becomes
                // the only deferred message. The defer comes before the transition so that the
                // entered state can read the request with peekFirstDeferred.
                SamsungAccountReqManager.this.opStateHandler.clearDeferred();
                SamsungAccountReqManager.this.opStateHandler.deferMessage(message);
                SamsungAccountReqManager.this.opStateHandler.transitionTo(selectState);
            }
        }
    }

    /**
     * Transit state used after every outcome. The first message handled here, of any kind, only
     * moves the machine back to IdleState, and that message is not passed on.
     */
    public class CancelReadyState extends TaggedLogger {
        public CancelReadyState() {
            super("CancelReadyState");
        }

        @Override
        public void onMessageHandled(Message message) {
            SamsungAccountReqManager.this.opStateHandler.transitionTo(SamsungAccountReqManager.getIdleState(SamsungAccountReqManager.this));
        }
    }

    /**
     * Checks the caller's access token by fetching the profile. This state is entered both for
     * REQ_SA_TOKEN_VALIDATION and for REQ_CIF.
     */
    public class RequestSATokenValidationState extends TaggedLogger implements ResponseCallback2 {
        public RequestSATokenValidationState() {
            super("RequestSATokenValidationState");
        }

        /**
         * Reads api_server_url, user_id and access_token from the request's data. The 15-second
         * timeout is tagged with the request's reqId taken from arg2.
         */
        @Override
        public void onIncomingMessage(Message message) {
            Bundle data = message.getData();
            SamsungAccountApis.fetchProfile(100, this, null, "YOUR_SAMSUNG_ACCOUNT_CLIENT_ID", data
                    .getString("api_server_url"), data.getString("user_id")
                    , data.getString("access_token"));
            scheduleStateTimeout(message.arg2, 15L);
        }

        @Override
        public void onOutgoingMessage(Message message) {
            // Leaving the state for any reason cancels its pending timeout.
            removeTimeoutMessages();
        }

        /**
         * Turns the API result into a RESP_SA_TOKEN_VALIDATION (100100) message with arg1 0 when
         * the result code is "0", otherwise -1. The message carries no reqId, so it is matched
         * only by the current state.
         */
        @Override
        public void onResponse(int i, ResultInfo resultInfo, Object obj) {
            try {
                Intent intent = new Intent();
                if (TextUtils.equals(resultInfo.getResultCode(), "0")) {
                    Message obtainMessage = SamsungAccountReqManager.this.opStateHandler.obtainMessage(100100);
                    obtainMessage.obj = intent;
                    obtainMessage.arg1 = 0;
                    SamsungAccountReqManager.this.opStateHandler.sendMessage(obtainMessage);
                    return;
                }
                Message failedMessage = SamsungAccountReqManager.this.opStateHandler.obtainMessage(100100);
                failedMessage.arg1 = -1;
                SamsungAccountReqManager.this.opStateHandler.sendMessage(failedMessage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * processCommonMessage first defers new requests and drops stale timeouts, and this method
         * decides the rest. A timeout reports status 4. A failed check moves on to
         * RequestSATokenGetState to refresh the token. A passed check either sends a REQ_CIF on to
         * ReqState or reports status 3 for a validation request.
         */
        @Override
        public void onMessageHandled(Message message) {
            if (!SamsungAccountReqManager.dispatchCommonMessage(SamsungAccountReqManager.this, message)) {
                int i = message.what;
                Message firstDeferred = peekFirstDeferred();
                if (firstDeferred == null) {
                    logError("SamsungAccountReqManager", "firstDeferred is null");
                } else if (i == 100105) {
                    logError("SamsungAccountReqManager", "STATE_TIMEOUT, Response is not received");
                    sendStatus(firstDeferred, 4, message.getData(), message.obj);
                    SamsungAccountReqManager.this.opStateHandler.transitionTo(selectCancelState(firstDeferred));
                } else if (i != 100100) {
                    logIgnoredMessage(this, i);
                } else if (message.arg1 == -1) {
                    SamsungAccountReqManager.this.opStateHandler.transitionTo(SamsungAccountReqManager.getTokenGetState(SamsungAccountReqManager.this));
                } else {
                    int deferredWhat = firstDeferred.what;
                    // A REQ_CIF that passes validation goes straight to ReqState and stays
                    // deferred, so ReqState reads it as the head of the queue.
                    if (deferredWhat == 4) {
                        SamsungAccountReqManager.this.opStateHandler.transitionTo(SamsungAccountReqManager.getReqState(SamsungAccountReqManager.this));
                        return;
                    }
                    if (deferredWhat == 100) {
                        sendStatus(firstDeferred, 3, message.getData(), message.obj);
                    }
                    SamsungAccountReqManager.this.opStateHandler.transitionTo(selectCancelState(firstDeferred));
                }
            }
        }
    }

    /**
     * Obtains new tokens with the stored refresh token. It is reached directly for
     * REQ_SA_TOKEN_GET, or after a failed validation, or after a REQ_CIF error that triggers
     * recovery.
     */
    public class RequestSATokenGetState extends TaggedLogger implements ResponseCallback2 {
        public RequestSATokenGetState() {
            super("RequestSATokenGetState");
        }

        @Override
        public void onIncomingMessage(Message message) {
            SamsungAccountApis.refreshAccessToken(101, this, null, "YOUR_SAMSUNG_ACCOUNT_CLIENT_ID"
                    , message.getData().getString("api_server_url"), AccessTokenManager.getInstance().getRefreshToken());
            scheduleStateTimeout(message.arg2, 15L);
        }

        @Override
        public void onOutgoingMessage(Message message) {
            removeTimeoutMessages();
        }

        /**
         * Posts RESP_SA_TOKEN_GET (100101). On a non-"0" code the error code and message go into
         * its data with arg1 -1; on success the JSON tokens and the device address text go in with
         * arg1 0. A JSON parse failure posts nothing, so the state waits until its timeout fires.
         */
        @Override
        public void onResponse(int i, ResultInfo resultInfo, Object obj) {
            try {
                Message obtainMessage = SamsungAccountReqManager.this.opStateHandler.obtainMessage(100101);
                Bundle data = obtainMessage.getData();
                if (!TextUtils.equals(resultInfo.getResultCode(), "0")) {
                    obtainMessage.arg1 = -1;
                    data.putString("error_code", resultInfo.getResultCode());
                    data.putString("error_message", resultInfo.getResultMessage());
                    SamsungAccountReqManager.this.opStateHandler.sendMessage(obtainMessage);
                    return;
                }
                JSONObject jsonObject = new JSONObject((String) resultInfo.getResultObject());
                String accessToken = jsonObject.optString("access_token");
                String accessTokenExpiresIn = jsonObject.optString("access_token_expires_in");
                String refreshToken = jsonObject.optString("refresh_token");
                String refreshTokenExpiresIn = jsonObject.optString("refresh_token_expires_in");
                // Token values are logged only as empty or hidden, while expiry values are logged
                // as received.
                WpLogger.logInfo("SamsungAccountReqManager", "access_token = " + (accessToken.isEmpty() ? "<empty>" : "<hidden>"));
                WpLogger.logInfo("SamsungAccountReqManager", "access_token_expires_in = " + accessTokenExpiresIn);
                WpLogger.logInfo("SamsungAccountReqManager", "refresh_token = " + (refreshToken.isEmpty() ? "<empty>" : "<hidden>"));
                WpLogger.logInfo("SamsungAccountReqManager", "refresh_token_expires_in = " + refreshTokenExpiresIn);
                data.putString("access_token", accessToken);
                data.putString("refresh_token", refreshToken);
                data.putString("device_physical_address_text"
                        , AccountUtil.getDevicePhysicalAddressTextForSA());
                obtainMessage.arg1 = 0;
                SamsungAccountReqManager.this.opStateHandler.sendMessage(obtainMessage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * A timeout and a refresh failure both report status 6, which sendStatus turns into status
         * 1 for REQ_CIF. On success the new tokens are stored first. Then REQ_CIF resumes in
         * ReqState, a validation request gets status 3 and a token request gets status 5.
         */
        @Override
        public void onMessageHandled(Message message) {
            if (!SamsungAccountReqManager.dispatchCommonMessage(SamsungAccountReqManager.this, message)) {
                int i = message.what;
                Message firstDeferred = SamsungAccountReqManager.getFirstDeferred(SamsungAccountReqManager.this);
                if (firstDeferred == null) {
                    logError("SamsungAccountReqManager", "firstDeferred is null");
                } else if (i == 100105) {
                    logError("SamsungAccountReqManager", "STATE_TIMEOUT, Response is not received");
                    sendStatus(firstDeferred, 6, message.getData(), message.obj);
                    SamsungAccountReqManager.this.opStateHandler.transitionTo(selectCancelState(firstDeferred));
                } else if (i != 100101) {
                    SamsungAccountReqManager.this.logIgnoredMessage(this, i);
                } else if (message.arg1 == -1) {
                    sendStatus(firstDeferred, 6, message.getData(), message.obj);
                    SamsungAccountReqManager.this.opStateHandler.transitionTo(selectCancelState(firstDeferred));
                } else {
                    // The tokens are stored before any status goes out and before REQ_CIF is
                    // resent.
                    SamsungAccountUtils.storeAccessTokenInfo(message.getData());
                    int deferredWhat = firstDeferred.what;
                    if (deferredWhat == 4) {
                        SamsungAccountReqManager.this.opStateHandler.transitionTo(SamsungAccountReqManager.getReqState(SamsungAccountReqManager.this));
                        return;
                    }
                    if (deferredWhat == 100) {
                        sendStatus(firstDeferred, 3, message.getData(), message.obj);
                    } else if (deferredWhat == 101) {
                        sendStatus(firstDeferred, 5, message.getData(), message.obj);
                    }
                    SamsungAccountReqManager.this.opStateHandler.transitionTo(selectCancelState(firstDeferred));
                }
            }
        }
    }

    /**
     * Maps a request code to its first busy state: 4 and 100 start with validation, 101 starts
     * with the token fetch, and any other code falls to ReqState. For example, what 4 returns
     * tokenValidationState and what 7 returns reqState.
     */
    public TaggedLogger selectState(Message message) {
        int i = message.what;
        TaggedLogger reqState = this.reqState;
        if (i != 4 && i != 100) {
            if (i == 101) {
                reqState = this.tokenGetState;
            }
        } else {
            reqState = this.tokenValidationState;
        }
        return reqState;
    }

    public RequestQueue getRequestQueue() {
        return VolleyManager.getInstance().getRequestQueue();
    }

    /**
     * Sends the caller-built request and reports its outcome. It is entered for REQ_CIF after the
     * token has been validated or refreshed.
     */
    public class ReqState extends TaggedLogger implements ResponseCallback2 {
        public ReqState() {
            super("ReqState");
        }

        /**
         * Builds the request from the ValueProvider2 in message.obj, passing this state as
         * callback, 100001 as the code and the reqId. The timeout is 15 s unless STATE_TIMEOUT_SEC
         * says otherwise; a value of 30, for example, arms a 30000 ms timeout.
         */
        @Override
        public void onIncomingMessage(Message message) {
            ValueProvider2 valueProvider2 = (ValueProvider2) message.obj;
            long timeoutSec = message.getData().getLong("STATE_TIMEOUT_SEC", 15);
            SamsungAccountReqManager.this.getRequestQueue().add((Request) valueProvider2.provide(this, 100001, message.arg2));
            scheduleStateTimeout(message.arg2, timeoutSec);
        }

        @Override
        public void onOutgoingMessage(Message message) {
            removeTimeoutMessages();
        }

        /**
         * Posts RESP_CIF (100001). The extra handed back must be an Integer, and it becomes arg2
         * so onMessageHandled can compare it with the deferred request's reqId. Errors put the
         * code and message into the data with arg1 -1. Successes put a Parcelable or String result
         * under extra_result and in obj, with arg1 0.
         */
        @Override
        public void onResponse(int responseToken, ResultInfo resultInfo, Object obj) {
            WpLogger.logAsVerbose("SamsungAccountReqManager", "onResponse token=" + SamsungAccountReqManager.this.getWhatName(responseToken) + " r=" + resultInfo.getResultCode());
            Message obtainMessage = SamsungAccountReqManager.this.opStateHandler.obtainMessage(100001);
            obtainMessage.arg2 = ((Integer) obj).intValue();
            if (!TextUtils.equals(resultInfo.getResultCode(), "0")) {
                WpLogger.logDebug("SamsungAccountReqManager", "onResponse. error=" + resultInfo.getResultCode() + " msg=" + resultInfo.getResultMessage());
                obtainMessage.arg1 = -1;
                Bundle data = obtainMessage.getData();
                data.putString("extra_result_code_str", resultInfo.getResultCode());
                data.putString("RESULT_MESSAGE", resultInfo.getResultMessage());
                SamsungAccountReqManager.this.opStateHandler.sendMessage(obtainMessage);
                return;
            }
            Object resultObject = resultInfo.getResultObject();
            if (resultObject instanceof Parcelable) {
                obtainMessage.getData().putParcelable("extra_result", (Parcelable) resultObject);
            } else if (resultObject instanceof String) {
                obtainMessage.getData().putString("extra_result", (String) resultObject);
            }
            obtainMessage.obj = resultObject;
            obtainMessage.arg1 = 0;
            SamsungAccountReqManager.this.opStateHandler.sendMessage(obtainMessage);
        }

        /**
         * Filters messages here instead of in processCommonMessage. New requests are deferred, a
         * timeout older than the current request is ignored, and a RESP_CIF whose reqId differs
         * from the deferred request's is dropped as a late reply.
         */
        @Override
        public void onMessageHandled(Message message) {
            int i = message.what;
            logDebug("SamsungAccountReqManager", "process " + SamsungAccountReqManager.this.getWhatName(i));
            Message firstDeferred = SamsungAccountReqManager.getFirstDeferred(SamsungAccountReqManager.this);
            if (SamsungAccountReqManager.SamsungAccountControlBase.isControlMessage(i)) {
                SamsungAccountReqManager.this.opStateHandler.deferMessage(message);
            } else if (firstDeferred == null) {
                logError("SamsungAccountReqManager", "Ignore STATE_TIMEOUT, message is NULL");
            } else if (i == 100105) {
                // Example: the current request has reqId 5 and a timeout tagged 4 arrives. Since 5
                // > 4, the timeout belongs to an earlier request and is ignored.
                if (firstDeferred.arg2 > message.arg2) {
                    logError("SamsungAccountReqManager", "Ignore STATE_TIMEOUT, reqId pollDeferred=" + firstDeferred.arg2 + " canceling=" + message.arg2);
                    return;
                }
                logError("SamsungAccountReqManager", "STATE_TIMEOUT, Response is not received");
                SamsungAccountReqManager.this.sendStatus(firstDeferred, 1, message.getData(), message.obj);
                SamsungAccountReqManager.this.opStateHandler.transitionTo(selectCancelState(firstDeferred));
            } else {
                logDebug("SamsungAccountReqManager", "current Control=" + SamsungAccountReqManager.this.getWhatName(i) + ", current ReqID=" + message.arg2 + ", firstDeferred ReqID=" + firstDeferred.arg2);
                if (i != 100001 || (i == 100001 && firstDeferred.arg2 != message.arg2)) {
                    SamsungAccountReqManager.this.logIgnoredMessage(this, i);
                } else if (message.arg1 == -1) {
                    Bundle data = message.getData();
                    Bundle deferredData = firstDeferred.getData();
                    // PREVIOUS_STATUS marks that recovery has already run, so each REQ_CIF gets at
                    // most one refresh-and-retry. A second failure falls through to status 1.
                    if (deferredData.getInt("PREVIOUS_STATUS", -1) == -1) {
                        String string = data.getString("extra_result_code_str");
                        logDebug("SamsungAccountReqManager", "resultCode=" + string);
                        // These codes are retried once after fetching a fresh access token.
                        if (TextUtils.equals("CIF1N1015", string) || TextUtils.equals("CIF1N1016", string) || TextUtils.equals("CIF1N1018", string) || TextUtils.equals("CIF1N1002", string) || TextUtils.equals("CIF1N1017", string)) {
                            logDebug("SamsungAccountReqManager", "Error Recovery - Request to AppInit");
                            // These values are recorded on the deferred request, so sendStatus can
                            // report the original code if the refresh fails. The resent request
                            // gets a 15-second timeout.
                            deferredData.putInt("PREVIOUS_STATUS", 1);
                            deferredData.putString("PREVIOUS_ERROR_CODE", string);
                            deferredData.putLong("STATE_TIMEOUT_SEC", 15);
                            SamsungAccountReqManager.this.opStateHandler.transitionTo(SamsungAccountReqManager.getTokenGetState(SamsungAccountReqManager.this));
                            return;
                        }
                    }
                    SamsungAccountReqManager.this.sendStatusDefault(firstDeferred, 1, data);
                    SamsungAccountReqManager.this.opStateHandler.transitionTo(selectCancelState(firstDeferred));
                } else {
                    // On success the caller gets status 0 with the response data and result
                    // object.
                    SamsungAccountReqManager.this.sendStatus(firstDeferred, 0, message.getData(), message.obj);
                    SamsungAccountReqManager.this.opStateHandler.transitionTo(selectCancelState(firstDeferred));
                }
            }
        }
    }

    public SamsungAccountReqManager() {
        initStateMachine();
    }

    /**
     * Names are used in logs only; a code with no name prints as its number, so 7 gives "7".
     */
    public String getWhatName(int what) {
        String name;
        if (what == 4) {
            name = "REQ_CIF";
        } else if (what == 100) {
            name = "REQ_SA_TOKEN_VALIDATION";
        } else if (what != 101) {
            switch (what) {
                case 100001:
                    name = "RESP_CIF";
                    break;
                case 100100:
                    name = "RESP_SA_TOKEN_VALIDATION";
                    break;
                case 100101:
                    name = "RESP_SA_TOKEN_GET";
                    break;
                case 100105:
                    name = "RESP_STATE_TIMEOUT";
                    break;
                default:
                    name = null;
                    break;
            }
        } else {
            name = "REQ_SA_TOKEN_GET";
        }
        return name == null ? Integer.toString(what) : name;
    }

    /**
     * Shared pre-filter for the validation and token states. It returns true when the message was
     * consumed: a deferred request, nothing deferred, or a timeout older than the current request.
     * It returns false when the state should handle the message.
     */
    public final boolean processCommonMessage(Message message) {
        int i = message.what;
        WpLogger.logInfo("SamsungAccountReqManager", "process " + getWhatName(i));
        if (SamsungAccountControlBase.isControlMessage(i)) {
            this.opStateHandler.deferMessage(message);
            return true;
        }
        Message peekFirstDeferred = peekFirstDeferred();
        if (peekFirstDeferred == null) {
            WpLogger.logDebug("SamsungAccountReqManager", "Ignore STATE_TIMEOUT, message is NULL");
            return true;
        } else if (i != 100105 || peekFirstDeferred.arg2 <= message.arg2) {
            return false;
        } else {
            WpLogger.logDebug("SamsungAccountReqManager", "Ignore STATE_TIMEOUT, reqId pollDeferred=" + peekFirstDeferred.arg2 + " canceling=" + message.arg2);
            return true;
        }
    }

    /**
     * Starts a dedicated HandlerThread so that all state handling runs one message at a time on
     * its looper, and sets IdleState as the start state.
     */
    public void initStateMachine() {
        if (this.handlerThread == null) {
            HandlerThread thread = new HandlerThread("SamsungAccountReqManager");
            thread.start();
            this.opStateHandler = new OpStateHandler(thread.getLooper(), "SamsungAccountReqManager");
            this.opStateHandler.setInitialState(this.idleState);
        }
    }

    /**
     * Same as requestToken with the 15-second default timeout.
     */
    public void requestTokenDefault(int i, Messenger messenger, ValueProvider2<SecureStringRequest> valueProvider2, Bundle bundle) {
        requestToken(i, messenger, valueProvider2, bundle, 15);
    }

    /**
     * Posts a REQ_CIF (4) request with a new reqId. The caller's bundle is copied first, so
     * USER_TOKEN, extra_cb_handler and STATE_TIMEOUT_SEC, set afterwards, override keys of the
     * same name. A null bundle is skipped.
     */
    public void requestToken(int i, Messenger messenger, ValueProvider2<SecureStringRequest> valueProvider2, Bundle bundle, long timeoutSec) {
        WpLogger.logInfo("SamsungAccountReqManager", "request token=" + i);
        Message obtainMessage = this.opStateHandler.obtainMessage(4);
        obtainMessage.obj = valueProvider2;
        obtainMessage.arg2 = nextReqId();
        Bundle data = obtainMessage.getData();
        if (bundle != null) {
            data.putAll(bundle);
        }
        data.putInt("USER_TOKEN", i);
        data.putParcelable("extra_cb_handler", messenger);
        data.putLong("STATE_TIMEOUT_SEC", timeoutSec);
        this.opStateHandler.sendMessage(obtainMessage);
    }

    /**
     * Every outcome goes through cancelReadyState, whatever the request.
     */
    public TaggedLogger selectCancelState(Message message) {
        return this.cancelReadyState;
    }

    /**
     * Posts REQ_SA_TOKEN_GET (101) with the stored API server URL and the Messenger that will
     * receive status 5 or 6.
     */
    public void requestGetAccessToken(Messenger messenger) {
        WpLogger.logVerbose("SamsungAccountReqManager", "requestGetSamsungAccountAccessToken");
        Message obtainMessage = this.opStateHandler.obtainMessage(101);
        Bundle data = obtainMessage.getData();
        data.putString("api_server_url", AccessTokenManager.getInstance().getApiServerUrl());
        data.putParcelable("extra_cb_handler", messenger);
        obtainMessage.arg2 = nextReqId();
        this.opStateHandler.sendMessage(obtainMessage);
    }

    /**
     * Posts REQ_SA_TOKEN_VALIDATION (100). The token is checked first and refreshed if the check
     * fails, and the caller ends up with status 3, 4 or 6.
     */
    public void requestValidateAccessToken(Messenger messenger, String apiServerUrl, String userId, String accessToken) {
        WpLogger.logVerbose("SamsungAccountReqManager", "requestValidateSamsungAccountAccessToken");
        Message obtainMessage = this.opStateHandler.obtainMessage(100);
        Bundle data = obtainMessage.getData();
        data.putParcelable("extra_cb_handler", messenger);
        data.putString("api_server_url", apiServerUrl);
        data.putString("user_id", userId);
        data.putString("access_token", accessToken);
        obtainMessage.arg2 = nextReqId();
        this.opStateHandler.sendMessage(obtainMessage);
    }

    public void sendStatusDefault(Message message, int statusCode, Bundle bundle) {
        sendStatus(message, statusCode, bundle, null);
    }

    /**
     * Builds the caller's reply from the original request. arg1 is USER_TOKEN (0 when absent), the
     * data is the request's data overlaid by bundle, and obj is set only when given. what is the
     * status code, except that status 6 for a REQ_CIF becomes 1 and, after a recovery attempt,
     * carries the triggering error code as extra_result_code_str. Without a Messenger nothing is
     * sent.
     */
    public void sendStatus(Message message, int statusCode, Bundle bundle, Object obj) {
        Bundle data = message.getData();
        Messenger messenger = (Messenger) data.getParcelable("extra_cb_handler");
        if (messenger == null) {
            WpLogger.logWarning("SamsungAccountReqManager", "Failed to send status, cb handler is null, ctrl=" + message.what);
            return;
        }
        Message obtain = Message.obtain();
        obtain.arg1 = data.getInt("USER_TOKEN");
        Bundle statusData = obtain.getData();
        statusData.putAll(data);
        if (obj != null) {
            obtain.obj = obj;
        }
        if (bundle != null) {
            statusData.putAll(bundle);
        }
        if (statusCode == 6 && message.what == 4) {
            obtain.what = 1;
            int prevStatus = data.getInt("PREVIOUS_STATUS", -1);
            WpLogger.logInfo("SamsungAccountReqManager", "sendStatus - SamsungAccountControlBase.REQ_CIF, statusCode: " + statusCode + ", prevStatus: " + prevStatus);
            if (prevStatus != -1) {
                statusData.putString("extra_result_code_str", data.getString("PREVIOUS_ERROR_CODE"));
            }
        } else {
            obtain.what = statusCode;
        }
        try {
            WpLogger.logInfo("SamsungAccountReqManager", "sendStatus st=" + obtain);
            // A RemoteException, for example when the receiver is gone, is only logged.
            messenger.send(obtain);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts RESP_STATE_TIMEOUT (100105) after timeoutSec seconds (15 gives 15000 ms), with arg2
     * set to the reqId it guards and arg1 set to -1. Its data carries APP1N1003 as
     * extra_result_code_str, which the caller receives along with the timeout status.
     */
    public void scheduleStateTimeout(int i, long timeoutSec) {
        Message obtainMessage = this.opStateHandler.obtainMessage();
        obtainMessage.arg2 = i;
        obtainMessage.arg1 = -1;
        obtainMessage.what = 100105;
        ResultInfo resultInfo = new ResultInfo();
        resultInfo.setResultCode("APP1N1003");
        obtainMessage.obj = resultInfo.getResultObject();
        Bundle data = obtainMessage.getData();
        data.putString("extra_result_code_str", resultInfo.getResultCode());
        obtainMessage.setData(data);
        this.opStateHandler.sendMessageDelayed(obtainMessage, timeoutSec * 1000);
    }

    public final Message peekFirstDeferred() {
        return this.opStateHandler.peekDeferred();
    }
}
