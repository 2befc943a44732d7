/*
 * Builds the card-app sign-verification request (method code 1) and flattens it into one JSON
 * object: the signing-data map's fields plus instanceId, an optional cplc and a sign field.
 */
package com.samsung.android.samsungpay.gear.china.model.server.transitcard;

import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCard;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.GearPreferences;
import unnamed.TransitCardUtils;

public class AppSignCheckServerRequest extends TransitServerRequest {

    public AppSignCheckServerRequest(TransitCardTemplate cardTemplate, Map dataMap) {
        setRequestUrl("transcardcmn/v1/c2s/card-app/sign-verification");
        setRequestMethod(1);

        TransitCard transitCard = cardTemplate.getTransitCard();

        // The stored cplc from GearPreferences is added only when the card has no AID;
        // toRequestString runs the same check before writing it.
        if (TransitCardUtils.isEmpty(transitCard.getAid())) {
            String cplc = GearPreferences.getInstance().getGearInfoCplc();
            addBodyParameter("cplc", cplc);
        }

        addBodyParameter("instanceId", transitCard.getAid());
        addBodyParameter("signDataInfo", dataMap);
    }

    @Override
    public String toRequestString() {

        JSONObject jsonObjectInput = new JSONObject((Map) getBodyParameter("signDataInfo"));

        try {
            String instanceId = (String) getBodyParameter("instanceId");
            jsonObjectInput.put("instanceId", instanceId);
            if (TransitCardUtils.isEmpty(instanceId)) {
                jsonObjectInput.put("cplc", getBodyParameter("cplc"));
            }
            // Renames signData to sign; if the map had no signData, remove returns null and put
            // with a null value adds no sign key.
            jsonObjectInput.put("sign", (String) jsonObjectInput.remove("signData"));
        } catch (JSONException e) {
            // JSONException is rethrown unchecked as an IllegalArgumentException with the same
            // message.
            throw new IllegalArgumentException(e.getMessage());
        }

        return jsonObjectInput.toString();
    }
}
