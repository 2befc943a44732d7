/*
 * Reads the result code and the verifyResult flag from a transit server response whose respData
 * holds the verification data.
 */
package com.samsung.android.samsungpay.gear.china.model.server.transitcard;

import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;

public class AppSignCheckServerResponse {

    private String mResultCode;
    private boolean mResult;

    public AppSignCheckServerResponse(String response) {
        try {
            Gson jsonParser = new Gson();
            TransitServerResponse transitServerResponse = new TransitServerResponse(response);
            mResultCode = transitServerResponse.getResultCode();
            Data data = jsonParser.fromJson(transitServerResponse.getRespData(), Data.class);
            // Any failure, including missing respData, is caught below and leaves mResult false,
            // so false can also mean the response could not be read.
            mResult = data.verifyResult;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getResultCode() {
        return mResultCode;
    }

    public boolean getVerifyResult() {
        return mResult;
    }

    public static class Data {
        @SerializedName("verifyResult")
        public boolean verifyResult;
    }
}
