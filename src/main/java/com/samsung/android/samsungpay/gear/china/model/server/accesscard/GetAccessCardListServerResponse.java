/*
 * Turns the server's card-list reply, a JSON array, into AccessCard objects. Gson first fills the
 * raw Card holders, then parse converts each one. Converting means decoding the name, working out
 * the blank flag, filling in default images and mapping the status text.
 */
package com.samsung.android.samsungpay.gear.china.model.server.accesscard;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.reflect.TypeToken;
import com.samsung.android.samsungpay.gear.china.model.accesscard.AccessCard;
import com.samsung.android.samsungpay.gear.china.model.accesscard.EAccessCardDrawable;
import com.samsung.android.samsungpay.gear.china.model.accesscard.EAccessCardStatus;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;

public class GetAccessCardListServerResponse {

    private final List<AccessCard> mCardList = new ArrayList<>();

    public GetAccessCardListServerResponse(String response) {
        mCardList.clear();

        Gson jsonParser = new Gson();
        // The anonymous TypeToken keeps the generic List<Card> type despite erasure. The reply
        // must be a top-level JSON array.
        List<Card> cards = jsonParser.fromJson(response, new TypeToken<List<Card>>() {
        }.getType());
        for (Card card : cards) {
            mCardList.add(this.parse(card));
        }
    }

    private AccessCard parse(Card card) {
        AccessCard accessCard = new AccessCard();
        accessCard.setUid(card.uid);
        accessCard.setAtqa(card.atqa);
        accessCard.setSak(card.sak);
        accessCard.setAid(card.aid);

        // A null or empty name becomes "". Otherwise it is decoded as Base64 UTF-8, the reverse of
        // what UpdateAccessCardInfoServerRequest does. If the text is not valid Base64,
        // Base64.decode throws IllegalArgumentException and the raw text is kept.
        String cardName = "";
        if (!TextUtils.isEmpty(card.name)) {
            try {
                cardName = new String(Base64.decode(card.name, Base64.NO_WRAP), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException ex) {
                cardName = card.name;
            }
        }
        accessCard.setCardName(cardName);

        // Only a type of 3 marks the card blank. A missing type leaves the card's own default.
        // Non-numeric text throws NumberFormatException out of the constructor.
        if (!TextUtils.isEmpty(card.type)) {
            accessCard.setBlank(3 == Integer.parseInt(card.type));
        }
        // A missing place gives image type -1.
        accessCard.setImageType(TextUtils.isEmpty(card.imageType) ? -1 : Integer.parseInt(card.imageType));
        // Blank cards fall back to "access_card_style_blank", and other cards fall back to the
        // HOME_DRAWABLE_0 name.
        if (accessCard.isBlank()) {
            accessCard.setImageName(TextUtils.isEmpty(card.imageName) ? "access_card_style_blank" : card.imageName);
        } else {
            accessCard.setImageName(TextUtils.isEmpty(card.imageName) ? EAccessCardDrawable.HOME_DRAWABLE_0.getName() : card.imageName);
        }
        // Status text is mapped through EAccessCardStatus to the integer value stored on the card.
        accessCard.setCardStatus(EAccessCardStatus.getEnum(card.status).getValue());
        accessCard.setRegisterDateTime(card.registerDateTime);
        accessCard.setUpdateDateTime(card.updateDateTime);

        return accessCard;
    }

    public List<AccessCard> getCardList() {
        return mCardList;
    }

    public static class Card {
        @SerializedName("uid")
        public String uid;

        @SerializedName("atqa")
        public String atqa;

        @SerializedName("sak")
        public String sak;

        @SerializedName("vcType")
        public String type;

        @SerializedName("name")
        public String name;

        @SerializedName("place")
        public String imageType;

        @SerializedName("imageResName")
        public String imageName;

        @SerializedName("vcStatus")
        public String status;

        @SerializedName("aid")
        public String aid;

        /**
         * The timestamps are primitive longs, so a field missing from the reply stays 0.
         */
        @SerializedName("regDt")
        public long registerDateTime;

        @SerializedName("updateDt")
        public long updateDateTime;
    }
}
