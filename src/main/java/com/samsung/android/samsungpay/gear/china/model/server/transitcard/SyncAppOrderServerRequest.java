/*
 * Builds an order synchronization request for a transit card. The body carries the card's AID, the
 * TSM id, the order type code and a fixed source code, plus the order number and card number when
 * they are non-empty. The constructor stores these as body parameters, and toRequestString copies
 * them into a JSON object.
 */
package com.samsung.android.samsungpay.gear.china.model.server.transitcard;

import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitOrderType;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCard;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncAppOrderServerRequest extends TransitServerRequest {
    /**
     * Sent as "source" in every request built here.
     */
    private static final int SOURCE_SPTC = 2;

    public SyncAppOrderServerRequest(TransitCardTemplate transitTemplate, String orderNo) {
        setRequestUrl("shpmt/v1/nfcos/biz/order/synchronization");
        setRequestMethod(1);

        TransitCard card = transitTemplate.getTransitCard();
        addBodyParameter("instanceId", card.getAid());
        addBodyParameter("tsmId", transitTemplate.getTsmId());

        // The card must already have a transit order with a type, because getValue is called on it
        // below.
        ETransitOrderType orderType = card.getTransitOrder().getOrderType();

        // A null or empty order number is not stored.
        if(!TextUtils.isEmpty(orderNo)) {
            addBodyParameter("orderNo", orderNo);
        }

        addBodyParameter("orderType", orderType.getValue());
        addBodyParameter("source", SOURCE_SPTC);

        if (!TextUtils.isEmpty(card.getCardNumber())) {
            addBodyParameter("cardNo", card.getCardNumber());
        }
    }

    @Override
    public String toRequestString() {
        JSONObject body = new JSONObject();

        try {
            if (getBodyParameter("instanceId") != null)
                body.put("instanceId", getBodyParameter("instanceId"));
            if (getBodyParameter("tsmId") != null)
                body.put("tsmId", getBodyParameter("tsmId"));
            // No null check here: org.json's put with a null value removes the key, so a missing
            // order number still leaves orderNo out of the body.
            body.put("orderNo", getBodyParameter("orderNo"));
            if (getBodyParameter("orderType") != null)
                body.put("orderType", getBodyParameter("orderType"));
            if (getBodyParameter("cardNo") != null)
                body.put("cardNo", getBodyParameter("cardNo"));
            if (getBodyParameter("source") != null)
                body.put("source", getBodyParameter("source"));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage());
        }

        return body.toString();
    }
}
