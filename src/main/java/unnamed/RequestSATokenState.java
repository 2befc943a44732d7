/*
 * Requests an access token asynchronously and turns each outcome into a 100100 message on the
 * manager's queue: arg1 is 0 with the result bundle on success, and -1 on cancel or error.
 * onIncomingMessage starts the request with the current token and then schedules a delayed retry,
 * which onOutgoingMessage cancels. onMessageHandled matches 100100 and 100105 messages against the
 * pending request. Success removes manager 1. A failure or an accepted timeout marks the pending
 * request with status -5, dispatches a 100502 failure and removes manager 5.
 */
package unnamed;

import android.os.Bundle;
import android.os.Message;

import com.samsung.android.samsungpay.gear.common.samsungaccount.SamsungAccountHelper;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

public class RequestSATokenState extends CifRequestManager2 {
    public RequestSATokenState() {
        super("RequestSATokenState");
    }

    @Override
    public void onIncomingMessage(Message message) {
        final SamsungAccountHelper instance = SamsungAccountHelper.getInstance(MediatorHolder.getApplicationContext());
        instance.requestAccessToken(new SamsungAccountHelper.OnLoginCallback() {
            @Override
            public void onCancelled() {
                WpLogger.logVerbose("CIFReqManager", "mRequestAccessTokenCallback, onCancelled");
                Message resultMsg = obtainMessageWhat(100100);
                // arg1 -1 is the failure marker. A cancel stores no error code, so the handler
                // later falls back to -1005.
                resultMsg.arg1 = -1;
                enqueueMessage(resultMsg);
            }

            @Override
            public void onComplete(Bundle bundle) {
                Message resultMsg = obtainMessageWhat(100100);
                resultMsg.arg1 = 0;
                resultMsg.setData(bundle);
                enqueueMessage(resultMsg);
            }

            @Override
            public void onError(int errorCode) {
                WpLogger.logVerbose("CIFReqManager", "mRequestAccessTokenCallback, onError : " + errorCode);
                Message resultMsg = obtainMessageWhat(100100);
                resultMsg.arg1 = -1;
                // Message.getData creates an empty bundle when none is set, so the error code can
                // be stored without a null check.
                resultMsg.getData().putInt("error_code", errorCode);
                enqueueMessage(resultMsg);
            }
        }, AccessTokenManager.getInstance().getCurrentToken());
        // Scheduled only after the token request has been started. The arg2 of the incoming
        // message is passed along.
        sendDelayedRetry(message.arg2, CifRequestManager.TIMEOUT_SEC);
    }

    @Override
    public void onOutgoingMessage(Message message2) {
        cancelDelayedRetry();
    }

    @Override
    public void onMessageHandled(Message dataMsg) {
        final int what = dataMsg.what;
        logDebug("CIFReqManager", "process " + StatusText.getStateName(what));
        // Pass-through states skip the pending-request logic and are dispatched unchanged.
        if (StatusText.isPassThrough(what)) {
            this.dispatchMessage(dataMsg);
            return;
        }
        final Message pendingMessage = this.getPendingMessage();
        // Results need a pending request to act on. Without one the result is logged and dropped.
        if (pendingMessage == null) {
            logWarning("CIFReqManager", "firstDeferred is null");
        } else {
            switch (what) {
                case 100100: {
                    final int arg1 = dataMsg.arg1;
                    Bundle resultData = dataMsg.getData();
                    // Any arg1 other than -1 counts as success, and here the token bundle is not
                    // copied onto the pending message.
                    if (arg1 != -1) {
                        this.removeManagerById(1);
                        break;
                    } else {
                        if (resultData == null) {
                            Bundle bundle = new Bundle();
                            resultData = bundle;
                            resultData.putInt("error_code", toErrorCode(null));
                        }
                        // A missing code defaults to -1005. For example, a cancelled request ends
                        // with error_code -1005 and the string "-1005" under both the code-string
                        // and message keys.
                        final int errorCode = resultData.getInt("error_code", -1005);
                        resultData.putInt("error_code", errorCode);
                        resultData.putString("extra_result_code_str", Integer.toString(errorCode));
                        resultData.putString("RESULT_MESSAGE", Integer.toString(errorCode));
                        final Bundle pendingData = pendingMessage.getData();
                        // Status -5 and the result bundle go onto the pending message's own data.
                        // The dispatched failure takes its data and obj from dataMsg.
                        pendingData.putInt("extra_signin_fail_cifstatus", -5);
                        pendingData.putBundle("extra_signin_fail_bundle", resultData);
                        this.forwardFailure(pendingMessage, dataMsg);
                        this.removeManagerById(5);
                        break;
                    }
                }
                case 100105: {
                    // The timeout applies only when the pending request's arg2 is not greater than
                    // the timeout's arg2. With pending 7 and timeout 7 the request fails, while
                    // pending 8 and timeout 7 is logged and ignored.
                    if (pendingMessage.arg2 <= dataMsg.arg2) {
                        logWarning("CIFReqManager", "STATE_TIMEOUT, Response is not received");
                        final Bundle pendingData = pendingMessage.getData();
                        pendingData.putInt("extra_signin_fail_cifstatus", -5);
                        pendingData.putBundle("extra_signin_fail_bundle", dataMsg.getData());
                        this.forwardFailure(pendingMessage, dataMsg);
                        this.removeManagerById(5);
                        break;
                    } else {
                        logWarning("CIFReqManager", "Ignore STATE_TIMEOUT, reqId pollDeferred=" + pendingMessage.arg2 + " canceling=" + dataMsg.arg2);
                        break;
                    }
                }
                default:
                    this.logIgnored(this, what);
                    break;
            }
        }
    }

    /**
     * Builds a 100502 message with arg1 -1 and the root message's arg2, shares the current
     * message's data bundle and obj, and dispatches it.
     */
    public final void forwardFailure(Message rootMsg, Message current) {
        final Message obtainMessage = this.obtainMessage();
        obtainMessage.arg2 = rootMsg.arg2;
        obtainMessage.arg1 = -1;
        obtainMessage.what = 100502;
        obtainMessage.setData(current.getData());
        obtainMessage.obj = current.obj;
        this.dispatchMessage(obtainMessage);
    }

    /**
     * Maps error strings to negative codes, ignoring case, so "sac_0102" gives -1001. Null,
     * unrecognised strings and the four excluded in the inner test all give -1005.
     */
    public final int toErrorCode(final String saErrorCode) {
        int errorCode;
        if (saErrorCode == null) {
            errorCode = -1005;
        } else if ("SAC_0102".equalsIgnoreCase(saErrorCode)) {
            errorCode = -1001;
        } else if ("SAC_0402".equalsIgnoreCase(saErrorCode)) {
            errorCode = -1008;
        } else if ("SAC_0203".equalsIgnoreCase(saErrorCode)) {
            errorCode = -1002;
        } else if ("SAC_0204".equalsIgnoreCase(saErrorCode)) {
            errorCode = -1003;
        } else if ("SAC_0301".equalsIgnoreCase(saErrorCode)) {
            errorCode = -1004;
        } else if (!"SAC_0205".equalsIgnoreCase(saErrorCode) && !"SAC_0302".equalsIgnoreCase(saErrorCode) && !"SAC_0401".equalsIgnoreCase(saErrorCode) && !"SAC_0501".equalsIgnoreCase(saErrorCode)) {
            if ("SAC_0207".equalsIgnoreCase(saErrorCode)) {
                errorCode = -1006;
            } else if ("USR_1312".equalsIgnoreCase(saErrorCode)) {
                errorCode = -1007;
            } else {
                errorCode = -1005;
            }
        } else {
            errorCode = -1005;
        }
        return errorCode;
    }
}
