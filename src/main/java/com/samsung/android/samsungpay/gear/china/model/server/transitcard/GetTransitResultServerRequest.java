/*
 * Builds the request that asks for the outcome of an order on one card. The constructor stores the
 * TSM id, card AID, order number and order type as body parameters. toRequestString later writes
 * those same four keys into a JSON body.
 */
package com.samsung.android.samsungpay.gear.china.model.server.transitcard;

import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCard;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitOrder;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTransitResultServerRequest extends TransitServerRequest {

    public GetTransitResultServerRequest(TransitCardTemplate template, TransitOrder transitOrder) {
        setRequestUrl("shpmt/v1/nfcos/biz/getbizresult");
        setRequestMethod(1);
        TransitCard transitCard = template.getTransitCard();
        addBodyParameter("tsmId", template.getTsmId());
        // The card's AID is sent under the name instanceId.
        addBodyParameter("instanceId", transitCard.getAid());
        addBodyParameter("orderNo", transitOrder.getOrderNo());
        // The enum's value, not its name, is what gets sent.
        addBodyParameter("orderType", transitOrder.getOrderType().getValue());
    }

    @Override
    public String toRequestString() {
        JSONObject json = new JSONObject();
        try {
            json.put("tsmId", getBodyParameter("tsmId"));
            json.put("instanceId", getBodyParameter("instanceId"));
            json.put("orderNo", getBodyParameter("orderNo"));
            json.put("orderType", getBodyParameter("orderType"));
        } catch (JSONException e) {
            // A JSON error is rethrown unchecked with only its message.
            throw new IllegalArgumentException(e.getMessage());
        }
        return json.toString();
    }
}
