package com.samsung.android.samsungpay.gear.china.model.server.transitcard;

import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitOrderStatus;

import unnamed.JsonConverter;
import com.google.gson.annotations.SerializedName;

public class CheckTransitOrderStatusServerResponse
{
    private String mOrderStatus;
    private final String mResultCode;

    /**
     * The first argument is the TSM id and must match the one used for the request.
     */
    public CheckTransitOrderStatusServerResponse(String paramString1, String paramString2)
    {
        try
        {
            JsonConverter localJsonConverter = new JsonConverter();
            // These ids reply with a bare object whose "result" field holds the status. "0000"
            // stands in for the missing result code.
            if (("303".equals(paramString1)) || ("301".equals(paramString1)))
            {
                this.mResultCode = "0000";
                Data localData = localJsonConverter.fromJson(paramString2, Data.class);
                this.mOrderStatus = localData.orderStatus;
                return;
            }
            TransitServerResponse localTransitServerResponse = new TransitServerResponse(paramString2);
            String str2 = localTransitServerResponse.getResultCode();
            this.mResultCode = str2;
            // For 438 the success code is "0000", and for other ids it is TRANSCARD_CMN_0000. On
            // any other code the status stays null.
            if ("438".equals(paramString1))
            {
                if (!"0000".equals(str2))
                    return;
            }
            else if (!"TRANSCARD_CMN_0000".equals(str2))
            {
                return;
            }
            String str7 = localTransitServerResponse.getRespData();
            CommonData localCommonData = localJsonConverter.fromJson(str7, CommonData.class);
            this.mOrderStatus = localCommonData.orderStatus;
        }
        catch (Exception localException)
        {
            throw new IllegalArgumentException(localException.getMessage());
        }
    }

    public ETransitOrderStatus getOrderStatus()
    {
        return ETransitOrderStatus.getEnum(this.mOrderStatus);
    }

    public String getResultCode()
    {
        return this.mResultCode;
    }

    public static class CommonData
    {

        @SerializedName("orderStatus")
        public String orderStatus;

    }

    /**
     * Maps "result", not "orderStatus", onto orderStatus.
     */
    public static class Data
    {
        @SerializedName("result")
        public String orderStatus;
    }
}
