/*
 * Adapts Volley replies for requests whose errors come back as XML. A success is reported with
 * result code "0" and the raw response as the result object. An error is mapped by cutting the
 * code and message elements out of the body text.
 */
package com.samsung.android.samsungpay.gear.common.samsungaccount;

import com.android.volley.VolleyError;
import com.samsung.android.samsungpay.gear.common.serverinterface.data.ResultInfo;

import unnamed.ResponseCallback2;
import unnamed.ResponseListener;
import unnamed.WpLogger;

public class SamsungAccountXmlListener extends ResponseListener {
    public SamsungAccountXmlListener(int i, ResponseCallback2 responseCallback2, Object obj) {
        super(i, responseCallback2, obj);
    }

    @Override
    public void onResponse(Object response) {
        ResultInfo resultInfo = new ResultInfo();
        resultInfo.setResultObject(response);
        // "0" is the code that the request manager's states test for success.
        resultInfo.setResultCode("0");
        this.callback.onResponse(this.requestCode, resultInfo, this.extra);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        if (!SamsungAccountListenerUtils.handleError(this.requestCode, this.callback, this.extra, volleyError)) {
            ResultInfo resultInfo = new ResultInfo();
            String responseBody = getResponseBody(volleyError.networkResponse);
            WpLogger.logInfo("SAXmlListener", "onErrorResponse - " + responseBody);
            try {
                // This is plain text slicing, not XML parsing: 6 and 9 are the lengths of "<code>"
                // and "<message>". For "<e><code>AB12</code></e>" the code is "AB12". A missing
                // tag makes indexOf or lastIndexOf return -1 and substring throw, as a null body
                // does; the catch then attaches the cause instead.
                resultInfo.setResultCode(responseBody.substring(responseBody.indexOf("<code>") + 6, responseBody.lastIndexOf("</code>")));
                resultInfo.setResultMessage(responseBody.substring(responseBody.indexOf("<message>") + 9, responseBody.lastIndexOf("</message>")));
            } catch (Exception ignored) {
                if (volleyError.getCause() != null) {
                    resultInfo.setErrorCause(volleyError.getCause());
                }
            }
            this.callback.onResponse(this.requestCode, resultInfo, this.extra);
        }
    }
}
