/*
 * Builds a request that carries a card's uid, atqa, sak and type as a JSON body, sent to a URL the
 * caller chooses.
 */
package com.samsung.android.samsungpay.gear.china.model.server.accesscard;

import com.samsung.android.samsungpay.gear.china.model.accesscard.AccessCard;

import org.json.JSONException;
import org.json.JSONObject;

public class AddDeleteServerRequest extends AccessCardServerRequest {

    /**
     * The URL is a parameter, so the same body shape can serve different endpoints.
     */
    public AddDeleteServerRequest(AccessCard accessCard, String url) {
        setRequestUrl(url);
        setRequestMethod(1);
        addBodyParameter("uid", accessCard.getUid());
        addBodyParameter("atqa", accessCard.getAtqa());
        addBodyParameter("sak", accessCard.getSak());
        // Blank cards are sent as type 3 and all others as 1. GetAccessCardListServerResponse
        // reads type 3 back as blank.
        addBodyParameter("vcType", accessCard.isBlank() ? 3 : 1);
    }

    @Override
    public String toRequestString() {
        // The JSON is rebuilt from the body map by key, so these keys must match the ones the
        // constructor stores. A JSONException is rethrown as IllegalArgumentException with only
        // its message.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", getBodyParameter("uid"));
            jsonObject.put("atqa", getBodyParameter("atqa"));
            jsonObject.put("sak", getBodyParameter("sak"));
            jsonObject.put("vcType", getBodyParameter("vcType"));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
        return jsonObject.toString();
    }
}
