/*
 * Base for one-way notifications. A subclass builds the payload in createRequest, and send passes
 * it to IFSendCommands with this object as the callback. Both outcomes are only logged.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.moduleinterface.IFSendCommands;

public abstract class AccessoryNotiSender extends IFSendCommands.Callback {

    public AccessoryNotiSender(String errorType) {
        super(errorType);
    }

    public abstract SafeJsonObject createRequest();

    public void send() {
        // createRequest runs again on every send, so each call sends a freshly built payload.
        IFSendCommands.getInstance().sendNotify(createRequest(), this);
    }

    @Override
    public void onSuccess(Object response) {
        WpLogger.logInfo("AccessoryNotiSender", "[ACCESSORY_SERVICE] success accSendNoti :");
    }

    @Override
    public void onError(String errorCode, Object payload) {
        WpLogger.logInfo("AccessoryNotiSender", "[ACCESSORY_SERVICE] onTimeout accSendNoti :");
    }
}
