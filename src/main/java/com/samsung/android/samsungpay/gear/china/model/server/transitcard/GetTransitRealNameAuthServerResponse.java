/*
 * Reads the real-name authentication URL out of a wrapped server reply and keeps the result code
 * alongside it.
 */
package com.samsung.android.samsungpay.gear.china.model.server.transitcard;

import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;

public class GetTransitRealNameAuthServerResponse {
    private final String mResultCode;
    private String mUrl;

    public GetTransitRealNameAuthServerResponse(String respData) {
        Gson parser = new Gson();

        TransitServerResponse serverResponse = new TransitServerResponse(respData);
        mResultCode = serverResponse.getResultCode();
        // Only a "TRANSCARD_CMN_0000" reply is parsed, so for any other code getUrl returns null.
        // Gson errors are not caught here and reach the caller.
        if ("TRANSCARD_CMN_0000".equals(mResultCode)) {
            Data data = parser.fromJson(serverResponse.getRespData(), Data.class);
            mUrl = data.url;
        }
    }

    public String getResultCode() {
        return mResultCode;
    }

    public String getUrl() {
        return mUrl;
    }

    public static class Data {

        @SerializedName("realNameAuthUrl")
        public String url;
    }
}
