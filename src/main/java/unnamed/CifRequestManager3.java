/*
 * Runs one CIF server request as a message-driven state. An incoming message supplies a request
 * builder whose request is queued on the shared Volley queue with a timeout, and the server reply
 * returns through onResponse as a 100001 message. onMessageHandled matches that result or a
 * timeout against the pending message by the request id in arg2, answers the pending message with
 * 0 or -1, then removes this manager; certain error codes instead mark the pending data and remove
 * manager 2 without answering.
 */
package unnamed;

import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.samsung.android.samsungpay.gear.common.serverinterface.data.ResultInfo;

public class CifRequestManager3 extends CifRequestManager2 implements ResponseCallback2 {
    private static final String TAG = "CIFReqManager";

    @Override
    public void onOutgoingMessage(Message message) {
        // Any outgoing message cancels the pending timeout so it cannot fire after the state has
        // moved on.
        cancelDelayedRetry();
    }

    @Override
    public void onIncomingMessage(Message message) {
        ValueProvider2 requestProvider = (ValueProvider2) message.obj;
        long timeout = message.getData().getLong("STATE_TIMEOUT_SEC", CifRequestManager.TIMEOUT_SEC);
        RequestQueue requestQueue = VolleyManager.getInstance().getRequestQueue();
        // The provider gets this object as the response callback, the result token 100001 and the
        // request id, which later returns as the tag in onResponse.
        Object request = requestProvider.provide(this, 100001, message.arg2);
        if (request instanceof HttpRequest) {
            requestQueue.add((HttpRequest) request);
            // Only an HttpRequest is queued and timed; any other provided object leaves nothing
            // queued and no timeout scheduled.
            sendDelayedRetry(message.arg2, timeout);
        }
    }

    @Override
    public void onMessageHandled(Message message) {
        int what = message.what;
        logInfo(TAG, "process " + StatusText.getName(what));
        Message pendingMessage = getPendingMessage();
        if (StatusText.isCommonCommand(what)) {
            dispatchMessage(message);
        } else if (pendingMessage == null) {
            logWarning(TAG, "deferred is null");
        } else if (what == 100105) {
            int pendingReqId = pendingMessage.arg2;
            int reqId = message.arg2;
            // A timeout for an older request is stale: with pending id 5 and timed-out id 4 it is
            // ignored, while id 5 or higher fails the pending message with -1.
            if (pendingReqId > reqId) {
                logWarning(TAG, "Ignore STATE_TIMEOUT, reqId pollDeferred=" + pendingMessage.arg2 + " canceling=" + message.arg2);
                return;
            }
            logWarning(TAG, "STATE_TIMEOUT, Response is not received");
            sendWithExtra(pendingMessage, -1, message.getData(), message.obj);
            removeManager(getRequestManager());
        } else {
            logInfo(TAG, "current Control=" + StatusText.getName(what) + ", current ReqID=" + message.arg2 + ", firstDeferred ReqID=" + pendingMessage.arg2);
            // Only a result message whose request id equals the pending one is handled; everything
            // else is logged as ignored.
            if (what != 100001 || pendingMessage.arg2 != message.arg2) {
                logIgnored(this, what);
            } else if (message.arg1 != -1) {
                sendWithExtra(pendingMessage, 0, message.getData(), message.obj);
                removeManager(getRequestManager());
            } else {
                Bundle data = message.getData();
                Bundle pendingData = pendingMessage.getData();
                // -9999 marks that this path has not been taken yet; setting PREVIOUS_STATUS to -1
                // below makes a second error of this kind fall through to a normal failure.
                if (pendingData.getInt("PREVIOUS_STATUS", -9999) == -9999) {
                    String resultCode = data.getString("extra_result_code_str");
                    boolean isPayAvailable = SpayCommonUtils.isPayAvailable();
                    logInfo(TAG, "resultCode=" + resultCode + ", isMemberPay=" + isPayAvailable);
                    if (isPayAvailable && (TextUtils.equals("CIF1N1015", resultCode) || TextUtils.equals("CIF1N1016", resultCode) || TextUtils.equals("CIF1N1018", resultCode) || TextUtils.equals("CIF1N1002", resultCode) || TextUtils.equals("CIF1N1017", resultCode))) {
                        logInfo(TAG, "Error Recovery - Request to AppInit");
                        pendingData.putInt("PREVIOUS_STATUS", -1);
                        pendingData.putString("PREVIOUS_ERROR_CODE", resultCode);
                        pendingData.putString("extra_last_device_master_id", null);
                        pendingData.putBoolean("extra_is_skip_term", true);
                        pendingData.putLong("STATE_TIMEOUT_SEC", CifRequestManager.TIMEOUT_SEC);
                        // The pending message is left unanswered here; its bundle now carries the
                        // previous error code, a cleared device master id, the skip-term flag and
                        // a fresh timeout.
                        removeManagerById(2);
                        return;
                    }
                }
                sendWithBundle(pendingMessage, -1, data);
                removeManager(getRequestManager());
            }
        }
    }

    public CifRequestManager3() {
        super("ReqState");
    }

    @Override
    public void onResponse(int token, ResultInfo info, Object tag) {
        LogUtil.debug(TAG, "onResponse token=" + StatusText.getName(token) + " r=" + info.getResultCode());
        Message response = obtainMessageWhat(100001);
        // tag must be an Integer; it becomes arg2 so onMessageHandled can match this result to the
        // pending request.
        response.arg2 = (Integer) tag;
        Object resultObject = info.getResultObject();
        // Any result code other than "0" is an error, sent with arg1 -1 and the code, message,
        // optional string payload and HTTP status in the bundle.
        if (!TextUtils.equals(info.getResultCode(), "0")) {
            LogUtil.error(TAG, "onResponse. error=" + info.getResultCode() + " msg=" + info.getResultMessage());
            response.arg1 = -1;
            Bundle data = response.getData();
            data.putString("extra_result_code_str", info.getResultCode());
            data.putString("RESULT_MESSAGE", info.getResultMessage());
            if (resultObject != null && (resultObject instanceof String)) {
                data.putString("extra_result", (String) resultObject);
            }
            data.putInt("HTTP_STATUS_CODE", info.getStatusCode());
            enqueueMessage(response);
            checkGld(info);
            return;
        }
        // On success only Parcelable or String payloads are copied into the bundle with the
        // response time; other types travel only in obj.
        if (resultObject instanceof Parcelable) {
            Parcelable parcelable = (Parcelable) resultObject;
            Bundle data = response.getData();
            data.putParcelable("extra_result", parcelable);
            data.putLong("EXTRA_RESPONSE_TIME", info.getResultTimeMs());
        } else if (resultObject instanceof String) {
            Bundle data = response.getData();
            data.putString("extra_result", (String) resultObject);
            data.putLong("EXTRA_RESPONSE_TIME", info.getResultTimeMs());
        }
        response.obj = resultObject;
        response.arg1 = 0;
        enqueueMessage(response);
    }
}
