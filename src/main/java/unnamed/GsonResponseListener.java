/*
 * Handles a network response: it parses the JSON string into responseClass, wraps the result in a
 * ResultInfo with result code "0", and passes that on to the callback with the request id and tag.
 */
package unnamed;

import com.google.gson.JsonParseException;
import com.samsung.android.samsungpay.gear.common.serverinterface.data.ResultInfo;

public class GsonResponseListener<T> extends ResponseHandler2 {

    public final Class<T> responseClass;

    public GsonResponseListener(int requestId, Class<T> clazz, ResponseCallback2 callback, Object object) {
        super(requestId, callback, object);
        this.responseClass = clazz;
    }

    /**
     * Returns null after logging when conversion throws ApiException or JsonParseException; any
     * other exception propagates to the caller.
     */
    public <T> T parseResponse(Class<T> serializedClass, String response) {
        T data = null;
        try {
            data = new JsonConverter().fromJson(response, serializedClass);
        } catch (ApiException | JsonParseException e) {
            e.printStackTrace();
            WpLogger.logErrorWithThrowable("CIFGsonVolleyListener", e);
        }
        return data;
    }

    @Override
    public void onResponse(Object object) {
        ResultInfo resultInfo = new ResultInfo();
        // With no responseClass the body is never parsed and no result object is set. Code "0" is
        // still set even when parsing returned null.
        if (this.responseClass != null) {
            Object parseResponse = parseResponse(this.responseClass, (String) object);
            if (parseResponse != null) {
                WpLogger.logAsVerbose("CIFGsonVolleyListener", parseResponse.toString());
            }
            resultInfo.setResultObject(parseResponse);
        }
        resultInfo.setResultCode("0");

        callback.onResponse(requestId, resultInfo, tag);

    }
}
