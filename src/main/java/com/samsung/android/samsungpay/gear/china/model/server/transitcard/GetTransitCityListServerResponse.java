/*
 * Parses the city list reply into TransitCardTemplate objects, one per city. The raw string first
 * goes through TransitServerResponse, which supplies the result code and the respData payload.
 * Only when that payload is non-null does Gson map it onto Data, after which parseCityInfo copies
 * each city's fields into the template's card. Failures, including a null cityInfoList, come out
 * as IllegalArgumentException with the original message.
 */
package com.samsung.android.samsungpay.gear.china.model.server.transitcard;

import com.google.gson.reflect.TypeToken;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCard;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;

public class GetTransitCityListServerResponse {

    public static class Data {

        @SerializedName("cityInfoList")
        public List<CityInfo> cityInfoList;

        public List<CityInfo> getCityInfoList() {
            return cityInfoList;
        }

        /**
         * Field names differ from the JSON keys: aid comes from instanceId and cardName from
         * showName.
         */
        public static class CityInfo {
            @SerializedName("instanceId")
            public String aid;

            @SerializedName("cityCode")
            public String cityCode;

            @SerializedName("cityName")
            public String cityName;

            @SerializedName("showName")
            public String cardName;

            @SerializedName("imageUrl")
            public String imageUrl;
        }
    }

    private final List<TransitCardTemplate> mCardList = new ArrayList<>();
    /**
     * Set from the envelope even when respData is null, so callers can read it while the card list
     * stays empty.
     */
    private final String mResultCode;

    public GetTransitCityListServerResponse(final String data) {
        mCardList.clear();
        try {
            final Gson parser = new Gson();
            final Type type = new TypeToken<Data>() {
            }.getType();
            final TransitServerResponse response = new TransitServerResponse(data);
            mResultCode = response.getResultCode();

            if (response.getRespData() != null) {
                final Data respData = parser.fromJson(response.getRespData(), type);
                parseCityInfo(respData.getCityInfoList());
            }
        } catch (Exception e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    public List<TransitCardTemplate> getCardList() {
        return mCardList;
    }

    private void parseCityInfo(final List<Data.CityInfo> cityInfoList) {
        for (Data.CityInfo aCityInfo : cityInfoList) {
            final TransitCardTemplate template = new TransitCardTemplate();
            // Fills the card object that the new template returns from getTransitCard, rather than
            // creating a TransitCard and attaching it as the card list parser does.
            final TransitCard cardInfo = template.getTransitCard();
            cardInfo.setAid(aCityInfo.aid);
            cardInfo.setImageUrl(aCityInfo.imageUrl);
            cardInfo.setCardName(aCityInfo.cardName);
            cardInfo.setCityName(aCityInfo.cityName);
            cardInfo.setCityCode(aCityInfo.cityCode);
            mCardList.add(template);
        }
    }

    public String getResultCode() {
        return mResultCode;
    }
}
