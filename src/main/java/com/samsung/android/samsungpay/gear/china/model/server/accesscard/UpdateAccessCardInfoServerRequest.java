/*
 * Builds a request that updates a card's display details: uid, name, place (image type) and image
 * resource name, sent as a JSON body with method code 1.
 */
package com.samsung.android.samsungpay.gear.china.model.server.accesscard;

import android.util.Base64;

import com.samsung.android.samsungpay.gear.china.model.accesscard.AccessCard;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateAccessCardInfoServerRequest extends AccessCardServerRequest {

    public UpdateAccessCardInfoServerRequest(AccessCard accessCard) {
        setRequestUrl("payment/v1.0/pmt/doorkey/vc-info");
        setRequestMethod(1);
        addBodyParameter("uid", accessCard.getUid());
        // The name is sent as UTF-8 Base64 on a single line, so "Home" becomes "SG9tZQ==".
        // GetAccessCardListServerResponse decodes it the same way.
        addBodyParameter("name", Base64.encodeToString(accessCard.getCardName().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        addBodyParameter("place", accessCard.getImageType());
        addBodyParameter("imageResName", accessCard.getImageName());
    }

    /**
     * Each field is read back by the key the constructor used. A JSONException becomes
     * IllegalArgumentException with its message.
     */
    @Override
    public String toRequestString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", getBodyParameter("uid"));
            jsonObject.put("name", getBodyParameter("name"));
            jsonObject.put("place", getBodyParameter("place"));
            jsonObject.put("imageResName", getBodyParameter("imageResName"));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
        return jsonObject.toString();
    }
}
