/*
 * Reports a changed access card to the wearable under UPDATE_DOOR_KEY_INFO. When toJSONObject
 * runs, it copies five fields of the held AccessCard into the JSON body.
 */
package com.samsung.android.samsungpay.gear.china.model.wearable.accesscard;

import com.samsung.android.samsungpay.gear.china.model.accesscard.AccessCard;
import com.samsung.android.samsungpay.gear.china.model.wearable.WearableObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for sending JSON message to wearable device for access card modification(state update).
 */
public class AccessCardInfoWearableObject extends WearableObject {

    private final AccessCard mCard;

    public AccessCardInfoWearableObject(final AccessCard card) {
        setMsgType("UPDATE_DOOR_KEY_INFO");
        mCard = card;
    }

    @Override
    public JSONObject toJSONObject() {
        final JSONObject jsonObject = new JSONObject();

        try {
            // Fields are read from the card when toJSONObject is called, not when the object is
            // built, so the body shows the card's state at that later moment. A null card fails
            // here with a NullPointerException rather than in the constructor.
            jsonObject.put("aid", mCard.getAid());
            jsonObject.put("cardName", mCard.getCardName());
            jsonObject.put("art", mCard.getImageName());
            jsonObject.put("cardState", mCard.getCardStatus());
            jsonObject.put("isBlank", mCard.isBlank());
        } catch (final JSONException e) {
            throw new IllegalArgumentException(e.toString());
        }

        return jsonObject;
    }
}
