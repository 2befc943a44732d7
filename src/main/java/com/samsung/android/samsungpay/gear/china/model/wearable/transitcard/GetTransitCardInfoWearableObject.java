/*
 * Queries the wearable for information about one transit card. The card is named by its aid and
 * the wanted item by an int tag, and both go into the body unchanged.
 */
package com.samsung.android.samsungpay.gear.china.model.wearable.transitcard;

import com.samsung.android.samsungpay.gear.china.model.wearable.WearableObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * To get transit card info from wearable device.
 */
public class GetTransitCardInfoWearableObject extends WearableObject {

    private final String mAid;
    private final int mTag;

    private static final String MSG_TYPE_GET_TRANSIT_CARD_INFO = "GET_CARD_INFO";

    private static final String MSG_DATA_BODY_AID = "aid";
    private static final String MSG_DATA_BODY_TAG = "tag";

    public GetTransitCardInfoWearableObject(final String aid, final int tag) {

        setMsgType(MSG_TYPE_GET_TRANSIT_CARD_INFO);
        mAid = aid;
        mTag = tag;
    }

    @Override
    public JSONObject toJSONObject() {
        final JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put(MSG_DATA_BODY_AID, mAid);
            // The tag is not validated here. Any int, including zero or a negative value, is
            // forwarded as a JSON number.
            jsonObject.put(MSG_DATA_BODY_TAG, mTag);
        } catch (final JSONException e) {
            throw new IllegalArgumentException(e.toString());
        }

        return jsonObject;
    }
}
