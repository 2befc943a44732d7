/*
 * Builds the request that tells the server a card was deleted. The order number comes from the
 * order stored on the card itself, not from an argument. toRequestString writes the TSM id, card
 * AID and order number as a three-key JSON body.
 */
package com.samsung.android.samsungpay.gear.china.model.server.transitcard;

import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCard;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitOrder;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyDeletionServerRequest extends TransitServerRequest {

    public NotifyDeletionServerRequest(TransitCardTemplate template) {
        setRequestUrl("transcardcmn/v1/c2s/card/intact-deletion/notification");
        setRequestMethod(1);
        TransitCard transitCard = template.getTransitCard();
        TransitOrder transitOrder = transitCard.getTransitOrder();
        addBodyParameter("tsmId", template.getTsmId());
        addBodyParameter("instanceId", transitCard.getAid());
        addBodyParameter("orderNo", transitOrder.getOrderNo());
    }

    @Override
    public String toRequestString() {
        JSONObject json = new JSONObject();
        try {
            json.put("tsmId", getBodyParameter("tsmId"));
            json.put("instanceId", getBodyParameter("instanceId"));
            json.put("orderNo", getBodyParameter("orderNo"));
        } catch (JSONException e) {
            // JSON errors are rethrown as IllegalArgumentException with only the message.
            throw new IllegalArgumentException(e.getMessage());
        }
        return json.toString();
    }
}
