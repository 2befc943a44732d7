/*
 * Sends a CHECK_GEAR_PAYMENT_SUPPORTED request through IFSendCommands carrying the phone's OS
 * release and manufacturer, and handles the reply itself. requestGearPaymentSupport builds the
 * request and passes this object to send; a reply reaches onSuccess as a SafeJsonObject and a
 * failure reaches onError. Both handlers only log, so no result is stored or returned.
 */
package unnamed;

import android.os.Build;

import com.samsung.android.samsungpay.gear.moduleinterface.IFSendCommands;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.adapter.Pson2PoConverter;

public class GearPaymentSupportCallback extends IFSendCommands.Callback {
    public GearPaymentSupportCallback() {
        super("GearEnablerDispatcher");
    }

    @Override // com.samsung.android.samsungpay.gear.moduleinterface.IFSendCommands.Callback
    public void onError(String str, Object obj) {
        // Every error is logged as a timeout, whatever its arguments.
        WpLogger.logInfo("GearEnablerDispatcher", "[ACCESSORY_SERVICE] onTimeout");
    }

    @Override // com.samsung.android.samsungpay.gear.moduleinterface.IFSendCommands.Callback
    public void onSuccess(Object data) {
        SafeJsonObject safeJsonObject = (SafeJsonObject) data;
        // Replies without an error key are ignored; GEARENABLER_FAILED logs the supportCode from
        // the reply's data, and any other error logs its converted code.
        if (safeJsonObject.has(MessageKeys.ERROR)) {
            ErrorCode2 errCode = Pson2PoConverter.toErrorCode(safeJsonObject.getString(MessageKeys.ERROR));
            if (errCode == ErrorCode2.GEARENABLER_FAILED) {
                WpLogger.logInfo("GearEnablerDispatcher", "[ACCESSORY_SERVICE] supportCode : " + safeJsonObject.getJsonObject(MessageKeys.MSG_DATA).getString("supportCode"));
                return;
            }
            WpLogger.logDebug("GearEnablerDispatcher", "[ACCESSORY_SERVICE] error code : " + errCode);
        }
    }

    public void requestGearPaymentSupport() {
        SafeJsonObject data = new SafeJsonObject();
        data.putString("os_version", String.valueOf(Build.VERSION.RELEASE));
        data.putString("manufacturer", Build.MANUFACTURER);
        SafeJsonObject request = new SafeJsonObject();
        request.putString(MessageKeys.MSG_TYPE, "CHECK_GEAR_PAYMENT_SUPPORTED");
        request.putObject(MessageKeys.MSG_DATA, data);
        request.putString(MessageKeys.MSG_ACTION, MessageKeys.REQ);
        // The OS data is nested under MSG_DATA and MSG_ACTION marks the message as a request.
        IFSendCommands.getInstance().send(request, 10000, this);
    }
}
