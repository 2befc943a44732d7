package unnamed;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.samsung.android.samsungpay.gear.common.serverinterface.data.ResultInfo;
import com.samsung.android.samsungpay.gear.common.volleyhelper.ResponseJs;

/**
 * The plain server answer handler: an answer goes to the callback as result code "0" with the
 * body text as result object; an error carries the HTTP status, the error body as result object,
 * and the server's result code from that body (or the HTTP status when it has none).
 */
public class ResponseHandler2 extends ResponseListener {
    public final int requestId;
    public final Object tag;

    public ResponseHandler2(int requestId, ResponseCallback2 callback, Object tag) {
        super(requestId, callback, tag);
        this.requestId = requestId;
        this.tag = tag;
    }

    @Override
    public void onResponse(Object response) {
        ResultInfo resultInfo = new ResultInfo();
        resultInfo.setResultCode("0");
        resultInfo.setResultObject(response);
        callback.onResponse(requestId, resultInfo, tag);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        ResultInfo resultInfo = new ResultInfo();
        int statusCode = volleyError.networkResponse != null ? volleyError.networkResponse.statusCode : 0;
        String body = getResponseBody(volleyError.networkResponse);
        String resultCode = null;
        if (body != null && !body.isEmpty()) {
            try {
                ResponseJs responseJs = new Gson().fromJson(body, ResponseJs.class);
                if (responseJs != null) {
                    resultCode = responseJs.resultCode;
                }
            } catch (JsonSyntaxException e) {
                WpLogger.logDebug("ResponseHandler2", "error body is not json");
            }
        }
        resultInfo.setStatusCode(statusCode);
        resultInfo.setResultCode(resultCode != null ? resultCode : String.valueOf(statusCode));
        resultInfo.setResultMessage(volleyError.getMessage());
        resultInfo.setResultObject(body);
        resultInfo.setErrorCause(volleyError);
        callback.onResponse(requestId, resultInfo, tag);
    }
}
