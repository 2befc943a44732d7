/*
 * Parses the unfinished-order reply into an order number, type, status, card number, pending flag
 * and result code, with one layout per side of the "438" split. For "438", TransitServerResponse
 * unwraps the reply, and its response data, if present, is read with camelCase keys that include
 * cardNo and pendingStatus. Otherwise the raw JSON is read with snake_case keys and the card
 * number stays null. The getters turn the stored status string and type int into enums.
 */
package com.samsung.android.samsungpay.gear.china.model.server.transitcard;

import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitOrderStatus;
import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitOrderType;

import unnamed.JsonConverter;
import com.google.gson.annotations.SerializedName;

public class GetAbnormalTransitOrderServerResponse
{
    private String mCardNumber;
    private String mOrderNo;
    private String mOrderStatus;
    private int mOrderType;
    /**
     * Forced to true on the non-"438" path; for "438" it stays false when no response data is
     * present.
     */
    private boolean mPendingStatus;
    private final String mResultCode;

    public GetAbnormalTransitOrderServerResponse(String tsmId, String json)
    {
        try
        {
            JsonConverter localJsonConverter = new JsonConverter();
            if ("438".equals(tsmId))
            {
                TransitServerResponse localTransitServerResponse = new TransitServerResponse(json);
                this.mResultCode = localTransitServerResponse.getResultCode();
                String respData = localTransitServerResponse.getRespData();
                // The result code is not checked here, so the fields are filled whenever response
                // data exists, whatever the code says.
                if (respData != null)
                {
                    CommonData localCommonData = localJsonConverter.fromJson(respData, CommonData.class);
                    this.mOrderNo = localCommonData.orderNo;
                    this.mOrderType = localCommonData.orderType;
                    this.mOrderStatus = localCommonData.orderStatus;
                    this.mCardNumber = localCommonData.cardNumber;
                    this.mPendingStatus = localCommonData.pendingStatus;
                }
            }
            else
            {
                // The plain-JSON path carries no result code, so the fallback success code is
                // stored and callers comparing against "TRANSCARD_CMN_0000" see success.
                this.mResultCode = "TRANSCARD_CMN_0000";
                Data localData = localJsonConverter.fromJson(json, Data.class);
                this.mOrderNo = localData.orderNo;
                this.mOrderType = localData.orderType;
                this.mOrderStatus = localData.orderStatus;
                this.mPendingStatus = true;
            }
            return;
        }
        catch (Exception localException)
        {
            throw new IllegalArgumentException(localException.getMessage());
        }
    }

    public String getCardNumber()
    {
        return this.mCardNumber;
    }

    public String getOrderNo()
    {
        return this.mOrderNo;
    }

    public ETransitOrderStatus getOrderStatus()
    {
        return ETransitOrderStatus.getEnum(this.mOrderStatus);
    }

    public ETransitOrderType getOrderType()
    {
        // Without data, mOrderType keeps its default 0, which is passed to getEnum like any other
        // value.
        return ETransitOrderType.getEnum(this.mOrderType);
    }

    public boolean getPendingStatus()
    {
        return this.mPendingStatus;
    }

    public String getResultCode()
    {
        return this.mResultCode;
    }

    public static class CommonData
    {

        @SerializedName("cardNo")
        public String cardNumber;

        @SerializedName("orderNo")
        public String orderNo;

        @SerializedName("orderStatus")
        public String orderStatus;

        @SerializedName("orderType")
        public int orderType;

        @SerializedName("pendingStatus")
        public boolean pendingStatus;

    }

    public static class Data
    {

        @SerializedName("order_no")
        public String orderNo;

        @SerializedName("order_status")
        public String orderStatus;

        /**
         * The snake_case "bill_type" fills the same int order type that "orderType" fills in
         * CommonData.
         */
        @SerializedName("bill_type")
        public int orderType;

    }
}
