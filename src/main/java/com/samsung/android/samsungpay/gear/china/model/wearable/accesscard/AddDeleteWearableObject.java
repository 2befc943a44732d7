/*
 * Builds an add or delete request for an access card, and the caller chooses which through the
 * message type. The service id and function call id are echoed into the JSON body next to the
 * card's uid and aid.
 */
package com.samsung.android.samsungpay.gear.china.model.wearable.accesscard;

import com.samsung.android.samsungpay.gear.china.model.accesscard.AccessCard;
import com.samsung.android.samsungpay.gear.china.model.wearable.WearableObject;

import org.json.JSONException;
import org.json.JSONObject;

public class AddDeleteWearableObject extends WearableObject {

    private final AccessCard mCard;
    private final String mServiceId;
    private final String mFunctionCallId;

    public AddDeleteWearableObject(AccessCard card, final String type, final String serviceId, final String functionCallId) {

        // Unlike most messages here, the type is not fixed by this class. Whatever string the
        // caller passes becomes the message type.
        setMsgType(type);
        mCard = card;
        mServiceId = serviceId;
        mFunctionCallId = functionCallId;
    }

    @Override
    public JSONObject toJSONObject() {
        final JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("uid", mCard.getUid());
            jsonObject.put("aid", mCard.getAid());
            jsonObject.put("serviceId", mServiceId);
            jsonObject.put("functionCallId", mFunctionCallId);
        } catch (final JSONException e) {
            throw new IllegalArgumentException(e.toString());
        }

        return jsonObject;
    }
}
