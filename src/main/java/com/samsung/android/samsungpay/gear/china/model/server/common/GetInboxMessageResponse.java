/*
 * Reads the hasMore flag from an inbox response with Gson.
 */
package com.samsung.android.samsungpay.gear.china.model.server.common;

import com.google.gson.Gson;

public class GetInboxMessageResponse {

    private Response mResp;

    public GetInboxMessageResponse(String response) {

        try {
            Gson jsonParser = new Gson();
            mResp = jsonParser.fromJson(response, Response.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Valid only after a successful parse, since mResp stays null otherwise; the Boolean is null
     * when the field is absent.
     */
    public Boolean hasMore() {
        return mResp.hasMore;
    }

    public static class Response {
        public Boolean hasMore;
    }
}
