/*
 * Sends an accessory request built by the subclass's createMessage and turns the reply into
 * PaymentOperationStatus callbacks on an AccessoryPOCallback. openConnection stores the callback,
 * stamps the shared request time and sends the message with this object as the reply handler.
 * onError and onSuccess then drop any reply whose MSG_TYPE is not an accessory message. An
 * EMPTY_MESSAGE error is passed on to onSuccess, and any other error becomes TIMEOUT. A RESP reply
 * becomes OK or FAILED depending on its error code.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.moduleinterface.IFSendCommands;
import com.samsung.android.samsungpay.gear.moduleinterface.accessorydeviceinterface.AccessoryPOCallback;
import com.samsung.android.samsungpay.gear.moduleinterface.accessorydeviceinterface.AccessoryPOUtil;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;

public abstract class AccessoryRequester extends IFSendCommands.Callback {
    /**
     * Static, so one value is shared by every requester; openConnection writes it through the
     * synchronized setter.
     */
    public static long lastRequestTime = 0;
    public AccessoryPOCallback callback = null;

    public AccessoryRequester(String resource) {
        super(resource);
    }

    public abstract SafeJsonObject createMessage();

    public static synchronized void setLastRequestTime(long lastRequestTime) {
        AccessoryRequester.lastRequestTime = lastRequestTime;
    }

    public void openConnection(AccessoryPOCallback callback) {
        WpLogger.logInfo("AccessoryRequester", "[ACCESSORY_SERVICE] openConnection");

        // Must be stored before send, because the reply handlers call this callback.
        this.callback = callback;
        setLastRequestTime(System.currentTimeMillis());
        IFSendCommands.getInstance().send(createMessage(), 65000, this);
    }

    @Override
    public void onError(String errorCode, Object message) {
        // An EMPTY_MESSAGE error is not reported as a failure; after the type check it is handed
        // to onSuccess with the same message.
        boolean timeout = "EMPTY_MESSAGE".equals(errorCode);

        String checkType = SafeJsonObject.from(message)
                .getString(AccessoryMessageKeys.MSG_TYPE);
        if (!AccessoryPOUtil.isAccessoryMessage(checkType)) {
            WpLogger.logInfo("AccessoryRequester", "[ACCESSORY_SERVICE] onTimeout : It is not an ACC message : " + checkType);
            return;
        }
        if (timeout) {
            onSuccess(message);
            return;
        }
        WpLogger.logInfo("AccessoryRequester", "[ACCESSORY_SERVICE] onTimeout : " + checkType);
        // Any other error on an accessory message is reported as TIMEOUT, with the status named by
        // the message's MSG_TYPE.
        callback.onTimeout(PaymentOperationStatus.EResult.TIMEOUT, PaymentOperationStatus.EStatus.valueOf(checkType), 0, null);
    }

    @Override
    public void onSuccess(Object message) {
        SafeJsonObject jsonMessage = SafeJsonObject.from(message);
        String checkType = jsonMessage.getString(AccessoryMessageKeys.MSG_TYPE);
        if (!AccessoryPOUtil.isAccessoryMessage(checkType)) {
            WpLogger.logInfo("AccessoryRequester", "[ACCESSORY_SERVICE] onSuccess : It is not an ACC message : " + checkType);
            return;
        }
        WpLogger.logInfo("AccessoryRequester", "[ACCESSORY_SERVICE] response Success with " + checkType);
        boolean success;
        // A missing or null MSG_ERROR becomes an empty string, which counts as success. So does
        // SUCCESS_CODE in any letter case; any other code leads to onFail with FAILED.
        String errorCode = !jsonMessage.isNullValue(AccessoryMessageKeys.MSG_ERROR) ? jsonMessage.getString(AccessoryMessageKeys.MSG_ERROR) : "";
        String action = jsonMessage.getString(AccessoryMessageKeys.MSG_ACTION);
        if (errorCode == null || errorCode.length() == 0 || AccessoryMessageKeys.SUCCESS_CODE.equalsIgnoreCase(errorCode)) {
            success = true;
        } else {
            success = false;
        }
        // Only replies whose action is RESP reach the callback; other actions are dropped
        // silently.
        if (AccessoryMessageKeys.RESP.equals(action)) {
            RequestState requestControllerResponse = new RequestState();
            requestControllerResponse.setPayload(message);
            // EStatus.valueOf throws IllegalArgumentException when MSG_TYPE names no EStatus
            // constant; the catch then repeats the same OK or FAILED dispatch with EStatus.NONE.
            try {
                if (success) {
                    callback.onSuccess(PaymentOperationStatus.EResult.OK, PaymentOperationStatus.EStatus.valueOf(checkType), 0, requestControllerResponse);
                } else {
                    WpLogger.logInfo("AccessoryRequester", "[PO <<< RESP] not expected error code : " + errorCode);
                    callback.onFail(PaymentOperationStatus.EResult.FAILED, PaymentOperationStatus.EStatus.valueOf(checkType), 0, requestControllerResponse);
                }
            } catch (IllegalArgumentException e) {
                if (AccessoryPOUtil.isAccessoryMessage(checkType)) {
                    WpLogger.logInfo("AccessoryRequester", "[PO <<< RESP] check type : " + checkType);
                    if (success) {
                        callback.onSuccess(PaymentOperationStatus.EResult.OK, PaymentOperationStatus.EStatus.NONE, 0, requestControllerResponse);
                    } else {
                        WpLogger.logInfo("AccessoryRequester", "[PO <<< RESP] not expected error code : " + errorCode);
                        callback.onFail(PaymentOperationStatus.EResult.FAILED, PaymentOperationStatus.EStatus.NONE, 0, requestControllerResponse);
                    }
                }
            }
        }
    }
}
