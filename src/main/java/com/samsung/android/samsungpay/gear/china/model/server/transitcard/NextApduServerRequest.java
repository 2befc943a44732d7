/*
 * Builds the request that carries one APDU round's results to the server and asks for the next
 * commands. The constructor picks a layout by TSM id. For "303" and "301", the whole reply JSON is
 * nested under one key next to a snake_case tsm id. For any other id, selected fields are lifted
 * out into camelCase keys. toRequestString writes only the keys that were set, so one serializer
 * serves both layouts.
 */
package com.samsung.android.samsungpay.gear.china.model.server.transitcard;

import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCard;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;

import org.json.JSONException;
import org.json.JSONObject;

public class NextApduServerRequest extends TransitServerRequest {

    public NextApduServerRequest(TransitCardTemplate template, String respData) {
        String tsmId = template.getTsmId();
        TransitCard transitCard = template.getTransitCard();
        if ("303".equals(tsmId) || "301".equals(tsmId)) {
            addBodyParameter("tsm_id", tsmId);
            try {
                // respData must be a JSON object string; anything else throws here and is rethrown
                // unchecked.
                JSONObject jobj = new JSONObject(respData);
                addBodyParameter("reqNextAPDUSNBVO", jobj);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e.getMessage());
            }
            setRequestUrl("payment/v1.0/pmt/transit/nextapduaction");
        } else {
            addBodyParameter("tsmId", tsmId);
            addBodyParameter("instanceId", transitCard.getAid());
            try {
                JSONObject jobj = new JSONObject(respData);
                // optString yields an empty string for a missing key, so session and currentStep
                // are always set in this layout.
                addBodyParameter("session", jobj.optString("session"));
                addBodyParameter("currentStep", jobj.optString("current_step"));
                // Example: {"session":"s1","current_step":"3","command_results":{"results":[...]}}
                // yields session "s1", currentStep "3" and commands set to that results array.
                JSONObject cmnd = jobj.optJSONObject("command_results");
                if (cmnd != null) {
                    // When command_results exists but has no results array, optJSONArray returns
                    // null and that is what gets stored.
                    addBodyParameter("commands", cmnd.optJSONArray("results"));
                }
            } catch (JSONException e) {
                throw new IllegalArgumentException(e.getMessage());
            }
            setRequestUrl("transcardcmn/v1/c2s/card/next-request");
        }

        setRequestMethod(1);
    }

    @Override
    public String toRequestString() {
        JSONObject json = new JSONObject();
        try {
            // Each key is written only if the constructor branch that ran set it.
            if (getBodyParameter("tsm_id") != null) {
                json.put("tsm_id", getBodyParameter("tsm_id"));
            }
            if (getBodyParameter("tsmId") != null) {
                json.put("tsmId", getBodyParameter("tsmId"));
            }
            if (getBodyParameter("instanceId") != null) {
                json.put("instanceId", getBodyParameter("instanceId"));
            }
            if (getBodyParameter("reqNextAPDUSNBVO") != null) {
                json.put("reqNextAPDUSNBVO", getBodyParameter("reqNextAPDUSNBVO"));
            }

            if (getBodyParameter("session") != null) {
                json.put("session", getBodyParameter("session"));
            }
            if (getBodyParameter("currentStep") != null) {
                json.put("currentStep", getBodyParameter("currentStep"));
            }
            if (getBodyParameter("commands") != null) {
                json.put("commands", getBodyParameter("commands"));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
        return json.toString();
    }
}
