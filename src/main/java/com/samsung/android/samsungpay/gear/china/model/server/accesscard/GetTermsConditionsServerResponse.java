/*
 * Extracts the terms-and-conditions URL from the "tncurl" field of the server's JSON reply.
 */
package com.samsung.android.samsungpay.gear.china.model.server.accesscard;

import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;

public class GetTermsConditionsServerResponse {

    private final String mUrl;

    /**
     * A missing "tncurl" field leaves the URL null; no check is made here.
     */
    public GetTermsConditionsServerResponse(String response) {
        Gson jsonParser = new Gson();
        Data data = jsonParser.fromJson(response, Data.class);
        this.mUrl = data.url;
    }

    public String getUrl() {
        return mUrl;
    }

    public static class Data {
        @SerializedName("tncurl")
        public String url;
    }
}
