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
    private boolean mPendingStatus;
    private final String mResultCode;

    /**
     * The first argument is the TSM id. It selects the reply format and must match the one used
     * for the request.
     */
    public GetAbnormalTransitOrderServerResponse(String paramString1, String paramString2)
    {
        try
        {
            JsonConverter localJsonConverter = new JsonConverter();
            // 438 wraps the order in the envelope. Its data is parsed whenever present, whatever
            // the result code, so check getResultCode before trusting the order fields.
            if ("438".equals(paramString1))
            {
                TransitServerResponse localTransitServerResponse = new TransitServerResponse(paramString2);
                String str1 = localTransitServerResponse.getResultCode();
                this.mResultCode = str1;
                String str2 = localTransitServerResponse.getRespData();
                if (str2 != null)
                {
                    Class localClass1 = CommonData.class;
                    CommonData localCommonData = (CommonData)localJsonConverter.fromJson(str2, localClass1);
                    String str3 = localCommonData.orderNo;
                    this.mOrderNo = str3;
                    int str4 = localCommonData.orderType;
                    this.mOrderType = str4;
                    String str5 = localCommonData.orderStatus;
                    this.mOrderStatus = str5;
                    String str6 = localCommonData.cardNumber;
                    this.mCardNumber = str6;
                    boolean str7 = localCommonData.pendingStatus;
                    this.mPendingStatus = str7;
                }
            }
            else
            {
                // Other ids reply with a bare object. TRANSCARD_CMN_0000 is recorded as success,
                // the order is always treated as pending and the card number stays null.
                String str8 = "TRANSCARD_CMN_0000";
                this.mResultCode = str8;
                Class localClass2 = Data.class;
                Data localData = (Data)localJsonConverter.fromJson(paramString2, localClass2);
                String str9 = localData.orderNo;
                this.mOrderNo = str9;
                int str10 = localData.orderType;
                this.mOrderType = str10;
                String str11 = localData.orderStatus;
                this.mOrderStatus = str11;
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
        String str = this.mOrderStatus;
        return ETransitOrderStatus.getEnum(str);
    }

    public ETransitOrderType getOrderType()
    {
        int str = this.mOrderType;
        return ETransitOrderType.getEnum(str);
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

    /**
     * Holds the snake_case keys of the bare reply, where bill_type carries the order type.
     */
    public static class Data
    {

        @SerializedName("order_no")
        public String orderNo;

        @SerializedName("order_status")
        public String orderStatus;

        @SerializedName("bill_type")
        public int orderType;

    }
}
