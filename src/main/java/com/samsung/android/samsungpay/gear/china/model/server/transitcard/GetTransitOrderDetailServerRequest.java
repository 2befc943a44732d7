/*
 * Builds the order detail request, whose body keys and endpoint depend on tsmId. A tsmId of 438
 * uses camelCase keys and the shpmt getorderdetail path; any other value, null included, uses
 * snake_case keys and the payment path. toRequestString copies into a JSON object whichever of the
 * six keys hold a non-null value.
 */
package com.samsung.android.samsungpay.gear.china.model.server.transitcard;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTransitOrderDetailServerRequest extends TransitServerRequest {

    public GetTransitOrderDetailServerRequest(final String aid, final String tsmId, final String orderNo) {
        String url;
        // Example: tsmId 438 gives keys tsmId, instanceId and orderNo, while tsmId 301 gives
        // tsm_id, instance_id and order_no.
        if ("438".equals(tsmId)) {
            addBodyParameter("tsmId", tsmId);
            addBodyParameter("instanceId", aid);
            addBodyParameter("orderNo", orderNo);
            url = "shpmt/v1/nfcos/biz/getorderdetail";
        } else {
            addBodyParameter("tsm_id", tsmId);
            addBodyParameter("instance_id", aid);
            addBodyParameter("order_no", orderNo);
            url = "payment/v1.0/pmt/transit/getorderdetail";
        }
        setRequestUrl(url);
        setRequestMethod(1);
    }

    @Override
    public String toRequestString() {
        final JSONObject report = new JSONObject();
        try {
            // Both key styles are checked because the constructor adds only one of them.
            if (getBodyParameter("tsm_id") != null) {
                report.put("tsm_id", getBodyParameter("tsm_id"));
            }

            if (getBodyParameter("instance_id") != null) {
                report.put("instance_id", getBodyParameter("instance_id"));
            }

            if (getBodyParameter("order_no") != null) {
                report.put("order_no", getBodyParameter("order_no"));
            }

            if (getBodyParameter("tsmId") != null) {
                report.put("tsmId", getBodyParameter("tsmId"));
            }

            if (getBodyParameter("instanceId") != null) {
                report.put("instanceId", getBodyParameter("instanceId"));
            }

            if (getBodyParameter("orderNo") != null) {
                report.put("orderNo", getBodyParameter("orderNo"));
            }
        } catch (JSONException e) {
            // JSON failures surface as IllegalArgumentException carrying only the message.
            throw new IllegalArgumentException(e.getMessage());
        }

        return report.toString();
    }
}
