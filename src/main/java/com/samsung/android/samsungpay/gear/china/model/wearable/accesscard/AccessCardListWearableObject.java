/*
 * Requests the door key list from the wearable. The GET_DOOR_KEY_LIST type is the whole request,
 * so the body is an empty JSON object.
 */
package com.samsung.android.samsungpay.gear.china.model.wearable.accesscard;

import com.samsung.android.samsungpay.gear.china.model.wearable.WearableObject;

import org.json.JSONObject;

public class AccessCardListWearableObject extends WearableObject {

    public AccessCardListWearableObject() {
        setMsgType("GET_DOOR_KEY_LIST");
    }

    @Override
    public JSONObject toJSONObject() {
        final JSONObject jsonObject = new JSONObject();
        return jsonObject;
    }
}
