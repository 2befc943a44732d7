/*
 * Builds a transit-card OTP verification request, choosing one of two endpoints and one of two
 * key-naming schemes from the template's TSM id. The constructor stores the card's AID, the TSM
 * id, the phone number and the code as body parameters on the base class. toRequestString reads
 * them back by name into a JSON object. Header parameters come from the TransitServerRequest
 * constructor, which runs before this constructor's body.
 */
package com.samsung.android.samsungpay.gear.china.model.server.transitcard;

import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCard;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitOtpServerRequest extends TransitServerRequest {
    public SubmitOtpServerRequest(TransitCardTemplate transitTemplate, String phoneNumber, String otpCode) {
        String requestUrl;
        TransitCard card = transitTemplate.getTransitCard();
        String tsmId = transitTemplate.getTsmId();
        // TSM ids "303" and "301" take the snake_case endpoint and keys. Any other id takes the
        // camelCase ones, including null, because equals is called on the literal.
        if ("303".equals(tsmId) || "301".equals(tsmId)) {
            requestUrl = "payment/v1.0/pmt/transit/otpverification";
            addBodyParameter("instance_id", card.getAid());
            addBodyParameter("tsm_id", tsmId);
            addBodyParameter("phone_number", phoneNumber);
            addBodyParameter("otp_code", otpCode);
        } else {
            requestUrl = "transcardcmn/v1/c2s/otp/verification";
            addBodyParameter("instanceId", card.getAid());
            addBodyParameter("tsmId", tsmId);
            addBodyParameter("phoneNumber", phoneNumber);
            addBodyParameter("verifyCode", otpCode);
        }
        setRequestUrl(requestUrl);
        setRequestMethod(1);
    }

    @Override
    public String toRequestString() {
        // Both key sets are probed, so the body holds whichever scheme the constructor stored; a
        // parameter that reads back null is left out rather than written as null.
        JSONObject body = new JSONObject();
        try {
            if (getBodyParameter("instance_id") != null)
                body.put("instance_id", getBodyParameter("instance_id"));
            if (getBodyParameter("tsm_id") != null)
                body.put("tsm_id", getBodyParameter("tsm_id"));
            if (getBodyParameter("phone_number") != null)
                body.put("phone_number", getBodyParameter("phone_number"));
            if (getBodyParameter("otp_code") != null)
                body.put("otp_code", getBodyParameter("otp_code"));

            if (getBodyParameter("instanceId") != null)
                body.put("instanceId", getBodyParameter("instanceId"));
            if (getBodyParameter("tsmId") != null)
                body.put("tsmId", getBodyParameter("tsmId"));
            if (getBodyParameter("phoneNumber") != null)
                body.put("phoneNumber", getBodyParameter("phoneNumber"));
            if (getBodyParameter("verifyCode") != null)
                body.put("verifyCode", getBodyParameter("verifyCode"));
        } catch (JSONException e) {
            // A JSONException from put is rethrown unchecked, keeping only its message.
            throw new IllegalArgumentException(e.getMessage());
        }
        return body.toString();
    }
}
