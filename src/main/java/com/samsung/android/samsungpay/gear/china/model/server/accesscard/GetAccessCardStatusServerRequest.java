/*
 * Builds a request for one card's status, identified by uid, atqa and sak in a JSON body sent with
 * method code 1.
 */
package com.samsung.android.samsungpay.gear.china.model.server.accesscard;

import com.samsung.android.samsungpay.gear.china.model.accesscard.AccessCard;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAccessCardStatusServerRequest extends AccessCardServerRequest {

    /**
     * Only the three identifying fields are stored, and toRequestString reads them back by the
     * same keys.
     */
    public GetAccessCardStatusServerRequest(AccessCard accessCard) {
        setRequestUrl("payment/v1.0/pmt/doorkey/getvcstatus");
        setRequestMethod(1);
        addBodyParameter("uid", accessCard.getUid());
        addBodyParameter("atqa", accessCard.getAtqa());
        addBodyParameter("sak", accessCard.getSak());
    }

    /**
     * A JSONException is rethrown as IllegalArgumentException carrying only its message, the same
     * as in the other access-card requests.
     */
    @Override
    public String toRequestString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", getBodyParameter("uid"));
            jsonObject.put("atqa", getBodyParameter("atqa"));
            jsonObject.put("sak", getBodyParameter("sak"));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
        return jsonObject.toString();
    }
}
