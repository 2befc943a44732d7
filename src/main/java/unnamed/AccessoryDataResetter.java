/*
 * Sends an ACC_DATA_RESET request carrying the given reason to the connected accessory. The JSON
 * body is built once, before the requester exists. The anonymous AccessoryRequester returns that
 * body from createMessage, and openConnection starts the exchange with the caller's callback.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.common.provider.AccessoryConnectionManager;
import com.samsung.android.samsungpay.gear.moduleinterface.accessorydeviceinterface.AccessoryPOCallback;
import com.samsung.android.samsungpay.gear.moduleinterface.accessorydeviceinterface.AccessoryPOUtil;

public class AccessoryDataResetter {
    public static void resetAccessoryData(int reason,
                                          AccessoryPOCallback poCallback) {
        // When there is no connection, nothing is sent and poCallback is never invoked here; only
        // a verbose log records the connection state and the transport types.
        if (AccessoryConnectionManager.getInstance().isConnected()) {
            final SafeJsonObject dataEncoder = new SafeJsonObject();
            dataEncoder.putValue("reason", reason);

            final SafeJsonObject msgBody = AccessoryPOUtil
                    .buildRequest("ACC_DATA_RESET", dataEncoder);

            final AccessoryRequester accessoryRequester = new AccessoryRequester(
                    "AccessoryResetData") {
                @Override
                public SafeJsonObject createMessage() {
                    return msgBody;
                }
            };

            accessoryRequester.openConnection(poCallback);
        } else {
            WpLogger.logVerbose("AccessoryResetData",
                    "[ACCESSORY_SERVICE] isConnected : "
                            + AccessoryConnectionManager.getInstance().isConnected()
                            + " - Transport Type : "
                            + TransportConfig.getTransportTypes());
        }
    }
}
