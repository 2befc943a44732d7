/*
 * Asks the wearable to run an RTSM session step for a transit card, identified by request id and
 * aid. The message also carries an order type, an action type and an int amsd type, and
 * toJSONObject turns these into a five-key body.
 */
package com.samsung.android.samsungpay.gear.china.model.wearable.transitcard;

import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitOrderType;
import com.samsung.android.samsungpay.gear.china.model.wearable.WearableObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sent to wearable to execute Rtsm session commands.
 */
public class RtsmWearableObject  extends WearableObject {
    private final String mReqId;
    private final String mAid;
    /**
     * Kept as the enum rather than its int, unlike ApduWearableObject. getValue is called only
     * during serialization, so a null order type fails in toJSONObject with a
     * NullPointerException, not at construction.
     */
    private final ETransitOrderType mOrderType;
    private final String mActionType;
    private final int mAmsdType;

    private static final String TAG = "RtsmWearableObject";

    private static final String MSG_TYPE_RTSM = "RTSM_EXECUTOR";

    private static final String MSG_DATA_BODY_REQ_ID = "reqId";
    private static final String MSG_DATA_BODY_AID = "aid";
    private static final String MSG_DATA_BODY_ORDER_TYPE = "orderType";
    private static final String MSG_DATA_BODY_AMSD_TYPE = "amsdType";
    private static final String MSG_DATA_BODY_ACTION_TYPE = "actionType";

    // AmsdType
    private static final String AMSD_TYPE_SS = "SAMSUNG";
    private static final String AMSD_TYPE_SNB = "SNB";
    private static final String AMSD_TYPE_JJJ = "JJJ";

    public RtsmWearableObject(
            final String reqId,
            final String aid,
            final ETransitOrderType orderType,
            final String actionType,
            final int amsdType){
        setMsgType(MSG_TYPE_RTSM);
        mReqId = reqId;
        mAid = aid;
        mOrderType = orderType;
        mActionType = actionType;
        mAmsdType = amsdType;
    }

    @Override
    public JSONObject toJSONObject() {
        final JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put(MSG_DATA_BODY_REQ_ID, mReqId);
            jsonObject.put(MSG_DATA_BODY_AID, mAid);
            // The enum's int value is what the wearable receives, read fresh each time the body is
            // built.
            jsonObject.put(MSG_DATA_BODY_ORDER_TYPE, mOrderType.getValue());
            jsonObject.put(MSG_DATA_BODY_ACTION_TYPE, mActionType);
            // amsdType is taken from the int field and emitted as a JSON number.
            jsonObject.put(MSG_DATA_BODY_AMSD_TYPE, mAmsdType);
        } catch (final JSONException e) {
            // Wrapped because the abstract toJSONObject allows no checked exceptions. Callers see
            // an IllegalArgumentException carrying the JSONException text.
            throw new IllegalArgumentException(e.toString());
        }

        return jsonObject;
    }
}
