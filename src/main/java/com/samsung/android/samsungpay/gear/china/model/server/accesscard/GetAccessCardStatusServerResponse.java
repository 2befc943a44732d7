/*
 * Reads a card status from a reply shaped as an object "vc" that holds "vcStatus". The status text
 * is mapped through EAccessCardStatus to its integer value.
 */
package com.samsung.android.samsungpay.gear.china.model.server.accesscard;

import com.samsung.android.samsungpay.gear.china.model.accesscard.EAccessCardStatus;

import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;

public class GetAccessCardStatusServerResponse {

    private final int mCardStatus;

    /**
     * Parsing exceptions are not wrapped here. A missing "vc" object fails on access to
     * card.status.
     */
    public GetAccessCardStatusServerResponse(String response) {
        Gson jsonParser = new Gson();
        Data data = jsonParser.fromJson(response, Data.class);
        mCardStatus = EAccessCardStatus.getEnum(data.card.status).getValue();
    }

    public int getCardStatus() {
        return mCardStatus;
    }

    public static class Data {
        @SerializedName("vc")
        public Card card;
    }

    public static class Card {
        @SerializedName("vcStatus")
        public String status;
    }
}
