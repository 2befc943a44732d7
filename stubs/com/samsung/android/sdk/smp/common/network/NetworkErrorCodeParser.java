// Stand-in for the marketing push SDK's NetworkErrorCodeParser (outside code that no registry serves; the SDK's other parts are in src/main/java).
package com.samsung.android.sdk.smp.common.network;

import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.sdk.smp.SmpResult;

import org.json.JSONObject;

/**
 * Turns a failed push server answer into a failed SmpResult ("error_code", "error_message").
 * The server's own error code and message are taken from a JSON answer ("code", "message");
 * without one, no answer gives SMP_0101 (network) and any other status SMP_<status>.
 */
public class NetworkErrorCodeParser {

    public static SmpResult parseErrorToSmpResult(int responseCode, String responseMsg) {
        String errorCode = null;
        String errorMessage = null;
        if (!TextUtils.isEmpty(responseMsg)) {
            try {
                JSONObject json = new JSONObject(responseMsg);
                errorCode = json.optString("code", null);
                errorMessage = json.optString("message", null);
            } catch (Exception e) {
                errorMessage = responseMsg;
            }
        }
        if (TextUtils.isEmpty(errorCode)) {
            errorCode = responseCode == NetworkManager.NO_RESPONSE ? "SMP_0101" : "SMP_" + responseCode;
        }
        if (TextUtils.isEmpty(errorMessage)) {
            errorMessage = responseCode == NetworkManager.NO_RESPONSE ? "Network error" : "Server error";
        }
        Bundle bundle = new Bundle();
        bundle.putString("error_code", errorCode);
        bundle.putString("error_message", errorMessage);
        return new SmpResult(false, bundle);
    }
}
