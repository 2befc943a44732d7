/*
 * Parses the common transit reply envelope: a JSON object with a resultCode and an optional
 * respData object. The respData object is kept as a re-serialized string for callers to parse
 * further.
 */
package com.samsung.android.samsungpay.gear.china.model.server.transitcard;

import org.json.JSONException;
import org.json.JSONObject;

public class TransitServerResponse {
    private static final String RESULT_CODE = "resultCode";
    private static final String RESPOSE_DATA = "respData";

    private final String mResultCode;

    /**
     * Stays null when respData is missing or is not an object, so getRespData may return null.
     */
    private String mRespData;

    public TransitServerResponse(String respString) {
        try {
            JSONObject respJson = new JSONObject(respString);
            // optString gives an empty string, not null, when resultCode is missing, and turns a
            // numeric code such as 0 into "0".
            mResultCode = respJson.optString(RESULT_CODE);
            // respData is kept only when it is a JSON object
            JSONObject tempObj = respJson.optJSONObject(RESPOSE_DATA);
            if (tempObj != null) {
                mRespData = tempObj.toString();
            }
        } catch (JSONException e) {
            // Input that isn't a JSON object fails in the JSONObject constructor and is rethrown
            // unchecked.
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    public String getRespData() {
        return mRespData;
    }

    public String getResultCode() {
        return mResultCode;
    }
}
