/*
 * Builds the price or eligibility request for a card template. A tsmId of 303, 301 or 438 selects
 * the promotion eligibilitycheck path with snake_case tsm_id, instance_id and city_code; any other
 * tsmId selects the price-template path with camelCase keys. Both paths add subType, the fixed
 * serviceType TransCard and the caller's triggerType. toRequestString writes them into a JSON
 * object.
 */
package com.samsung.android.samsungpay.gear.china.model.server.transitcard;

import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitCardType;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCard;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTransitPriceServerRequest extends TransitServerRequest {

    private static final String TRANSIT_SERVICE_TYPE = "TransCard";

    public GetTransitPriceServerRequest(final TransitCardTemplate template, final int triggerType) {
        final String tsmId = template.getTsmId();
        final TransitCard cardInfo = template.getTransitCard();

        String url;
        if ("303".equals(tsmId)
                || "301".equals(tsmId)
                || "438".equals(tsmId)) {
            addBodyParameter("tsm_id", template.getTsmId());
            // The instance key takes the card's AID, while subType below is looked up from the
            // template's instance id.
            addBodyParameter("instance_id", cardInfo.getAid());
            addBodyParameter("city_code", cardInfo.getCityCode());
            url = "payment/v1.0/pmt/promotion/eligibilitycheck";
        } else {
            addBodyParameter("tsmId", template.getTsmId());
            addBodyParameter("instanceId", cardInfo.getAid());
            addBodyParameter("cityCode", cardInfo.getCityCode());
            url = "transcardcmn/v1/c2s/card/price-template";
        }
        // subType is the city name of the card type that ETransitCardType.getCardTypeByInstance
        // picks for the template's instance id, so that call must return a type for it.
        addBodyParameter("subType", ETransitCardType.getCardTypeByInstance(template.getInstanceId()).getCityName());
        addBodyParameter("serviceType", TRANSIT_SERVICE_TYPE);
        addBodyParameter("triggerType", triggerType);

        setRequestUrl(url);
        setRequestMethod(1);
    }

    /**
     * Copies the three location keys of either style only when they are non-null, then always the
     * three shared keys. For example, tsmId 301 yields tsm_id, instance_id, city_code, subType,
     * serviceType and triggerType.
     */
    @Override
    public String toRequestString() {
        final JSONObject report = new JSONObject();

        try {
            if (getBodyParameter("tsm_id") != null) {
                report.put("tsm_id", getBodyParameter("tsm_id"));
            }

            if (getBodyParameter("instance_id") != null) {
                report.put("instance_id", getBodyParameter("instance_id"));
            }

            if (getBodyParameter("city_code") != null) {
                report.put("city_code", getBodyParameter("city_code"));
            }

            if (getBodyParameter("tsmId") != null) {
                report.put("tsmId", getBodyParameter("tsmId"));
            }

            if (getBodyParameter("instanceId") != null) {
                report.put("instanceId", getBodyParameter("instanceId"));
            }

            if (getBodyParameter("cityCode") != null) {
                report.put("cityCode", getBodyParameter("cityCode"));
            }

            report.put("subType", getBodyParameter("subType"));
            report.put("serviceType", getBodyParameter("serviceType"));
            report.put("triggerType", getBodyParameter("triggerType"));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage());
        }

        return report.toString();
    }
}
