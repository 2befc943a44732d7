/*
 * Turns a failed Volley request into a ResultInfo for the callback. The error body is parsed as
 * JSON into SamsungAccountResponseJs, and its error_code and error_description become the result
 * code and message.
 */
package com.samsung.android.samsungpay.gear.common.samsungaccount;

import com.android.volley.VolleyError;
import com.google.gson.JsonParseException;
import com.samsung.android.samsungpay.gear.common.serverinterface.data.ResultInfo;

import unnamed.ApiException;
import unnamed.JsonConverter;
import unnamed.ResponseCallback2;
import unnamed.ResponseHandler2;
import unnamed.WpLogger;

public class SamsungAccountVolleyListener extends ResponseHandler2 {
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // handleError gets the first chance at the error. When it returns true it has dealt with
        // the error, and this listener sends nothing.
        if (!SamsungAccountListenerUtils.handleError(this.requestCode, this.callback, this.extra, volleyError)) {
            ResultInfo resultInfo = new ResultInfo();
            SamsungAccountResponseJs samsungAccountResponseJs = null;
            String responseBody = getResponseBody(volleyError.networkResponse);
            try {
                samsungAccountResponseJs = new JsonConverter().fromJson(responseBody, SamsungAccountResponseJs.class);
            } catch (ApiException | JsonParseException e) {
                e.printStackTrace();
            }
            // If parsing failed or produced nothing, the Volley error's cause, when present, is
            // attached instead. Either way the callback is called exactly once.
            if (samsungAccountResponseJs != null) {
                resultInfo.setResultCode(samsungAccountResponseJs.error_code);
                resultInfo.setResultMessage(samsungAccountResponseJs.error_description);
                WpLogger.logInfo("SamsungAccountVolleyListener", "error : " + samsungAccountResponseJs.error_code + ", " + samsungAccountResponseJs.error_description);
            } else if (volleyError.getCause() != null) {
                resultInfo.setErrorCause(volleyError.getCause());
            }
            this.callback.onResponse(this.requestCode, resultInfo, this.extra);
        }
    }

    public SamsungAccountVolleyListener(int i, ResponseCallback2 responseCallback2, Object obj) {
        super(i, responseCallback2, obj);
    }
}
