/*
 * Asks the wearable which card is its default. The request needs no parameters, so the message
 * type carries all of it and toJSONObject returns a new empty JSON object on each call.
 */
package com.samsung.android.samsungpay.gear.china.model.wearable;

import org.json.JSONObject;

/**
 * Sent to wearable to get default card.
 */
public class GetDefaultCardWearableObject extends WearableObject {

    private static final String MSG_TYPE_GET_DEFAULT_CARD = "GET_DEFAULT_CARD";

    public GetDefaultCardWearableObject() {
        setMsgType(MSG_TYPE_GET_DEFAULT_CARD);
    }

    @Override
    public JSONObject toJSONObject() {
        final JSONObject jsonObject = new JSONObject();
        return jsonObject;
    }
}
