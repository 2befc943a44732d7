/*
 * Pushes the whole card list for one card type to the wearable. The constructor takes the type and
 * the prepared JSONArray from a CardListToWatch, and toJSONObject places them under cardType and
 * cardList.
 */
package com.samsung.android.samsungpay.gear.china.model.wearable;

import com.samsung.android.samsungpay.gear.china.model.livedata.CardListToWatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sent to wearable to update the card list of a card type.
 */
public class UpdateCardListWearableObject extends WearableObject {

    private final String mCardType;
    private final JSONArray mCardList;

    private static final String MSG_DATA_BODY_CARD_TYPE = "cardType";
    private static final String MSG_DATA_BODY_CARD_LIST = "cardList";

    public UpdateCardListWearableObject(
            CardListToWatch cardListToWatch) {
        setMsgType("UPDATE_CARD_LIST");
        this.mCardType = cardListToWatch.getCardType();
        // The JSONArray is held by reference and embedded directly by toJSONObject, so no copy is
        // taken here. The body reflects that array's contents when serialization happens, not when
        // this object was built.
        this.mCardList = cardListToWatch.getCardList();
    }

    @Override
    public JSONObject toJSONObject() {
        final JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put(MSG_DATA_BODY_CARD_TYPE, mCardType);
            jsonObject.put(MSG_DATA_BODY_CARD_LIST, mCardList);
        } catch (final JSONException e) {
            throw new IllegalArgumentException(e.toString());
        }

        return jsonObject;
    }

}
