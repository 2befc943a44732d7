/*
 * Builds a request that reports a transit card deletion. Its body holds only the card's AID under
 * instance_id, which the constructor stores and toRequestString reads back.
 */
package com.samsung.android.samsungpay.gear.china.model.server.transitcard;

import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCard;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncDeletionServerRequest extends TransitServerRequest {
    public SyncDeletionServerRequest(TransitCardTemplate transitTemplate) {
        setRequestUrl("payment/v1.0/pmt/transit/syncDeleteCard");
        setRequestMethod(1);

        TransitCard card = transitTemplate.getTransitCard();
        addBodyParameter("instance_id", card.getAid());
    }

    @Override
    public String toRequestString() {
        JSONObject body = new JSONObject();
        try {
            // Put without a null check: for a null AID, org.json removes the key, so the body
            // becomes {}.
            body.put("instance_id", getBodyParameter("instance_id"));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
        return body.toString();
    }
}
