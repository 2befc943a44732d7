package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.samsung.android.samsungpaygearsdk.ReceiveFromMobileService;

/**
 * Base of the accessory (partner SDK) request handlers: each one runs a watch action for a
 * request that arrived through ReceiveFromMobileService and reports the outcome back to the
 * registered partner callbacks under the request's type.
 *
 * Failures carry "errorCode" (1000 timeout, 1005 watch in power saving, 6601 device check failed,
 * 6602 busy, 6603 not available in accessory mode) and "errorMessage", with the success flag
 * false, the same keys AccessoryCallbackHandler uses.
 */
public abstract class BaseAccessoryService {
    public static final String TAG = "BaseAccessoryService";

    /** Runs the handler's action for one request; args are the request's parameters. */
    public void launch(Context context, String... args) {
        WpLogger.logInfo(TAG, getClass().getSimpleName() + " has no launch action");
    }

    public static Bundle buildErrorBundle(int errorCode, String errorMessage) {
        Bundle bundle = new Bundle();
        bundle.putInt("errorCode", errorCode);
        bundle.putString("errorMessage", errorMessage == null ? "" : errorMessage);
        return bundle;
    }

    /** Reports a failed request: errorCode and errorMessage under type, success false. */
    public void sendError(String type, int errorCode, String errorMessage) {
        WpLogger.logInfo(TAG, "[ACCESSORY_SERVICE] " + type + " error " + errorCode + " " + errorMessage);
        ReceiveFromMobileService.notifyCallbacks(type, false, buildErrorBundle(errorCode, errorMessage));
    }

    /** Same report as sendError; the name the update handlers use. */
    public void sendResult(String type, int errorCode, String errorMessage) {
        sendError(type, errorCode, errorMessage);
    }

    public void sendFailure(String type, int errorCode, String errorMessage) {
        sendError(type, errorCode, errorMessage);
    }

    // The handlers name the same failure report differently.
    public void notifyError(String type, int errorCode, String errorMessage) {
        sendError(type, errorCode, errorMessage);
    }

    public void reportFailure(String type, int errorCode, String errorMessage) {
        sendError(type, errorCode, errorMessage);
    }

    public void sendErrorResult(String type, int errorCode, String errorMessage) {
        sendError(type, errorCode, errorMessage);
    }

    public void sendErrorResponse(String type, int errorCode, String errorMessage) {
        sendError(type, errorCode, errorMessage);
    }

    public void responseError(String type, int errorCode, String errorMessage) {
        sendError(type, errorCode, errorMessage);
    }

    public void notifyFailure(String type, int errorCode, String errorMessage) {
        sendError(type, errorCode, errorMessage);
    }

    /** Reports a successful request with its result data (may be null). */
    public void sendSuccess(String type, Bundle data) {
        Bundle bundle = data != null ? data : new Bundle();
        if (!bundle.containsKey("result")) {
            bundle.putBoolean("result", true);
        }
        ReceiveFromMobileService.notifyCallbacks(type, true, bundle);
    }
}
