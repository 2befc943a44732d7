/*
 * Builds the transit order request (method code 1) from a card template, payment type, optional
 * price, phone and promotion flag. The constructor first derives a card number and an optional
 * transfer balance from the card's order type, then the TSM id picks one of three endpoints and
 * the key style: 303 and 301 use snake_case, 438 and all others camelCase. toRequestString copies
 * every stored key into JSON, so the body holds only the style the constructor chose.
 */
package com.samsung.android.samsungpay.gear.china.model.server.transitcard;

import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitOrderType;
import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitPaymentType;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCard;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitOrder;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitPrice;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyTransitOrderServerRequest extends TransitServerRequest {

    /**
     * Longest card number sent for a shift-out order; longer numbers are cut to their first 19
     * characters.
     */
    private static final int CARD_NUM_MAX_LENGTH = 19;

    /**
     * Value always sent as source on the common transcardcmn endpoint.
     */
    private static final int SOURCE_DEFAULT = 1;

    public ApplyTransitOrderServerRequest(TransitCardTemplate cardTemplate, ETransitPaymentType paymentType,
                                          TransitPrice price, String phone, boolean usePrmt, int env) {
        String tsmId = cardTemplate.getTsmId();

        TransitCard transitCard = cardTemplate.getTransitCard();
        // The order type comes from the order already attached to the card, so the template must
        // carry a card with an order before this runs.
        ETransitOrderType orderType = transitCard.getTransitOrder().getOrderType();
        // The transfer card and its order are read for every order type, so both must be non-null
        // even when the order is not a shift-in.
        TransitCard transferCard = cardTemplate.getTransferCard();
        TransitOrder transferOrder = transferCard.getTransitOrder();

        // -10000 means no balance is sent
        int transferAmount = -10000;
        // An empty cardNo means no card number key is added on any path.
        String cardNo = "";

        // For a shift-in, the number comes from the transfer card rather than the target card, and
        // no balance is sent.
        if (ETransitOrderType.ORDER_TYPE_SHIFT_IN.equals(orderType)) {
            if (!TextUtils.isEmpty(transferCard.getCardNumber())) {
                cardNo = transferCard.getCardNumber();
            }

        } else {
            String transitCardNum;
            // A missing number is normalised to "" so the length check below never sees null.
            if (!TextUtils.isEmpty(transitCard.getCardNumber())) {
                transitCardNum = transitCard.getCardNumber();
            } else {
                transitCardNum = "";
            }

            // Issue and issue-and-topup orders send no card number and no balance.
            if (!ETransitOrderType.ORDER_TYPE_ISSUE_CARD.equals(orderType)
                    && !ETransitOrderType.ORDER_TYPE_ISSUE_AND_TOPUP.equals(orderType)) {
                if (ETransitOrderType.ORDER_TYPE_SHIFT_OUT.equals(orderType)) {
                    // E.g. a 21-character number keeps its first 19 characters; a 16-character one
                    // is sent as is.
                    if (transitCardNum.length() > CARD_NUM_MAX_LENGTH) {
                        cardNo = transitCardNum.substring(0, CARD_NUM_MAX_LENGTH);
                    } else {
                        cardNo = transitCardNum;
                    }
                    // Shift-out and delete orders both carry the card's current balance as the
                    // transfer amount.
                    transferAmount = transitCard.getBalance();
                } else if (ETransitOrderType.ORDER_TYPE_DELETE_CARD.equals(orderType)) {
                    transferAmount = transitCard.getBalance();
                    // Unlike shift-out, a delete order sends the full number without truncation.
                    cardNo = transitCardNum;
                } else {
                    // Any remaining order type sends only the untruncated card number.
                    cardNo = transitCardNum;
                }
            }
        }

        // True only for a shift-in whose transfer order already has an order number; that number
        // is then sent as the shift order number.
        boolean isDifferentTransCityCardOrder =
                (ETransitOrderType.ORDER_TYPE_SHIFT_IN.equals(orderType) && !TextUtils.isEmpty(transferOrder.getOrderNo()));

        String url;
        // TSMs 303 and 301 share the payment makeorder endpoint with snake_case keys.
        if ("303".equals(tsmId)
                || "301".equals(tsmId)) {

            addBodyParameter("instance_id", transitCard.getAid());
            addBodyParameter("tsm_id", tsmId);
            // The order type value is sent as bill_type here and as orderType on the other paths.
            addBodyParameter("bill_type", orderType.getValue());
            addBodyParameter("payment_channel", paymentType.getChannel());

            if (!TextUtils.isEmpty(cardNo)) {
                // card_no is added only when a number was derived, so issue orders and cards
                // without a number omit it.
                addBodyParameter("card_no", cardNo);
            }

            if (isDifferentTransCityCardOrder) {
                addBodyParameter("shift_order_no", transferOrder.getOrderNo());
            }

            // The sentinel check keeps transfer_balance out unless a shift-out or delete set a
            // real balance.
            if (transferAmount != -10000) {
                addBodyParameter("transfer_balance", transferAmount);
            }

            // A null price omits all four price keys; topup_result carries getTopUpAmount().
            if (price != null) {
                addBodyParameter("enrollment_price", price.getEnrollPrice());
                addBodyParameter("topup_price", price.getTopUpPrice());
                addBodyParameter("topup_result", price.getTopUpAmount());
                addBodyParameter("payment_amount", price.getPaymentAmount());
            }

            // City code is sent unconditionally here; on the camelCase paths only the common
            // endpoint sends it.
            addBodyParameter("city_code", transitCard.getCityCode());

            if (!TextUtils.isEmpty(phone)) {
                addBodyParameter("phone_number", phone);
            }

            // used_prmt is always sent, true or false.
            addBodyParameter("used_prmt", usePrmt);
            url = "payment/v1.0/pmt/transit/makeorder";

        } else {

            // TSM 438 goes to its own makeorder endpoint with env and the shared camelCase keys
            // below, but never city code, phone, balance, promotion flag or source.
            if ("438".equals(tsmId)) {
                addBodyParameter("env", env);
                url = "shpmt/v1/nfcos/biz/makeorder";
            } else {
                // Every TSM other than 303, 301 and 438, including a null tsmId, uses the common
                // order-apply endpoint.
                addBodyParameter("cityCode", transitCard.getCityCode());

                if (!TextUtils.isEmpty(phone)) {
                    addBodyParameter("phoneNumber", phone);
                }

                if (transferAmount != -10000) {
                    addBodyParameter("balance", transferAmount);
                }

                addBodyParameter("usedPrmt", usePrmt);
                addBodyParameter("source", SOURCE_DEFAULT);
                url = "transcardcmn/v1/c2s/order/apply";
            }

            // These keys are added for both 438 and the common endpoint.
            addBodyParameter("instanceId", transitCard.getAid());
            addBodyParameter("tsmId", tsmId);
            addBodyParameter("orderType", orderType.getValue());
            addBodyParameter("paymentChannel", paymentType.getChannel());

            if (!TextUtils.isEmpty(cardNo)) {
                addBodyParameter("cardNo", cardNo);
            }

            if (isDifferentTransCityCardOrder) {
                addBodyParameter("shiftOrderNo", transferOrder.getOrderNo());
            }

            // Same four prices as the snake_case path, under camelCase names.
            if (price != null) {
                addBodyParameter("enrollmentPrice", price.getEnrollPrice());
                addBodyParameter("topUpPrice", price.getTopUpPrice());
                addBodyParameter("topUpResult", price.getTopUpAmount());
                addBodyParameter("paymentAmount", price.getPaymentAmount());
            }
        }


        setRequestUrl(url);
        setRequestMethod(1);
    }

    @Override
    public String toRequestString() {
        // Each key is written only if it reads back non-null, so keys of the other style and any
        // null value, such as a null AID, are left out.
        JSONObject jsonObject = new JSONObject();

        try {

            if (getBodyParameter("instance_id") != null) {
                jsonObject.put("instance_id",
                        getBodyParameter("instance_id"));
            }

            if (getBodyParameter("instanceId") != null) {
                jsonObject.put("instanceId",
                        getBodyParameter("instanceId"));
            }

            if (getBodyParameter("tsm_id") != null) {
                jsonObject.put("tsm_id",
                        getBodyParameter("tsm_id"));
            }

            if (getBodyParameter("tsmId") != null) {
                jsonObject.put("tsmId",
                        getBodyParameter("tsmId"));
            }

            if (getBodyParameter("bill_type") != null) {
                jsonObject.put("bill_type",
                        getBodyParameter("bill_type"));
            }

            if (getBodyParameter("orderType") != null) {
                jsonObject.put("orderType",
                        getBodyParameter("orderType"));
            }

            if (getBodyParameter("payment_channel") != null) {
                jsonObject.put("payment_channel",
                        getBodyParameter("payment_channel"));
            }

            if (getBodyParameter("paymentChannel") != null) {
                jsonObject.put("paymentChannel",
                        getBodyParameter("paymentChannel"));
            }

            if (getBodyParameter("card_no") != null) {
                jsonObject.put("card_no",
                        getBodyParameter("card_no"));
            }

            if (getBodyParameter("cardNo") != null) {
                jsonObject.put("cardNo",
                        getBodyParameter("cardNo"));
            }

            if (getBodyParameter("shift_order_no") != null) {
                jsonObject.put("shift_order_no",
                        getBodyParameter("shift_order_no"));
            }

            if (getBodyParameter("shiftOrderNo") != null) {
                jsonObject.put("shiftOrderNo",
                        getBodyParameter("shiftOrderNo"));
            }

            if (getBodyParameter("transfer_balance") != null) {
                jsonObject.put("transfer_balance",
                        getBodyParameter("transfer_balance"));
            }

            if (getBodyParameter("balance") != null) {
                jsonObject.put("balance",
                        getBodyParameter("balance"));
            }

            if (getBodyParameter("enrollment_price") != null) {
                jsonObject.put("enrollment_price",
                        getBodyParameter("enrollment_price"));
            }

            if (getBodyParameter("topup_price") != null) {
                jsonObject.put("topup_price",
                        getBodyParameter("topup_price"));
            }

            if (getBodyParameter("topup_result") != null) {
                jsonObject.put("topup_result",
                        getBodyParameter("topup_result"));
            }

            if (getBodyParameter("payment_amount") != null) {
                jsonObject.put("payment_amount",
                        getBodyParameter("payment_amount"));
            }

            if (getBodyParameter("enrollmentPrice") != null) {
                jsonObject.put("enrollmentPrice",
                        getBodyParameter("enrollmentPrice"));
            }

            if (getBodyParameter("topUpPrice") != null) {
                jsonObject.put("topUpPrice",
                        getBodyParameter("topUpPrice"));
            }

            if (getBodyParameter("topUpResult") != null) {
                jsonObject.put("topUpResult",
                        getBodyParameter("topUpResult"));
            }

            if (getBodyParameter("paymentAmount") != null) {
                jsonObject.put("paymentAmount",
                        getBodyParameter("paymentAmount"));
            }

            if (getBodyParameter("city_code") != null) {
                jsonObject.put("city_code",
                        getBodyParameter("city_code"));
            }

            if (getBodyParameter("cityCode") != null) {
                jsonObject.put("cityCode",
                        getBodyParameter("cityCode"));
            }

            if (getBodyParameter("phone_number") != null) {
                jsonObject.put("phone_number",
                        getBodyParameter("phone_number"));
            }

            if (getBodyParameter("phoneNumber") != null) {
                jsonObject.put("phoneNumber",
                        getBodyParameter("phoneNumber"));
            }

            if (getBodyParameter("used_prmt") != null) {
                jsonObject.put("used_prmt",
                        getBodyParameter("used_prmt"));
            }

            if (getBodyParameter("usedPrmt") != null) {
                jsonObject.put("usedPrmt",
                        getBodyParameter("usedPrmt"));
            }

            if (getBodyParameter("source") != null) {
                jsonObject.put("source",
                        getBodyParameter("source"));
            }

            // env appears only for TSM 438.
            if (getBodyParameter("env") != null) {
                jsonObject.put("env",
                        getBodyParameter("env"));
            }


        } catch (JSONException e) {
            // JSONException becomes an unchecked IllegalArgumentException with the same message.
            throw new IllegalArgumentException(e.getMessage());
        }

        return jsonObject.toString();
    }
}
