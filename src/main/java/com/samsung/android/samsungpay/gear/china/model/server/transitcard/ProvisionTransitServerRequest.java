/*
 * Builds the card activation request, choosing path and body keys by TSM id. Ids "303" and "301"
 * send snake_case instance, tsm and card-number keys. "438" sends only the card number. Any other
 * id sends camelCase instanceId, tsmId and cardNo. toRequestString checks every possible key and
 * writes just those the branch set.
 */
package com.samsung.android.samsungpay.gear.china.model.server.transitcard;

import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCard;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;

import org.json.JSONException;
import org.json.JSONObject;

public class ProvisionTransitServerRequest extends TransitServerRequest {

    public ProvisionTransitServerRequest(TransitCardTemplate template, String cardNo) {
        String tsmId = template.getTsmId();
        TransitCard transitCard = template.getTransitCard();
        String url;
        if ("303".equals(tsmId) || "301".equals(tsmId)) {
            url = "payment/v1.0/pmt/transit/activecard";
            addBodyParameter("instance_id", transitCard.getAid());
            addBodyParameter("tsm_id", tsmId);
            addBodyParameter("card_num", cardNo);
        } else if ("438".equals(tsmId)) {
            url = "shpmt/v1/nfcos/biz/activecard";
            // Example: tsmId "438" with cardNo "123" gives the body {"cardNo":"123"} on the shpmt
            // path.
            addBodyParameter("cardNo", cardNo);
        } else {
            url = "transcardcmn/v1/c2s/card/activation";
            addBodyParameter("instanceId", transitCard.getAid());
            addBodyParameter("tsmId", tsmId);
            addBodyParameter("cardNo", cardNo);
        }

        setRequestUrl(url);
        setRequestMethod(1);
    }

    @Override
    public String toRequestString() {
        JSONObject json = new JSONObject();
        try {
            // These six checks cover the keys of all three branches, and no single branch sets
            // more than three of them.
            if (getBodyParameter("instance_id") != null) {
                json.put("instance_id", getBodyParameter("instance_id"));
            }
            if (getBodyParameter("tsm_id") != null) {
                json.put("tsm_id", getBodyParameter("tsm_id"));
            }
            if (getBodyParameter("card_num") != null) {
                json.put("card_num", getBodyParameter("card_num"));
            }
            if (getBodyParameter("instanceId") != null) {
                json.put("instanceId", getBodyParameter("instanceId"));
            }
            if (getBodyParameter("tsmId") != null) {
                json.put("tsmId", getBodyParameter("tsmId"));
            }
            if (getBodyParameter("cardNo") != null) {
                json.put("cardNo", getBodyParameter("cardNo"));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage());
        }

        return json.toString();
    }
}
