/*
 * Builds a request to the getshiftincardlist payment path with a fixed tsm_id of 301 and an empty
 * city_code. toRequestString sends those two body parameters as one JSON object and turns a
 * JSONException into IllegalArgumentException.
 */
package com.samsung.android.samsungpay.gear.china.model.server.transitcard;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTransitCloudCardListServerRequest extends TransitServerRequest {

        private static final String TSM_ID = "301";

        public GetTransitCloudCardListServerRequest() {

            setRequestUrl("payment/v1.0/pmt/transit/getshiftincardlist");
            setRequestMethod(1);
            addBodyParameter("tsm_id", TSM_ID);
            addBodyParameter("city_code", "");
        }

        @Override
        public String toRequestString() {
            final JSONObject report = new JSONObject();
            try {
                report.put("tsm_id", getBodyParameter("tsm_id"));
                report.put("city_code", getBodyParameter("city_code"));
            } catch (JSONException e) {
                throw new IllegalArgumentException(e.getMessage());
            }

            return report.toString();
        }
    }
