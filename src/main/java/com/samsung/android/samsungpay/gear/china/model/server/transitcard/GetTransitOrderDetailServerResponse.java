/*
 * Reads an order detail reply whose layout depends on tsmId. For 438 the string is an envelope
 * read by TransitServerResponse, which gives the result code, and its payload is the order. For
 * any other tsmId the whole string is the order and the result code is fixed at 0000. The order
 * fields are copied into this object, and the getters convert the status text and the type number
 * to enums on each call.
 */
package com.samsung.android.samsungpay.gear.china.model.server.transitcard;

import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitOrderStatus;
import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitOrderType;

import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;

public class GetTransitOrderDetailServerResponse {

    public static class Data {

        @SerializedName("enrollment_price")
        public int enrollPrice;

        @SerializedName("topup_price")
        public int topupPrice;

        /**
         * The top-up result is read from topup_result and handed out through getTopUpAmount.
         */
        @SerializedName("topup_result")
        public int topupAmount;

        @SerializedName("order_no")
        public String orderNo;

        /**
         * Read from bill_type and turned into an ETransitOrderType by getOrderType.
         */
        @SerializedName("bill_type")
        public int orderType;

        @SerializedName("order_status")
        public String orderStatus;

        @SerializedName("payment_amount")
        public int paymentAmount;
    }

    private String mResultCode;

    private String mOrderNo;

    private int mOrderType;

    private String mOrderStatus;

    private int mEnrollPrice;

    private int mTopUpPrice;

    private int mTopUpResult;

    private int mPaymentAmount;

    public GetTransitOrderDetailServerResponse(final String tsmId, final String data) {

        try {
            final Gson parser = new Gson();
            Data respData;
            if ("438".equals(tsmId)) {
                final TransitServerResponse response = new TransitServerResponse(data);
                mResultCode = response.getResultCode();
                // Gson returns null for a null or empty payload. The check below turns that into
                // an empty response that still has a result code.
                respData = parser.fromJson(response.getRespData(), Data.class);
            } else {
                mResultCode = "0000";
                respData = parser.fromJson(data, Data.class);
            }

            if (respData == null) {
                // Leaves the string fields null and the numbers 0.
                return;
            }

            mOrderNo = respData.orderNo;
            mOrderType = respData.orderType;
            mOrderStatus = respData.orderStatus;
            mEnrollPrice = respData.enrollPrice;
            mTopUpPrice = respData.topupPrice;
            mTopUpResult = respData.topupAmount;
            mPaymentAmount = respData.paymentAmount;
        } catch (Exception e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    public int getEnrollPrice() {

        return mEnrollPrice;
    }

    public String getOrderNo() {
        return mOrderNo;
    }

    public ETransitOrderStatus getOrderStatus() {

        return ETransitOrderStatus.getEnum(this.mOrderStatus);
    }

    public ETransitOrderType getOrderType() {
        return ETransitOrderType.getEnum(this.mOrderType);
    }

    public int getPaymentAmount() {
        return mPaymentAmount;
    }

    public String getResultCode() {
        return mResultCode;
    }

    public int getTopUpAmount() {
        return mTopUpResult;
    }

    public int getTopUpPrice() {
        return mTopUpPrice;
    }
}
