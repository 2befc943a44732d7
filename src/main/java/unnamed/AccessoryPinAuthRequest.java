/*
 * Sends a payment PIN authentication request to the accessory. Bundle values are copied under the
 * protocol's JSON key names, add_gear is always false, and the message is wrapped as
 * ACC_REQUEST_PAYMENT_PIN_AUTH. An anonymous AccessoryRequester opens the connection and reports
 * through the given callback.
 */
package unnamed;

import android.os.Bundle;

import com.samsung.android.samsungpay.gear.moduleinterface.accessorydeviceinterface.AccessoryPOCallback;
import com.samsung.android.samsungpay.gear.moduleinterface.accessorydeviceinterface.AccessoryPOUtil;

public class AccessoryPinAuthRequest {
    /**
     * These statics hold values from the most recent request, shared by all callers. Each call
     * overwrites them, even with null when a bundle key is missing.
     */
    public static String companyId = "";
    public static String companyName = "";
    public static int maxRetry = 3;

    public static void requestPaymentPinAuth(Bundle bundle, String reason, AccessoryPOCallback accessoryPOCallback) {
        SafeJsonObject safeJsonObject = new SafeJsonObject();
        safeJsonObject.putString("mid", bundle.getString("mid"));
        safeJsonObject.putString("android_id", bundle.getString("androidId"));
        safeJsonObject.putString("acc_token", bundle.getString("accToken"));
        safeJsonObject.putString("did", bundle.getString("did"));
        safeJsonObject.putString("dmid", bundle.getString("dmid"));
        safeJsonObject.putString("cc2", bundle.getString("cc2"));
        safeJsonObject.putString("url", bundle.getString("baseUrl"));
        safeJsonObject.putString("company_id", bundle.getString("company_id"));
        companyId = bundle.getString("company_id");
        safeJsonObject.putString("public_key", bundle.getString("companyPublicKey"));
        safeJsonObject.putString("nfilter_key", bundle.getString("nFilterPublicKey"));
        safeJsonObject.putString("company_name", bundle.getString("companyName"));
        companyName = bundle.getString("companyName");
        safeJsonObject.putString("dt", bundle.getString("deviceType"));
        safeJsonObject.putBoolean("add_gear", false);
        safeJsonObject.putString("reason", reason);
        // A bundle without maxRetry yields 3, the same as the field's starting value.
        int maxRetryCount = bundle.getInt("maxRetry", 3);
        maxRetry = maxRetryCount;
        safeJsonObject.putValue("max_retry", maxRetryCount);
        // The message is built once, before the connection opens. createMessage only returns this
        // prebuilt object.
        SafeJsonObject request = AccessoryPOUtil.buildMessage("ACC_REQUEST_PAYMENT_PIN_AUTH", safeJsonObject);
        new AccessoryRequester("AccessoryRequestPaymentPINAuth") {
            @Override
            public SafeJsonObject createMessage() {
                return request;
            }
        }.openConnection(accessoryPOCallback);
    }
}
