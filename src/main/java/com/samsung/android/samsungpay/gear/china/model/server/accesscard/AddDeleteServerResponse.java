/*
 * Parses the server's reply with Gson into the nested Response holder and keeps its aid and
 * func_call_id values.
 */
package com.samsung.android.samsungpay.gear.china.model.server.accesscard;

import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;

public class AddDeleteServerResponse {

    private String mAid;
    private String mFunctionCallId;

    public AddDeleteServerResponse(String response) {
        // Any failure is rethrown as IllegalArgumentException with only the original message. This
        // covers malformed JSON and a reply that parses to null and then fails at field access.
        try {
            Gson jsonParser = new Gson();
            Response vc = jsonParser.fromJson(response, Response.class);
            this.mAid = vc.aid;
            this.mFunctionCallId = vc.functionCallId;
        } catch (Exception e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    public String getAid() {
        return mAid;
    }

    public String getFunctionCallId() {
        return mFunctionCallId;
    }

    public static class Response {
        @SerializedName("aid")
        public String aid;

        @SerializedName("func_call_id")
        public String functionCallId;
    }
}
