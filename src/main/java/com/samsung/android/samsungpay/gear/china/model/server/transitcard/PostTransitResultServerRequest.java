/*
 * Builds the request that reports the results of an APDU round for an order. Card and order
 * details always go into the body. The step, session, commands and success flag come from the
 * reply JSON when there is one. toRequestString always writes the fixed fields and apduResult, and
 * adds session and commands only when they were set.
 */
package com.samsung.android.samsungpay.gear.china.model.server.transitcard;

import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCard;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitOrder;

import org.json.JSONException;
import org.json.JSONObject;

public class PostTransitResultServerRequest extends TransitServerRequest {
    /**
     * Body key for the success flag, used both when building and when serializing.
     */
    private static final String APDU_RESULT = "apduResult";
    private static final String SUCCEED = "succeed";

    public PostTransitResultServerRequest(TransitCardTemplate template, TransitOrder transitOrder, String respData) {
        setRequestUrl("shpmt/v1/nfcos/tsm/postapduresult");
        setRequestMethod(1);
        TransitCard transitCard = template.getTransitCard();
        addBodyParameter("tsmId", template.getTsmId());
        addBodyParameter("instanceId", transitCard.getAid());
        addBodyParameter("cardNo", transitCard.getCardNumber());
        addBodyParameter("orderNo", transitOrder.getOrderNo());
        addBodyParameter("orderType", transitOrder.getOrderType().getValue());
        // TextUtils.isEmpty treats both null and "" as empty, so either takes the else branch.
        if (!TextUtils.isEmpty(respData)) {
            try {
                JSONObject jobj = new JSONObject(respData);
                // A missing key gives an empty string rather than null.
                addBodyParameter("currentStep", jobj.optString("current_step"));
                addBodyParameter("session", jobj.optString("session"));
                JSONObject cmnd = jobj.optJSONObject("command_results");
                if (cmnd != null) {
                    addBodyParameter("commands", cmnd.optJSONArray("results"));
                    // A missing "succeed" reads as false; if command_results is absent, this flag
                    // is not stored at all.
                    addBodyParameter(APDU_RESULT, cmnd.optBoolean(SUCCEED));
                }
            } catch (JSONException e) {
                throw new IllegalArgumentException(e.getMessage());
            }
        } else {
            // With no reply to report, step 1 and a failed result are sent, both as strings rather
            // than a number and a boolean.
            addBodyParameter("currentStep", String.valueOf(1));
            addBodyParameter(APDU_RESULT, String.valueOf(false));
        }
    }

    @Override
    public String toRequestString() {
        JSONObject json = new JSONObject();
        try {
            json.put("tsmId", getBodyParameter("tsmId"));
            json.put("instanceId", getBodyParameter("instanceId"));
            json.put("cardNo", getBodyParameter("cardNo"));
            json.put("orderNo", getBodyParameter("orderNo"));
            json.put("orderType", getBodyParameter("orderType"));
            json.put("currentStep", getBodyParameter("currentStep"));
            if (getBodyParameter("session") != null) {
                json.put("session", getBodyParameter("session"));
            }
            if (getBodyParameter("commands") != null) {
                json.put("commands", getBodyParameter("commands"));
            }

            // Written without a null check, unlike session and commands.
            json.put(APDU_RESULT, getBodyParameter(APDU_RESULT));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
        return json.toString();
    }
}
