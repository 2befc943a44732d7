/*
 * Notifies the wearable that a transit card changed under UPDATE_TRANSIT_CARD_INFO. It sends the
 * card's aid, name, image URL as art, and status, all read from the held card when toJSONObject
 * runs.
 */
package com.samsung.android.samsungpay.gear.china.model.wearable.transitcard;

import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCard;
import com.samsung.android.samsungpay.gear.china.model.wearable.WearableObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sent to wearable to notify transit card modification(state update).
 */
public class UpdateTransitCardInfoWearableObject extends WearableObject {

    private final TransitCard mCard;

    public UpdateTransitCardInfoWearableObject(TransitCard card) {
        setMsgType("UPDATE_TRANSIT_CARD_INFO");
        mCard = card;
    }

    @Override
    public JSONObject toJSONObject() {

        final JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("aid", mCard.getAid());
            jsonObject.put("cardName", mCard.getCardName());
            // Here the art key carries the image URL, whereas the access card message fills art
            // with an image name. The wearable receives whichever string the card's getter
            // returns.
            jsonObject.put("art", mCard.getImageUrl());
            jsonObject.put("cardState", mCard.getCardStatus());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.toString());
        }

        return jsonObject;
    }
}
