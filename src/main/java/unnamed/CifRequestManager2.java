/*
 * Gives request managers one way to reach a shared static DeferredMessageQueue and the
 * CifRequestManager singleton. Lookups and status delivery go to the singleton, and queue
 * operations go to the handler. setHandler must run first, because every queue method dereferences
 * the static handler. The two error paths set arg1 to -1, copy the result code, message and HTTP
 * status into the bundle, and enqueue the message. They then call checkGld, which starts a ProvGLD
 * task on a 503 status or a timeout cause. Delayed retries use what 100105, which
 * cancelDelayedRetry removes.
 */
package unnamed;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.common.provisioning.ProvGLD;
import com.samsung.android.samsungpay.gear.common.serverinterface.data.ResultInfo;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

public class CifRequestManager2 extends TaggedLogger {

    public static final String LOG_TAG = "CIFReqManager";

    /**
     * One handler is shared by every instance and is replaced as a whole by setHandler.
     */
    public static DeferredMessageQueue handler;

    public static void setHandler(DeferredMessageQueue handler) {
        CifRequestManager2.handler = handler;
    }

    public CifRequestManager2(String tag) {
        super(tag);
    }

    public CifRequestManager2 getRequestManager() {
        return CifRequestManager.getInstance().getCifControl();
    }

    public CifRequestManager2 getManagerById(int id) {
        return CifRequestManager.getInstance().getControl(id);
    }

    public int resolveManager(Message message) {
        return CifRequestManager.getInstance().resolveAction(message);
    }

    public Message obtainMessage() {
        return handler.obtainMessage();
    }

    public void sendWithBundle(Message message, int statusCode, Bundle bundle) {
        // Without a status object, null is passed through to the singleton's sendStatus.
        sendWithExtra(message, statusCode, bundle, null);
    }

    public void sendWithExtra(Message message, int statusCode, Bundle bundle, Object statusObj) {
        CifRequestManager.getInstance().sendStatus(message, statusCode, bundle, statusObj);
    }

    public void enqueueMessage(Message message) {
        handler.sendMessage(message);
    }

    public Message getPendingMessage() {
        return handler.peekDeferred();
    }

    public void dispatchMessage(Message message) {
        // Despite its name, this hands the message to deferMessage rather than sendMessage.
        handler.deferMessage(message);
    }

    /**
     * The delay is given in seconds and converted to milliseconds, so 30 schedules the retry 30000
     * ms later; arg1 -1 marks failure and arg2 carries reqId.
     */
    public void sendDelayedRetry(int reqId, long delaySeconds) {
        Message obtainMessage = handler.obtainMessage();
        obtainMessage.arg2 = reqId;
        obtainMessage.arg1 = -1;
        obtainMessage.what = 100105;
        // getData returns the message's own bundle, which is filled with the fixed result code
        // string and set back before the delayed send.
        Bundle bundle = obtainMessage.getData();
        bundle.putString("extra_result_code_str", "APP1N1003");
        obtainMessage.setData(bundle);
        handler.sendMessageDelayed(obtainMessage, delaySeconds * 1000);
    }

    public void checkGld(ResultInfo resultInfo) {
        // Only a 503 status, a SocketTimeoutException or a ConnectTimeoutException triggers the
        // lookup; any other failure skips it.
        boolean needsGldLookup = resultInfo.getStatusCode() == 503 || (resultInfo.getErrorCause() instanceof SocketTimeoutException) || (resultInfo.getErrorCause() instanceof ConnectTimeoutException);
        WpLogger.logVerbose(LOG_TAG, "checkGld : " + needsGldLookup + ", StatusCode : " + resultInfo.getStatusCode() + ", ErrorCause : " + resultInfo.getErrorCause());
        if (needsGldLookup) {
            new ProvGLD(MediatorHolder.getApplicationContext(), null).start();
        }
    }

    public boolean handleErrorResult(ResultInfo resultInfo, Bundle bundle, Message message) {
        // TextUtils.equals treats a null result code as unequal to "0", so null takes the error
        // path. Success returns false and sends nothing, which leaves the caller to go on.
        if (TextUtils.equals(resultInfo.getResultCode(), "0")) {
            return false;
        }
        // The bundle is never attached here, so its values reach the receiver only if it is
        // already the message's data bundle.
        message.arg1 = -1;
        bundle.putString("extra_result_code_str", resultInfo.getResultCode());
        bundle.putString("RESULT_MESSAGE", resultInfo.getResultMessage());
        bundle.putInt("HTTP_STATUS_CODE", resultInfo.getStatusCode());
        enqueueMessage(message);
        checkGld(resultInfo);
        return true;
    }

    public void handleBrokenJson(ResultInfo resultInfo, Bundle bundle, Message message) {
        // This is the same path as the error case but without a success check, so a broken
        // response is always reported as a failure.
        WpLogger.logDebug(LOG_TAG, "Json data has been broken.");
        message.arg1 = -1;
        bundle.putString("extra_result_code_str", resultInfo.getResultCode());
        bundle.putString("RESULT_MESSAGE", resultInfo.getResultMessage());
        bundle.putInt("HTTP_STATUS_CODE", resultInfo.getStatusCode());
        enqueueMessage(message);
        checkGld(resultInfo);
    }

    public void removeManagerById(int id) {
        // The id is resolved through the singleton, and the manager found is then removed from the
        // shared handler.
        removeManager(getManagerById(id));
    }

    public void removeManager(CifRequestManager2 cifRequestManager) {
        handler.removeManager(cifRequestManager);
    }

    public void clearQueue() {
        handler.clearDeferred();
    }

    public void cancelDelayedRetry() {
        handler.removeMessages(100105);
    }

    public void logIgnored(CifRequestManager2 cifRequestManager, int what) {
        // A null manager produces no log line at all.
        if (cifRequestManager != null) {
            WpLogger.logWarning(LOG_TAG, "[" + cifRequestManager + "]  Ignore " + StatusText.getName(what));
        }
    }

	public Message obtainMessageWhat(int what) {
		return handler.obtainMessage(what);
	}

    /**
     * Writes a warning prefixed with "[tag] ", like the other logging methods of TaggedLogger.
     */
    public void logWarning(String tagName, String msg) {
        WpLogger.logWarning(tagName, "[" + this.tag + "] " + msg);
    }
}
