/*
 * Turns a price-list reply into a list of TransitPrice items plus a result code. The constructor
 * picks one of two JSON layouts by TSM id. For "303", "301" and "438", the reply is the price
 * object itself with snake_case keys, and the result code is set to "0000". For any other id, the
 * reply is first unwrapped by TransitServerResponse and only parsed when its code is
 * "TRANSCARD_CMN_0000". All parsing happens in the constructor, so the getters only return what it
 * stored.
 */
package com.samsung.android.samsungpay.gear.china.model.server.transitcard;

import com.google.gson.reflect.TypeToken;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitPrice;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;

public class GetTransitPriceServerResponse {
    private final String mResultCode;
    /**
     * Filled only by the constructor and left empty when a common-layout reply has a non-success
     * code. The getter hands out this list itself.
     */
    private final List<TransitPrice> mPriceList = new ArrayList<>();

    public GetTransitPriceServerResponse(String tsmId, String respData) {
        try {
            List<Data.Price> priceList_o;
            List<CommonData.Price> priceList_n;
            Gson parser = new Gson();
            mPriceList.clear();

            // These three ids use the Data layout; any other id, including null, goes to the
            // common layout.
            if ("303".equals(tsmId)
                    || "301".equals(tsmId)
                    || "438".equals(tsmId)) {
                Type collectionType = new TypeToken<Data>(){}.getType();
                // No code is read from a direct-layout reply: "0000" is set before parsing, and a
                // parse failure throws instead of returning.
                mResultCode = "0000";
                Data data = parser.fromJson(respData, collectionType);
                priceList_o = data.getPriceList();
                // A reply without "price_list" leaves the list null, so this loop throws and the
                // catch below rethrows that as IllegalArgumentException.
                for (Data.Price price : priceList_o) {
                    TransitPrice item = new TransitPrice();
                    // Only the four amounts are copied into the item; promotion data is parsed but
                    // not passed on.
                    item.setEnrollPrice(price.enrollPrice);
                    item.setTopUpPrice(price.topUpPrice);
                    item.setTopUpAmount(price.topUpAmount);
                    item.setPaymentAmount(price.paymentAmount);
                    mPriceList.add(item);
                }
            } else {
                Type collectionType = new TypeToken<CommonData>(){}.getType();
                TransitServerResponse serverResponse = new TransitServerResponse(respData);
                mResultCode = serverResponse.getResultCode();
                // On any other code the constructor returns with an empty list, so an empty
                // getPriceList means nothing without checking getResultCode.
                if (!"TRANSCARD_CMN_0000".equals(mResultCode)) {
                    return;
                }
                // The inner payload of the common layout uses camelCase keys.
                CommonData commonData = parser.fromJson(serverResponse.getRespData(), collectionType);
                priceList_n = commonData.getPriceList();
                for (CommonData.Price price : priceList_n) {
                    TransitPrice item = new TransitPrice();
                    item.setEnrollPrice(price.enrollPrice);
                    item.setTopUpPrice(price.topUpPrice);
                    item.setTopUpAmount(price.topUpAmount);
                    item.setPaymentAmount(price.paymentAmount);
                    mPriceList.add(item);
                }
            }
        } catch (Exception e) {
            // Malformed JSON, a missing list or any other exception all surface as
            // IllegalArgumentException carrying only the original message.
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    public List<TransitPrice> getPriceList() {
        return mPriceList;
    }

    public String getResultCode() {
        return mResultCode;
    }

    /**
     * Payload of the common layout, read from the unwrapped data.
     */
    public static class CommonData {

        @SerializedName("priceList")
        public List<Price> priceList;

        @SerializedName("promotionData")
        public Promotion promotionData;

        public List<Price> getPriceList() {
            return priceList;
        }

        public static class Price {

            /**
             * Gson fills these private ints by reflection; a key missing from the JSON leaves the
             * amount at 0.
             */
            @SerializedName("enrollmentPrice")
            private int enrollPrice;

            @SerializedName("topUpPrice")
            private int topUpPrice;

            /**
             * The "topUpResult" key is read into topUpAmount.
             */
            @SerializedName("topUpResult")
            private int topUpAmount;

            @SerializedName("paymentAmount")
            private int paymentAmount;
        }

        public static class Promotion {

            @SerializedName("promotionCode")
            public String code;

            @SerializedName("promotionEvent")
            public String event;

            @SerializedName("promotionDesc")
            public String description;
        }
    }

    /**
     * Payload of the direct layout used for tsm ids "303", "301" and "438", with snake_case keys.
     */
    public static class Data {

        @SerializedName("price_list")
        public List<Price> priceList;

        @SerializedName("promotion_data")
        public Promotion promotionData;

        public List<Price> getPriceList() {
            return priceList;
        }

        public static class Price {

            @SerializedName("enrollment_price")
            private int enrollPrice;

            @SerializedName("topup_price")
            private int topUpPrice;

            /**
             * "topup_result" is read into topUpAmount, matching the common layout's mapping.
             */
            @SerializedName("topup_result")
            private int topUpAmount;

            @SerializedName("payment_amount")
            private int paymentAmount;
        }

        /**
         * Promotion keys in this layout use a prmt prefix instead of promotion.
         */
        public static class Promotion {

            @SerializedName("prmtCode")
            public String code;

            @SerializedName("prmtEvent")
            public String event;

            @SerializedName("prmtDesc")
            public String description;
        }
    }
}
