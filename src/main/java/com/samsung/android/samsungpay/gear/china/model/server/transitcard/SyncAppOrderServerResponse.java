/*
 * Parses the reply to an order synchronization and keeps only its result code, leaving the JSON
 * parsing to TransitServerResponse.
 */
package com.samsung.android.samsungpay.gear.china.model.server.transitcard;

import unnamed.JsonConverter;

public class SyncAppOrderServerResponse {
    private String mResultCode;

    public SyncAppOrderServerResponse(String respString) {
        try {
            new JsonConverter();
            TransitServerResponse response = new TransitServerResponse(respString);
            mResultCode = response.getResultCode();
        } catch (Exception e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    public String getResultCode() {
        return mResultCode;
    }

}
