/*
 * Packs the accessory PUK request fields into one JSON object, wraps it as an ACC_REQUEST_PUK
 * request, and sends it over a one-off accessory connection whose result goes to the supplied
 * callback. The message is fully built before the requester exists, so the requester only hands
 * back that prebuilt object.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.moduleinterface.accessorydeviceinterface.AccessoryPOCallback;
import com.samsung.android.samsungpay.gear.moduleinterface.accessorydeviceinterface.AccessoryPOUtil;

public class AccessoryPukRequester {

    public static void requestAccessoryPuk(String mid, String android_id, String acc_token, String did, String dmid, String cc2, String company_id, String public_key, String nfilter_key, String url, String company_name, boolean resetOnFail, String dt, boolean addGear, String max_retry, AccessoryPOCallback callback) {
        SafeJsonObject jsonObjectData = new SafeJsonObject();
        jsonObjectData.putString("mid", mid);
        jsonObjectData.putString("android_id", android_id);
        jsonObjectData.putString("acc_token", acc_token);
        jsonObjectData.putString("did", did);
        jsonObjectData.putString("dmid", dmid);
        jsonObjectData.putString("cc2", cc2);
        jsonObjectData.putString("url", url);
        jsonObjectData.putString("company_id", company_id);
        jsonObjectData.putString("public_key", public_key);
        jsonObjectData.putString("nfilter_key", nfilter_key);
        jsonObjectData.putString("company_name", company_name);
        jsonObjectData.putBoolean("reset_on_fail", resetOnFail);
        jsonObjectData.putString("dt", dt);
        jsonObjectData.putBoolean("add_gear", addGear);
        // max_retry arrives as text but is sent as a number; a null or non-numeric value makes
        // Integer.parseInt throw here, before any connection is opened.
        jsonObjectData.putValue("max_retry", Integer.parseInt(max_retry));
        SafeJsonObject message = AccessoryPOUtil.buildRequest("ACC_REQUEST_PUK", jsonObjectData);
        // The anonymous subclass returns the same captured message each time createMessage is
        // called.
        AccessoryRequester pukRequester = new AccessoryRequester("AccessoryPUKInfo") {
            @Override
            public SafeJsonObject createMessage() {
                return message;
            }
        };

        pukRequester.openConnection(callback);
    }

}
