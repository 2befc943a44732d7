/*
 * Sends one ACC_SET_REMOTE_PAYMENT message whose only payload field is the stay-connected
 * high-priority flag. The message is built before the requester exists, so createMessage hands
 * back that same object each time. The callback goes straight to openConnection.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.moduleinterface.accessorydeviceinterface.AccessoryPOCallback;
import com.samsung.android.samsungpay.gear.moduleinterface.accessorydeviceinterface.AccessoryPOUtil;

public class AccessorySetRemotePaymentSender {
    public static void sendRemotePaymentSetting(final boolean enableStayConnectedHipri, final AccessoryPOCallback accessoryPOCallback) {
        WpLogger.logInfo("AccessorySetRemotePayment", "AccessorySetRemotePayment :  enableStayConnectedHipri : " + enableStayConnectedHipri + " adCallback: " + accessoryPOCallback);
        final SafeJsonObject data = new SafeJsonObject();
        data.putBoolean("enable_stay_connected_hipri", enableStayConnectedHipri);
        final SafeJsonObject setRemotePaymentMessage = AccessoryPOUtil.buildMessage("ACC_SET_REMOTE_PAYMENT", data);
        new AccessoryRequester("AccessorySetRemotePayment") {
            @Override
            public SafeJsonObject createMessage() {
                return setRemotePaymentMessage;
            }
        }.openConnection(accessoryPOCallback);
    }

}
