/*
 * Parses the order response into a result code and payment info holding the order number and tn
 * data; the response shape depends on the TSM id.
 */
package com.samsung.android.samsungpay.gear.china.model.server.transitcard;

import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitPaymentInfo;

import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;

public class ApplyTransitOrderServerResponse {

    private final String mResultCode;

    private final TransitPaymentInfo mPaymentInfo = new TransitPaymentInfo();

    public ApplyTransitOrderServerResponse(String tsmId, String response) {
        try {
            Gson jsonParser = new Gson();
            // TSMs 303 and 301 return a bare object with order_no and tn_data and no result code,
            // so "0000" is assumed.
            if ("303".equals(tsmId)
                    || "301".equals(tsmId)) {
                mResultCode = "0000";

                Data data = jsonParser.fromJson(response, Data.class);

                mPaymentInfo.setOrderNo(data.orderNo);
                mPaymentInfo.setTnData(data.tnData);
            } else {
                TransitServerResponse transitServerResponse = new TransitServerResponse(response);
                mResultCode = transitServerResponse.getResultCode();

                // Payment info is filled only for 0000 or TRANSCARD_CMN_0000; any other code
                // leaves its fields unset.
                if ("0000".equals(mResultCode)
                        || "TRANSCARD_CMN_0000".equals(mResultCode)) {
                    CommonData data = jsonParser.fromJson(transitServerResponse.getRespData(), CommonData.class);

                    mPaymentInfo.setOrderNo(data.orderNo);
                    mPaymentInfo.setTnData(data.tnData);
                }
            }
        } catch (Exception e) {
            // Unlike the other response parsers here, any parse failure surfaces as an
            // IllegalArgumentException from the constructor.
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    public TransitPaymentInfo getPaymentInfo() {
        return mPaymentInfo;
    }

    public String getResultCode() {
        return mResultCode;
    }

    /**
     * camelCase field names for the wrapped respData of the common endpoints.
     */
    public static class CommonData {
        @SerializedName("orderNo")
        public String orderNo;

        @SerializedName("tnData")
        public String tnData;

    }

    public static class Data {
        @SerializedName("order_no")
        public String orderNo;

        @SerializedName("tn_data")
        public String tnData;
    }

}
