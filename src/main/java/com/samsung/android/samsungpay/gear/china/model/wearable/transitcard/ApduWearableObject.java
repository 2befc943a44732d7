/*
 * Sends APDU scripts for a transit card to the wearable to run. The order type enum is reduced to
 * its int value at construction. The script text is parsed into a nested JSON object each time the
 * body is built.
 */
package com.samsung.android.samsungpay.gear.china.model.wearable.transitcard;

import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitOrderType;
import com.samsung.android.samsungpay.gear.china.model.wearable.WearableObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sent to wearable to execute Apdu commands.
 */
public class ApduWearableObject extends WearableObject {

    private final String mAid;
    private final int mOrderType;
    private final String mScripts;

    private static final String MSG_TYPE_APDU = "APDU_EXECUTOR";

    private static final String MSG_DATA_BODY_AID = "aid";
    private static final String MSG_DATA_BODY_ORDER_TYPE = "orderType";
    private static final String MSG_DATA_BODY_APDU_JSON = "apduJson";

    public ApduWearableObject(
            final String aid,
            final ETransitOrderType orderType,
            final String scripts) {
        setMsgType(MSG_TYPE_APDU);
        mAid = aid;
        mOrderType = orderType.getValue();
        mScripts = scripts;
    }

    @Override
    public JSONObject toJSONObject() {
        final JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put(MSG_DATA_BODY_AID, mAid);
            jsonObject.put(MSG_DATA_BODY_ORDER_TYPE, mOrderType);
            // mScripts must hold JSON object text. It is parsed again on every toJSONObject call,
            // and malformed text surfaces as IllegalArgumentException instead of being sent as a
            // plain string.
            jsonObject.put(MSG_DATA_BODY_APDU_JSON, new JSONObject(mScripts));
        } catch (final JSONException e) {
            throw new IllegalArgumentException(e.toString());
        }

        return jsonObject;
    }
}
