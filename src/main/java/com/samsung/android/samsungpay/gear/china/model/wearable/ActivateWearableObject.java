/*
 * Builds the message that turns a card, named by its aid, active or inactive on the wearable. The
 * constructor fixes the message type and the two payload values, and toJSONObject writes them into
 * a two-key JSON body.
 */
package com.samsung.android.samsungpay.gear.china.model.wearable;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivateWearableObject extends WearableObject {

    private final String mAid;
    private final boolean mActive;

    private static final String MSG_TYPE_ACITVIATE_CARD = "SET_DEFAULT_CARD";

    private static final String MSG_DATA_BODY_AID = "aid";
    private static final String MSG_DATA_BODY_ACTIVE = "active";

    public ActivateWearableObject(String aid, boolean active) {

        setMsgType(MSG_TYPE_ACITVIATE_CARD);
        mAid = aid;
        mActive = active;
    }

    @Override
    public JSONObject toJSONObject() {
        final JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put(MSG_DATA_BODY_AID, mAid);
            jsonObject.put(MSG_DATA_BODY_ACTIVE, mActive);
        } catch (final JSONException e) {
            // The abstract toJSONObject declares no checked exceptions, so the JSONException is
            // wrapped in an unchecked IllegalArgumentException that keeps the exception's text.
            throw new IllegalArgumentException(e.toString());
        }

        return jsonObject;
    }
}
