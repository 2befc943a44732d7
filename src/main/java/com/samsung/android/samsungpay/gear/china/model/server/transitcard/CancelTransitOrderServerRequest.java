/*
 * Builds a cancel-order request (method code 1) from an instance id, TSM id and order number; the
 * TSM id picks the endpoint and key style, and toRequestString copies whichever keys were stored
 * into JSON.
 */
package com.samsung.android.samsungpay.gear.china.model.server.transitcard;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelTransitOrderServerRequest extends TransitServerRequest {

    public CancelTransitOrderServerRequest(String instanceId, String tsmId, String orderNo) {
        String url;
        // TSMs 303 and 301 use the payment cancelorder endpoint with snake_case keys.
        if ("303".equals(tsmId)
                || "301".equals(tsmId)) {
            addBodyParameter("tsm_id", tsmId);
            addBodyParameter("instance_id", instanceId);
            addBodyParameter("order_no", orderNo);

            url = "payment/v1.0/pmt/transit/cancelorder";

        } else {
            // TSM 438 has its own cancel endpoint and every other TSM uses the common one; both
            // send camelCase keys. A null tsmId also falls through to the common endpoint.
            url = "438".equals(tsmId) ? "shpmt/v1/nfcos/biz/cancelorder" : "transcardcmn/v1/c2s/order/cancel";

            addBodyParameter("tsmId", tsmId);
            addBodyParameter("instanceId", instanceId);
            addBodyParameter("orderNo", orderNo);
        }

        setRequestUrl(url);
        setRequestMethod(1);
    }

    @Override
    public String toRequestString() {
        JSONObject jsonObject = new JSONObject();
        try {

            // Only non-null values are written, so the body holds just the style chosen above and
            // drops a null instance id or order number.
            if (getBodyParameter("tsm_id") != null) {
                jsonObject.put("tsm_id",
                        getBodyParameter("tsm_id"));
            }

            if (getBodyParameter("instance_id") != null) {
                jsonObject.put("instance_id",
                        getBodyParameter("instance_id"));
            }

            if (getBodyParameter("order_no") != null) {
                jsonObject.put("order_no",
                        getBodyParameter("order_no"));
            }

            if (getBodyParameter("tsmId") != null) {
                jsonObject.put("tsmId",
                        getBodyParameter("tsmId"));
            }

            if (getBodyParameter("instanceId") != null) {
                jsonObject.put("instanceId",
                        getBodyParameter("instanceId"));
            }

            if (getBodyParameter("orderNo") != null) {
                jsonObject.put("orderNo",
                        getBodyParameter("orderNo"));
            }


        } catch (JSONException e) {
            // JSONException is rethrown as an unchecked IllegalArgumentException.
            throw new IllegalArgumentException(e.getMessage());
        }

        return jsonObject.toString();
    }
}
