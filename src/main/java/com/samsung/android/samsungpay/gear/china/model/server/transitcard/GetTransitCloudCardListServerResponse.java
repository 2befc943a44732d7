/*
 * Reads the card list reply into TransferCard objects, each carrying a shift-out TransitOrder. The
 * constructor parses the string with org.json, takes the resp_data object and hands its text to
 * Gson for Product; each entry of shift_cards then becomes one TransferCard. A missing or
 * non-object resp_data leaves the list empty. Bad JSON or a null shift_cards list ends as
 * IllegalArgumentException with the original message.
 */
package com.samsung.android.samsungpay.gear.china.model.server.transitcard;

import com.google.gson.reflect.TypeToken;
import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitOrderType;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransferCard;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitOrder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;

public class GetTransitCloudCardListServerResponse {

        private static final String RESP_DATA = "resp_data";

        public static class Product {

            @SerializedName("shift_cards")
            public List<CloudCard> cloudCardList;

            public List<CloudCard> getCloudCardList() {
                return cloudCardList;
            }

            /**
             * cityCode is read from app_code, aid from instance_id and the order number from
             * shift_order_no. balance is a primitive int, so an absent key gives 0.
             */
            public static class CloudCard {

                @SerializedName("app_code")
                public String cityCode;

                @SerializedName("instance_id")
                public String aid;

                @SerializedName("card_no")
                public String cardNumber;

                @SerializedName("balance")
                public int balance;

                @SerializedName("shift_order_no")
                public String oderNo;

                @SerializedName("shift_out_model")
                public String model;
            }
        }

        private final List<TransferCard> mCloudList = new ArrayList<>();
        public GetTransitCloudCardListServerResponse(final String data) {
            mCloudList.clear();
            try {
                final JSONObject response = new JSONObject(data);
                final JSONObject respData = response.optJSONObject(RESP_DATA);
                if (respData != null) {
                    final Gson parser = new Gson();
                    final Type product = new TypeToken<Product>() {
                    }.getType();
                    // Re-serialising the org.json object lets Gson map it through the
                    // SerializedName keys of Product.
                    final Product resultProduct = parser.fromJson(respData.toString(), product);
                    parseCloudCard(resultProduct.getCloudCardList());
                }
            } catch (Exception e) {
                throw new IllegalArgumentException(e.getMessage());
            }
        }

        public List<TransferCard> getCloudCardList() {
            return mCloudList;
        }

        private void parseCloudCard(final List<Product.CloudCard> cloudCardList) {
            for (final Product.CloudCard aCloudCard : cloudCardList) {
                final TransferCard transferCard = new TransferCard();
                transferCard.setAid(aCloudCard.aid);
                transferCard.setCardNumber(aCloudCard.cardNumber);
                transferCard.setBalance(aCloudCard.balance);
                // This card instance always uses a fixed city code
                if ("A0000000035350415930315348540002".equals(transferCard.getAid())) {
                    transferCard.setCityCode("0021");
                } else {
                    transferCard.setCityCode(aCloudCard.cityCode);
                }
                transferCard.setTransferModel(aCloudCard.model);
                // Each card gets its own order, of type ORDER_TYPE_SHIFT_OUT, that carries the
                // shift_order_no value.
                final TransitOrder order = new TransitOrder();
                order.setOrderNo(aCloudCard.oderNo);
                order.setOrderType(ETransitOrderType.ORDER_TYPE_SHIFT_OUT);
                transferCard.setTransitOrder(order);
                mCloudList.add(transferCard);
            }
        }
}
