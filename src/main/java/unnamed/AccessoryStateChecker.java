/*
 * Asks for an accessory's state by its dmid hash. The hash goes into a JSON request, which is
 * wrapped as an ACC_CHECK_STATE message, and an anonymous requester hands that message over when
 * opening the connection with the given callback.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.moduleinterface.accessorydeviceinterface.AccessoryPOCallback;
import com.samsung.android.samsungpay.gear.moduleinterface.accessorydeviceinterface.AccessoryPOUtil;

public class AccessoryStateChecker {
  public static void checkState(String dmidHash, AccessoryPOCallback callback) {
    SafeJsonObject request = new SafeJsonObject();
    request.putString("dmid_hash", dmidHash);

    SafeJsonObject message = AccessoryPOUtil.buildMessage("ACC_CHECK_STATE", request);
    // The message is built before the requester exists, so createMessage returns the same captured
    // object on every call.
    AccessoryRequester requester = new AccessoryRequester("AccessoryCheckState") {
      @Override
      public SafeJsonObject createMessage() {
        return message;
      }
    };

    requester.openConnection(callback);
  }
}
