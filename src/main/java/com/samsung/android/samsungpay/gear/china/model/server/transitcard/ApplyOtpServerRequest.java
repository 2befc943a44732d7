/*
 * Builds an OTP request for a transit card with method code 1; the TSM id picks the endpoint and
 * the key style. toRequestString then copies into JSON whichever of the known keys were stored, so
 * the body carries only that one style.
 */
package com.samsung.android.samsungpay.gear.china.model.server.transitcard;

import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitOrderType;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCard;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyOtpServerRequest extends TransitServerRequest {

    public ApplyOtpServerRequest(TransitCardTemplate cardTemplate, String phoneNumber) {

        TransitCard transitCard = cardTemplate.getTransitCard();
        String tsmId = cardTemplate.getTsmId();

        String url;
        // TSM 303 goes to the payment transit otprequest endpoint with snake_case keys and no
        // order type.
        if ("303".equals(tsmId)) {
            addBodyParameter("instance_id", transitCard.getAid());
            addBodyParameter("tsm_id", cardTemplate.getTsmId());
            addBodyParameter("phone_number", phoneNumber);

            url = "payment/v1.0/pmt/transit/otprequest";
        } else {
            addBodyParameter("instanceId", transitCard.getAid());
            addBodyParameter("tsmId", cardTemplate.getTsmId());
            addBodyParameter("phoneNumber", phoneNumber);
            // Every other TSM, including a null tsmId, uses camelCase keys and always sends the
            // issue-and-topup order type, whatever the card's own order is.
            addBodyParameter("orderType",
                    ETransitOrderType.ORDER_TYPE_ISSUE_AND_TOPUP.getValue());

            url = "transcardcmn/v1/c2s/otp/request";
        }

        setRequestUrl(url);
        setRequestMethod(1);
    }

    @Override
    public String toRequestString() {
        JSONObject jsonObject = new JSONObject();

        try {
            // A key is written only when it reads back non-null, so the unused style's keys and a
            // null phone number or AID are left out.
            if (getBodyParameter("instance_id") != null) {
                jsonObject.put("instance_id",
                        getBodyParameter("instance_id"));
            }

            if (getBodyParameter("tsm_id") != null) {
                jsonObject.put("tsm_id",
                        getBodyParameter("tsm_id"));
            }

            if (getBodyParameter("phone_number") != null) {
                jsonObject.put("phone_number",
                        getBodyParameter("phone_number"));
            }

            if (getBodyParameter("instanceId") != null) {
                jsonObject.put("instanceId",
                        getBodyParameter("instanceId"));
            }
            if (getBodyParameter("tsmId") != null) {
                jsonObject.put("tsmId",
                        getBodyParameter("tsmId"));
            }
            if (getBodyParameter("phoneNumber") != null) {
                jsonObject.put("phoneNumber",
                        getBodyParameter("phoneNumber"));
            }
            if (getBodyParameter("orderType") != null) {
                jsonObject.put("orderType",
                        getBodyParameter("orderType"));
            }
        } catch (JSONException e) {
            // JSONException is rethrown unchecked, so callers see an IllegalArgumentException
            // instead.
            throw new IllegalArgumentException(e.getMessage());
        }

        return jsonObject.toString();

    }
}
