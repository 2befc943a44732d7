/*
 * Sends the watch-side "ACC_TRANSACTION_COMPLETE" request for a card: the card id and push option
 * type go into a SafeJsonObject, AccessoryPOUtil wraps it into a request message, and a one-off
 * AccessoryRequester returns that prebuilt message from createMessage() when opening a connection
 * that reports to the caller's callback.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.moduleinterface.accessorydeviceinterface.AccessoryPOCallback;
import com.samsung.android.samsungpay.gear.moduleinterface.accessorydeviceinterface.AccessoryPOUtil;

public class AccessoryEndPaymentRequests {

    public static void sendTransactionComplete(
        String cardIdText,
        String pushOptionTypeText,
        AccessoryPOCallback callback
    ) {
        SafeJsonObject json = new SafeJsonObject();
        json.putString("card_id", cardIdText);
        json.putString("push_option_type", pushOptionTypeText);
        SafeJsonObject message = AccessoryPOUtil.buildRequest(
            "ACC_TRANSACTION_COMPLETE",
            json
        );
        // The anonymous requester captures the already-built message, so createMessage() returns
        // the same object however often it is called.
        AccessoryRequester requester = new AccessoryRequester("AccessoryEndPayment") {
            @Override
            public SafeJsonObject createMessage() {
                return message;
            }
        };
        requester.openConnection(callback);
    }

}
