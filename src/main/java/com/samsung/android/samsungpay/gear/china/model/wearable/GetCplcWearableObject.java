/*
 * Requests the wearable's CPLC. The message type alone identifies the request, so toJSONObject
 * returns an empty JSON body.
 */
package com.samsung.android.samsungpay.gear.china.model.wearable;

import org.json.JSONObject;

/**
 * Sent to wearable to get CPLC.
 */
public class GetCplcWearableObject extends WearableObject {

    private static final String MSG_TYPE_GET_CPLC = "GET_CPLC";

    public GetCplcWearableObject() {
        setMsgType(MSG_TYPE_GET_CPLC);
    }

    @Override
    public JSONObject toJSONObject() {
        final JSONObject jsonObject = new JSONObject();
        return jsonObject;
    }
}
