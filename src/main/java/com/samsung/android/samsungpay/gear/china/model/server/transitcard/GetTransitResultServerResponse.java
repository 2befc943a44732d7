/*
 * Reads whether an order succeeded from a wrapped server reply. The flag starts false and is
 * replaced by the parsed bizResult only when the result code is exactly "0000", so any other code
 * yields false.
 */
package com.samsung.android.samsungpay.gear.china.model.server.transitcard;

import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;

public class GetTransitResultServerResponse {
    private final String mResultCode;
    private boolean mResult = false;

    public GetTransitResultServerResponse(String respData) {
        try {
            Gson parser = new Gson();
            TransitServerResponse serverResponse = new TransitServerResponse(respData);
            mResultCode = serverResponse.getResultCode();
            if ("0000".equals(mResultCode)) {
                Data data = parser.fromJson(serverResponse.getRespData(), Data.class);
                // A payload without "bizResult" leaves Gson's default, false.
                mResult = data.bizResult;
            }
        } catch (Exception e) {
            // Any failure, such as malformed JSON, is rethrown as IllegalArgumentException.
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    public boolean getResult() {
        return mResult;
    }

    public String getResultCode() {
        return mResultCode;
    }

    public static class Data {

        @SerializedName("bizResult")
        private boolean bizResult;
    }
}
